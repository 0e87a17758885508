package cn.com.prinofen.android.interfaces;

import android.widget.ListAdapter;

/**
 * Buttons of a list dialog: OK gives the chosen position (-1 when none is checked).
 */
public interface ListDialogListener {

	void onListDialogOK(int dialogId, ListAdapter adapter, int position);

	void onListDialogCancel(int dialogId, ListAdapter adapter);
}
