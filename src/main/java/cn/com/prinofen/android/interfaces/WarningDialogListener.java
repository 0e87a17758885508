package cn.com.prinofen.android.interfaces;

/**
 * The three buttons of a warning dialog, each with the id of the dialog.
 */
public interface WarningDialogListener {

	void onWarningDialogOK(int dialogId);

	void onWarningDialogCancel(int dialogId);

	void onWarningDialogMiddle(int dialogId);
}
