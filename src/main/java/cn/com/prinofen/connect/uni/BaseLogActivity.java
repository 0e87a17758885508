package cn.com.prinofen.connect.uni;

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
}
