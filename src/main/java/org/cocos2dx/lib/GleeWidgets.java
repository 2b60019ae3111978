/*
 * Shows dialogs that native code asks for (alert, confirm, prompt and a debug account server
 * input) and reports button presses back to native code. Each public method takes the current
 * Cocos2dxActivity and builds its dialog on the UI thread. Alert, confirm and prompt button
 * handlers move to the GL thread to call dialogCallback with the caller's index, a success flag
 * and any typed text. They then go back to the UI thread and hide the virtual buttons again after
 * one second. The debug server dialog hands OK presses to ResetServerClickListener, and locString
 * looks up string resources by name.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.EditText;

public class GleeWidgets {
	/**
	 * callbackIndex is passed back unchanged from the show call, so native code can match the
	 * answer to its request; success is false only for Cancel, and input is empty except on prompt
	 * OK.
	 */
	public static native void dialogCallback(int callbackIndex, boolean success, String input);

	/**
	 * Implemented natively. Points the game at another account server while debugging.
	 */
	public static native void setDebugAccountServer(String server);

	/**
	 * An input prefilled with defaultValue. OK submits the typed server and puts the default back,
	 * and the dialog stays open until Cancel.
	 */
	public static void showDebugAccountServer(
			final String content,
			final String title,
			final String btnOk,
			final String btnCancel,
			final String defaultValue) {
		// The context is cast to Cocos2dxActivity, so this needs that activity to be current;
		// Android views and dialogs must be built on the UI thread, so the whole body is posted
		// there.
		final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		activity.runOnUiThreadSafe(new Runnable() {
			@Override
			public void run() {
				final EditText inputServer = new EditText(activity);
				inputServer.setText(defaultValue);
				// Cancel has a null listener, so it only dismisses and tells native code nothing;
				// the null OK listener is replaced after show().
				AlertDialog dialog = new AlertDialog.Builder(
						activity, android.R.style.Theme_Material_Light_Dialog_Alert).setTitle(title)
						.setMessage(content)
						.setCancelable(false)
						.setView(inputServer)
						.setNegativeButton(btnCancel, null)
						.setPositiveButton(btnOk, null)
						.create();
				dialog.show();
				// Set after show(), so that OK no longer dismisses the dialog.
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
						new ResetServerClickListener(activity, defaultValue, inputServer));
			}
		});
	}

	public static void showAlert(
								 final String content,
								 final String title,
								 final String btnOk,
								 final int cbAlertBtnIndex) {
		final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		activity.runOnUiThreadSafe(new Runnable() {
			@Override
			public void run() {
				AlertDialog dialog = new AlertDialog.Builder(
						activity, android.R.style.Theme_Material_Light_Dialog_Alert).setTitle(title)
						.setMessage(content)
						.setCancelable(false)
						.setPositiveButton(btnOk, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// report the press on the GL thread, then hide the navigation bar again
								activity.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										// An alert has one button and no field, so it always
										// reports success with empty input.
										dialogCallback(cbAlertBtnIndex, true, "");

										activity.runOnUiThreadSafe(new Runnable() {
											@Override
											public void run() {
												// The Handler is created on the UI thread and so
												// posts to its looper; it waits 1000 ms after the
												// press before hiding the virtual buttons again.
												new Handler().postDelayed(new Runnable() {
													@Override
													public void run() {
														Utils.hideVirtualButton();
													}
												}, 1000);
											}
										});
									}
								});
							}
						})
						.create();
						// FLAG_FULLSCREEN is set on the dialog's own window before show(), so the
						// status bar stays hidden while the dialog is up.
						dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						dialog.show();

			}
		});
	}

	public static void showConfirm(
								 final String content,
								 final String title,
								 final String btnOk,
								 final String btnCancel,
								 final int cbBtnIndex) {
		final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		activity.runOnUiThreadSafe(new Runnable() {
			@Override
			public void run() {
				// Both buttons report the same cbBtnIndex; only the success flag tells Cancel
				// (false) from OK (true).
				AlertDialog dialog = new AlertDialog.Builder(
						Cocos2dxActivity.getContext(), android.R.style.Theme_Material_Light_Dialog_Alert).setTitle(title)
						.setMessage(content)
						.setCancelable(false)
						.setNegativeButton(btnCancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								activity.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										dialogCallback(cbBtnIndex, false, "");
										activity.runOnUiThreadSafe(new Runnable() {
											@Override
											public void run() {
												new Handler().postDelayed(new Runnable() {
													@Override
													public void run() {
														Utils.hideVirtualButton();
													}
												}, 1000);
											}
										});
									}
								});
							}
						})
						.setPositiveButton(btnOk, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								activity.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										dialogCallback(cbBtnIndex, true, "");
										activity.runOnUiThreadSafe(new Runnable() {
											@Override
											public void run() {
												new Handler().postDelayed(new Runnable() {
													@Override
													public void run() {
														Utils.hideVirtualButton();
													}
												}, 1000);
											}
										});
									}
								});
							}
						})
						.create();
				dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				dialog.show();

			}
		});
	}

	public static void showPrompt(
			final String content,
			final String title,
			final String btnOk,
			final String btnCancel,
			final int cbBtnIndex,
			final String defaultValue) {
		final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		activity.runOnUiThreadSafe(new Runnable() {
			@Override
			public void run() {
				// This field is captured by the OK handler, and its text is read only when OK is
				// pressed.
				final EditText input = new EditText(Cocos2dxActivity.getContext());
				input.setText(defaultValue);
				AlertDialog dialog = new AlertDialog.Builder(
						Cocos2dxActivity.getContext(), android.R.style.Theme_Material_Light_Dialog_Alert).setTitle(title)
						.setMessage(content)
						.setCancelable(false)
						.setView(input)
						.setNegativeButton(btnCancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								activity.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										// Cancel always sends an empty string, whatever was typed.
										dialogCallback(cbBtnIndex, false, "");
										activity.runOnUiThreadSafe(new Runnable() {
											@Override
											public void run() {
												new Handler().postDelayed(new Runnable() {
													@Override
													public void run() {
														Utils.hideVirtualButton();
													}
												}, 1000);
											}
										});
									}
								});
							}
						})
						.setPositiveButton(btnOk, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								activity.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										// The typed text is read on the GL thread after the press,
										// and native code gets it with success true.
										dialogCallback(cbBtnIndex, true, input.getText().toString());
										activity.runOnUiThreadSafe(new Runnable() {
											@Override
											public void run() {
												new Handler().postDelayed(new Runnable() {
													@Override
													public void run() {
														Utils.hideVirtualButton();
													}
												}, 1000);
											}
										});
									}
								});
							}
						})
						.create();
				dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				dialog.show();
			}
		});
	}

	// this function is designed to use String resources in /res/values/strings.xml
	// returns the key itself when no matching resource is found
	public static String locString(String key) {
		String text = key;
		try {
			Resources resources = Cocos2dxHelper.getActivity().getResources();
			// getIdentifier returns 0 when the package has no string with this name, and
			// getString(0) then throws. The catch turns that into the key, so locString("foo")
			// with no "foo" resource returns "foo".
			int id = resources.getIdentifier(
					key,
					"string", Cocos2dxHelper.getActivity().getPackageName());
			text = Cocos2dxHelper.getActivity().getResources().getString(id);
		} catch (Exception e) {
			text = key;
		}

		return text;
	}
}
