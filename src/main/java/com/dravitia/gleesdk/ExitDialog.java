package com.dravitia.gleesdk;

/**
 * Owner of the exit dialog's buttons, ExitDialogCancelListener and ExitDialogQuitListener, which
 * hold it and call nothing on it.
 */
class ExitDialog {
}
