package cn.com.prinofen.android.interfaces;

/**
 * Dialog callbacks. Each gets the id of the dialog that fired it, so one listener can serve
 * several dialogs.
 */
public interface DialogListener {

	void onInfoDialogOK(int dialogId);

	void onWarningDialogOK(int dialogId);

	void onWarningDialogCancel(int dialogId);

	void onWarningDialogMiddle(int dialogId);

	void onInputDialogOK(final int dialogId, String name);

	void onInputDialogCancel(int dialogId);

	void onListDialogOK(final int dialogId, CharSequence[] items, final int itemId);

	void onListDialogCancel(final int dialogId, CharSequence[] items);

	void onCheckBoxWarningDialogOK(final int dialogId, boolean isCheck);

	void onProgressDialogCancel(int dialogId);

	void onMultiCheckBoxWarningDialogOK(final int dialogId, boolean[] isChecks);

	void onClickDialogButton();
}
