/*
 * Fixes the creation order for subclasses: preCurrentView, then initView, then initDate. The
 * exception is a FriendSearchListener that is re-created with saved state, which calls
 * onRestartAct instead of initDate.
 */
package cn.com.prinofen.connect.uni;

import android.os.Bundle;
import android.view.View;

import cn.com.prinofen.android.uni.BaseUniActivity;

public abstract class BaseActivity extends BaseUniActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preCurrentView();
		initView();
		if (this instanceof FriendSearchListener && savedInstanceState != null) {
			((FriendSearchListener) this).onRestartAct(savedInstanceState);
		} else {
			initDate();
		}
	}

	/** 初始化控件 */
	protected abstract void initView();

	/** 准备当前视图 */
	protected abstract void preCurrentView();

	/** 初始化数据 */
	protected abstract void initDate();

	/**
	 * 根据ID获取控件
	 * 
	 * @param id
	 *            控件在xml文件中的ID
	 * @return 返回该ID对应的View
	 */
	protected View getViewById(final int id) {
		return findViewById(id);
	}

	@Override
	public boolean onSearchRequested() {
		// Returning false means a search request opens no search UI on these screens.
		return false;
	};
}
