package cn.com.prinofen.android.interfaces;

import android.app.Dialog;
import android.view.View;

/**
 * Callbacks of a dialog built around a custom view. onPositiveButtonClick returns false to keep the dialog open.
 */
public interface DialogCallback {

	void onDialogInit(int dialogId, Dialog dialog, View view);

	boolean onPositiveButtonClick(int dialogId, Dialog dialog, View view);

	void onNegativeButtonClick(int dialogId, Dialog dialog, View view);
}
