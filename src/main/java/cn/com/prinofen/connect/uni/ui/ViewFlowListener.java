package cn.com.prinofen.connect.uni.ui;

import android.view.View;

/**
 * An indicator that follows a ViewFlow: its scrolling and the view it switched to.
 */
public interface ViewFlowListener {
	void onScrolled(int h, int v, int oldh, int oldv);

	void onSwitched(View view, int position);

	void setViewFlow(ViewFlow view);
}
