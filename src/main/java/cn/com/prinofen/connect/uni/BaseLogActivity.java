package cn.com.prinofen.connect.uni;

import android.app.Dialog;
import android.view.View;

import cn.com.prinofen.android.uni.ActionLogger;

/**
 * A connect screen that counts its showings for the usage statistics: each time it comes to the
 * front, its count tag is logged, unless the screen turned counting off (as tab pages do, whose
 * tab host counts for them).
 */
public abstract class BaseLogActivity extends BaseActivity {

	private boolean logCountAble = true;

	/** The action code logged when the screen shows */
	protected abstract int getCountTAG();

	protected void setLogCounAble(boolean logCountAble) {
		this.logCountAble = logCountAble;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (logCountAble) {
			ActionLogger.log((byte) getCountTAG());
		}
	}

	/** The connect screens build no dialogs around custom views; such a dialog just closes. */
	@Override
	public void onDialogInit(int dialogId, Dialog dialog, View view) {
	}

	@Override
	public boolean onPositiveButtonClick(int dialogId, Dialog dialog, View view) {
		return true;
	}

	@Override
	public void onNegativeButtonClick(int dialogId, Dialog dialog, View view) {
	}
}
