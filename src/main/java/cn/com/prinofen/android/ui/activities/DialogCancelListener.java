package cn.com.prinofen.android.ui.activities;

import android.content.DialogInterface;

/**
 * Backing out of the "loading the user agreement" dialog closes it; the screen stays as it was.
 * The agreement still arrives and is kept, so the next tap shows it at once.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener
{
	final RegisterByNotCMWAPActivity activity;

	DialogCancelListener(RegisterByNotCMWAPActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		dialog.dismiss();
	}
}
