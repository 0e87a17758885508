package cn.com.prinofen.android.interfaces;

/**
 * Dialog callbacks. Each gets the id of the dialog that fired it, so one listener can serve
 * several dialogs. A listener implements only the callbacks of its dialogs.
 */
public interface DialogListener {

	default void onInfoDialogOK(int dialogId) {
	}

	default void onWarningDialogOK(int dialogId) {
	}

	default void onWarningDialogCancel(int dialogId) {
	}

	default void onWarningDialogMiddle(int dialogId) {
	}

	default void onInputDialogOK(final int dialogId, String name) {
	}

	default void onInputDialogCancel(int dialogId) {
	}

	default void onListDialogOK(final int dialogId, CharSequence[] items, final int itemId) {
	}

	default void onListDialogCancel(final int dialogId, CharSequence[] items) {
	}

	default void onCheckBoxWarningDialogOK(final int dialogId, boolean isCheck) {
	}

	default void onProgressDialogCancel(int dialogId) {
	}

	default void onMultiCheckBoxWarningDialogOK(final int dialogId, boolean[] isChecks) {
	}

	default void onClickDialogButton() {
	}
}
