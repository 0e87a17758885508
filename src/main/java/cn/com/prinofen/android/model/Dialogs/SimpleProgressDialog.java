package cn.com.prinofen.android.model.Dialogs;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog with a bar that fills step by step (setMax, incrementProgressBy), as used while
 * the contact list is updated.
 */
public class SimpleProgressDialog extends ProgressDialog {

	public SimpleProgressDialog(Context context) {
		super(context);
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		setIndeterminate(false);
	}
}
