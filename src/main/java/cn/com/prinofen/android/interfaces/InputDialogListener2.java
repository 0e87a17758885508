package cn.com.prinofen.android.interfaces;

import android.widget.TextView;

/**
 * Buttons of an input dialog. onInputDialogOK returns true to close the dialog; to keep it open it returns
 * false and may write a message into the error view, which is then shown.
 */
public interface InputDialogListener2 {

	boolean onInputDialogOK(int dialogId, String input, TextView errorView);

	void onInputDialogCancel(int dialogId);
}
