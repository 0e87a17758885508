package cn.com.prinofen.zxing.decode;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the scanner when the user answers or cancels its error dialog.
 */
public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	private final Activity activityToFinish;

	public FinishListener(Activity activityToFinish) {
		this.activityToFinish = activityToFinish;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		activityToFinish.finish();
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		activityToFinish.finish();
	}
}
