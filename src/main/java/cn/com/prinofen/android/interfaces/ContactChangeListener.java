package cn.com.prinofen.android.interfaces;

/**
 * Buttons of a dialog with a check box: each gets the dialog id and the state of the box.
 */
public interface ContactChangeListener {

	void onCheckBoxDialogOK(int dialogId, boolean checked);

	void onCheckBoxDialogCancel(int dialogId, boolean checked);
}
