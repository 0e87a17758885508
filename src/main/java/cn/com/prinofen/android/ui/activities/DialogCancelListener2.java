package cn.com.prinofen.android.ui.activities;

import android.content.DialogInterface;

import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

/**
 * Backing out of the "upload to the cloud" question closes it, as its cancel button does; the
 * picture is not uploaded.
 */
class DialogCancelListener2 implements DialogInterface.OnCancelListener {

	final RichTextShowImageActivity activity;
	final PrinofenAlertDialog dialog;

	DialogCancelListener2(RichTextShowImageActivity activity, PrinofenAlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onCancel(DialogInterface d) {
		dialog.dismiss();
	}
}
