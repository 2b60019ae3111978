/*
 * Wraps the in-app billing service (API version 3) in a lazily created singleton that holds one
 * bound service handle and the context taken from GleeCore. bindGoogleService must run first: its
 * connection callback keeps mService only if billing is supported, then walks the owned purchases.
 * purchaseRequest, the two query methods and ConsumingPurchase all read that handle. A purchase
 * launches the billing screen from the context cast to an Activity, and the host must forward the
 * result to onActivityResult, which reports to GleeCore's pay callback. Most failures end in a
 * toast plus onPayFailed with a PayErrorCode.
 */
package com.dravitia.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.dravitia.sdk.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class GooglePayUtil {
	/**
	 * Request code given to startIntentSenderForResult; onActivityResult reports
	 * ON_CODE_REQUEST_GPV3 for any other code.
	 */
	public final static int CODE_REQUEST_GPV3 = 1229;
	/**
	 * Set only by onServiceConnected when billing is supported. It is null before binding, after a
	 * disconnect, or when billing is unsupported, and callers check it before use.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Captured once when the singleton is built, so GleeCore's context must already be set before
	 * the first getInstance call; purchaseRequest later casts it to Activity.
	 */
	private Context mCtx = GleeCore.getInstance().mCtx;
	/**
	 * Sent unchanged as the developer payload with every buy request.
	 */
	private static final String developerPayload = "Sample Works";

	private static GooglePayUtil ins;
	private GooglePayUtil() {
		
	}
	
	public static GooglePayUtil getInstance()
	{
		if (ins==null)
		{
			ins = new GooglePayUtil();
		}
		return ins;
	}

	/**
	 * Maps product index 1..7 to a store product ID. Any other index yields the empty string, not
	 * null, so purchaseRequest(int) passes the null check and sends the empty ID to getBuyIntent.
	 */
	private static String getPid(int pid) {
		String body = "";
		switch (pid)
		{
		case 1:
			body = "com.pocketfantasy.u60";
			break;
		case 2:
			body = "com.pocketfantasy.u300";
			break;
		case 3:
			body = "com.pocketfantasy.u600";
			break;
		case 4:
			body = "com.pocketfantasy.u1200";
			break;
		case 5:
			body = "com.pocketfantasy.u3000";
			break;
		case 6:
			body = "com.pocketfantasy.u6000";
			break;
		case 7:
			body = "com.pocketfantasy.mcard";
			break;
		default:
			break;
		}
		return body;
	}

	/**
	 * Binds by explicit action and package. The result arrives later on the connection callbacks,
	 * so mService stays null until onServiceConnected has run.
	 */
	public void bindGoogleService() {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Dropping the handle makes later calls fail on the null check with
				// BIND_GOOGLE_SERVICE_FAILED rather than use a dead binder.
				mService = null;
				Toast.makeText(mCtx, R.string.googleserviceconnectfail, Toast.LENGTH_LONG).show();
				Log.d("Nova-BindService", "# Bind Google Servcie Failed # mService is NULL");
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				try {
					// A response of 0 means supported. Any other value clears mService, so
					// purchases then fail on the null check.
					if (mService.isBillingSupported(3, mCtx.getPackageName(), "inapp") == 0) {
						Log.d("Nova-BindService", "# Google Service bind OK. #");
						// Passing null starts the owned-purchase walk from the first page.
						QueryPurchasedItems(null);
					} else {
						mService = null;
						Log.d("Nova-BindService", "# Bind Google Servcie Failed. # mService is NULL");
					}

				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		};
		Intent intent = new Intent();
		intent.setAction("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		mCtx.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	public void onDestroy() {
		// Unbinds only while a handle is held, so a connection whose support check cleared
		// mService is not unbound here.
		if (mService != null && mServiceConn != null) {
			mCtx.unbindService(mServiceConn);
		}
	}
	
	public void purchaseRequest(int pid) {
		// Resolves the index through getPid, then uses the string overload; for example, 3 becomes
		// the u600 product ID.
		purchaseRequest(getPid(pid));
	}
	
	private String getGooglePid(String id) {
		// Returns the ID unchanged, so a null ID reaches the null check below.
		return id;
	}

	/**
	 * 发送支付请求
	 */
	public void purchaseRequest(String productID) {
		// Checks the product ID first, then the service handle, then asks for a buy intent. Each
		// failure reports onPayFailed with -1 and its own PayErrorCode. Only the success path
		// leaves the outcome to onActivityResult.
		try {
			String pid = getGooglePid(productID);
			
			if (pid == null) {
				String msg = "# ProductID is NULL.";
				Log.d("Nova-PayRequest", msg);
				Toast.makeText(mCtx, R.string.payfail_productid_is_null, Toast.LENGTH_LONG)
						.show();
				GleeCore.getInstance().mPayCallback.onPayFailed(-1, PayErrorCode.INVALID_PARAMS, msg);
			} else if (mService == null) {
				//未绑定Google Service
				Log.d("Nova-PayRequest", "# Bind Google Servcie Failed. # mService is NULL");
				Toast.makeText(mCtx, R.string.googleserviceconnectfail, Toast.LENGTH_LONG).show();
				GleeCore.getInstance().mPayCallback.onPayFailed(-1, PayErrorCode.BIND_GOOGLE_SERVICE_FAILED, "# Bind Google Servcie Failed. # mService is NULL");
			} else {
				Log.d("Nova-PayRequest", mCtx.getPackageName());
				Log.d("Nova-PayRequest", pid);

				// The returned bundle carries RESPONSE_CODE and, when that code is 0, the
				// BUY_INTENT PendingIntent.
				Bundle buyIntentBundle = mService.getBuyIntent(3, mCtx.getPackageName(), pid, "inapp", developerPayload);
				int code = buyIntentBundle.getInt("RESPONSE_CODE");
				// 如果没出错的话，返回的包中包含 PendingIntent，通过对这个 PendingIntent 进行操作来进行购买
				if (code == 0) {
					// The cast below requires mCtx to be an Activity; the result returns to that
					// Activity with CODE_REQUEST_GPV3.
					PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					try {
						((Activity) mCtx).startIntentSenderForResult(pendingIntent.getIntentSender(), CODE_REQUEST_GPV3,
									new Intent(), 0, 0, 0);
						Log.d("Nova-PayRequest", "# Purchase request send successfully. #");
					} catch (IntentSender.SendIntentException e) {
						e.printStackTrace();
						GleeCore.getInstance().mPayCallback.onPayFailed(-1, PayErrorCode.CATCH_EXCEPTIONS, e.getMessage());
					}
				}
				else {
					// The toast appends the numeric response code to the message (code 7 shows the
					// text followed by 7), but the callback message leaves the code out.
					Toast.makeText(mCtx, mCtx.getResources().getString(R.string.payfailanderrcode) + code, Toast.LENGTH_LONG).show();
					GleeCore.getInstance().mPayCallback.onPayFailed(-1, PayErrorCode.SEND_PAY_REQUEST_FAILED, mCtx.getResources().getString(R.string.payfailanderrcode));
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			GleeCore.getInstance().mPayCallback.onPayFailed(-1, PayErrorCode.CATCH_EXCEPTIONS, e.getMessage());
		}

	}
	
	/**
	 * Rejects every request code other than CODE_REQUEST_GPV3 with a failure callback, so routing
	 * other results here produces spurious failures.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {			
			if(requestCode != CODE_REQUEST_GPV3) {
				String errMsg = "# Returned requestCode Error # requestCode : " + requestCode + ", CODE_REQUEST : " + CODE_REQUEST_GPV3;
				GleeCore.getInstance().mPayCallback.onPayFailed(-1, PayErrorCode.ON_CODE_REQUEST_GPV3, errMsg);
			} else {
				//输出已购买的商品信息，去除掉实际操作不用.
				Log.d("Nova-PayResult", data.getExtras().toString());
				
				//这个code用于判断交易操作返回的许可是否被发放
				//这里是true的话，就会去进行游戏的商品发放，游戏服要处理code为0的情况。
				int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
				// responseCode above defaults to 0 when the extra is missing, so RESULT_OK with no
				// code still counts as success.
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

				// 订单的返回也是一个 Json 字符串，具体参见 Google 的文档
				
				if (resultCode == Activity.RESULT_OK && responseCode == 0) {
					//Google返回值中包含PURCHASE TOKEN，需要游戏自己服务器处理.
					Log.d("Nova-PayResult", "# Purchase Succeed #");
					// Reading purchaseToken throws if purchaseData is null or lacks the token. The
					// outer catch turns that into CATCH_EXCEPTIONS instead of a success.
					JSONObject jo = new JSONObject(purchaseData);
					jo.getString("purchaseToken");
					JSONObject retdata = new JSONObject();
					retdata.put("purchaseData", purchaseData);
					retdata.put("dataSignature", dataSignature);
					// The success payload is a JSON string holding the raw purchase data and its
					// signature for the game server to handle; this method does not consume the
					// purchase.
					GleeCore.getInstance().mPayCallback.onPaySuccess(responseCode, retdata.toString());
				} else {
					//用户取消付款或购买失败.
					Log.d("Nova-PayResult", "# Purchase Cancelled #");
	
					Toast.makeText(mCtx, R.string.paycancel, Toast.LENGTH_LONG).show();
					// User cancellation and billing failure share PURCHASE_CANCELLED; the billing
					// response code is passed as the first argument.
					GleeCore.getInstance().mPayCallback.onPayFailed(responseCode, PayErrorCode.PURCHASE_CANCELLED, "# Purchase Cancelled #");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("Nova-PayResult", "errorMsg : " + e.getMessage());
			GleeCore.getInstance().mPayCallback.onPayFailed(-1, PayErrorCode.CATCH_EXCEPTIONS, e.getMessage());
		}
	}
	
	//消耗品物品消耗机制
	public void ConsumingPurchase(final String purchaseToken, final ConsumeResult callback) {
		// consumePurchase is a blocking remote call, so it runs on a new thread; both callbacks
		// therefore fire on that worker thread, not the UI thread.
		new Thread() {
			@Override
			public void run() {
				try {
					// A response of 0 means consumed. Any other code goes to onFailed unchanged,
					// and a RemoteException reports -1.
					int response = mService.consumePurchase(3, mCtx.getPackageName(), purchaseToken);
					if (response == 0) {
						Log.d("Nova-ConsumeItem", "# Consume purchased item SUCCEED #");
						if (callback != null) {
							callback.onSuccess(response);
						}
					} else {
						Log.d("Nova-ConsumeItem", "# Consume purchased item FAILED#");
						if (callback != null) {
							callback.onFailed(response);
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
					if (callback != null) {
						callback.onFailed(-1);
					}
				}
			}
		}.start();
	}
	
	//查询已购买的商品，有后续页时继续查询
	public void QueryPurchasedItems(String Token) {
		// Pages through owned purchases recursively. Each page is fetched with the given
		// continuation token (null for the first page), and a non-null INAPP_CONTINUATION_TOKEN
		// triggers the next call. Entries are only parsed to check that each has a purchaseToken;
		// any exception ends the walk with just a stack trace.
		try {
			if (mService == null) {
				Log.d("Nova-QueryItems", "# Bind Google Servcie Failed # mService is NULL");
				Toast.makeText(mCtx, R.string.googleserviceconnectfail, Toast.LENGTH_SHORT).show();
				GleeCore.getInstance().mPayCallback.onPayFailed(-1, PayErrorCode.BIND_GOOGLE_SERVICE_FAILED, "# Bind Google Servcie Failed. # mService is NULL");
			} else {				
				String continuationToken = null;
				Bundle ownedItems;
				ownedItems = mService.getPurchases(3, mCtx.getPackageName(), "inapp", Token);
				int response = ownedItems.getInt("RESPONSE_CODE");
				Log.d("NOVA", ownedItems.toString());
				if (response == 0) {
					ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					//判断查询返回的订单列表是否为空.
					if (purchaseDataList.size() > 0) {
						JSONObject jo;
						for (int i = 0; i < purchaseDataList.size(); i++) {
							jo = new JSONObject(purchaseDataList.get(i));
							jo.getString("purchaseToken");
						}
						Log.d("Nova-QueryItem", "# Queried " + purchaseDataList.size() + " Items consumed successfully #");
					}
					
					continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
					if (continuationToken != null) {
						QueryPurchasedItems(continuationToken);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Uses the same paging walk, but stops at the first entry whose productId matches. It passes
	 * that entry's token, raw data and signature to onSuccess; the signature is taken from the
	 * same index in INAPP_DATA_SIGNATURE_LIST. Finishing the last page with no match calls
	 * onFailed(-1).
	 */
	public void QueryItemInfo(final String productId, String Token, QueryItemResult callback)
	{
		if (callback == null)
		{
			// A no-op callback lets the rest of the method call it without null checks.
			callback = new QueryItemResult() {
				@Override
				public void onFailed(int errCode) {
				}

				@Override
				public void onSuccess(JSONObject ret) {
				}
			};
		}
		try {
			if (mService == null) {
				Log.d("Nova-QueryItems", "# Bind Google Servcie Failed # mService is NULL");
				Toast.makeText(mCtx, R.string.googleserviceconnectfail, Toast.LENGTH_SHORT).show();
				// Reports the enum ordinal as the error code, unlike the -1 used by the other
				// failure paths.
				callback.onFailed(PayErrorCode.BIND_GOOGLE_SERVICE_FAILED.ordinal());
			} else {				
				String continuationToken = null;
				Bundle ownedItems;
				ownedItems = mService.getPurchases(3, mCtx.getPackageName(), "inapp", Token);
				int response = ownedItems.getInt("RESPONSE_CODE");
				Log.d("NOVA", ownedItems.toString());
				// A non-zero response ends the walk without calling either callback.
				if (response == 0) {
					ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					//判断查询返回的订单列表是否为空.
					if (purchaseDataList.size() > 0) {
						for (int i = 0; i < purchaseDataList.size(); i++) {
							JSONObject object = new JSONObject(purchaseDataList.get(i));
							String googlePid = object.getString("productId");
							if (googlePid.equals(productId))
							{
								JSONObject info = new JSONObject();
								info.put("productId", productId);
								info.put("purchaseToken", object.getString("purchaseToken"));
								info.put("INAPP_PURCHASE_DATA", purchaseDataList.get(i));
								info.put("INAPP_DATA_SIGNATURE", ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").get(i));
								callback.onSuccess(info);
								return;
							}
						}
						Log.d("Nova-QueryItem", "# Queried " + purchaseDataList.size() + " Items consumed successfully #");
					}
					
					continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
					if (continuationToken != null) {
						QueryItemInfo(productId, continuationToken, callback);
					}
					else
					{
						callback.onFailed(-1);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFailed(-1);
		}
	}
}
