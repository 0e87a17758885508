package cn.com.prinofen.android.interfaces;

import android.app.Dialog;
import android.view.View;

/**
 * Listener of the logic managers (onNotify, registered through their addListener) and callbacks of a
 * dialog built around a custom view. onPositiveButtonClick returns false to keep the dialog open; a
 * listener without dialogs keeps the plain dialog behaviour.
 */
public interface DialogCallback {

	void onNotify(Object sender, int eventType, Object... data);

	default void onDialogInit(int dialogId, Dialog dialog, View view) {
	}

	default boolean onPositiveButtonClick(int dialogId, Dialog dialog, View view) {
		return true;
	}

	default void onNegativeButtonClick(int dialogId, Dialog dialog, View view) {
	}
}
