package cn.com.prinofen.android.interfaces;

import android.widget.ListAdapter;

/**
 * Buttons of a dialog with two lists: OK gives the checked position of each list.
 */
public interface InputDialogListener {

	void onDoubleListDialogOK(int dialogId, ListAdapter adapter1, int position1, ListAdapter adapter2, int position2);

	void onDoubleListDialogCancel(int dialogId, ListAdapter adapter1, ListAdapter adapter2);
}
