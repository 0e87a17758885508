/*
 * Base popup whose constructor builds its content from preContentView, then runs initView, makes
 * the window focusable, and runs initData.
 */
package cn.com.prinofen.connect.uni.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow {

	protected Context context;
	protected View view;


	/**
	 * The abstract hooks run inside this constructor, before subclass field initializers, so they
	 * must not rely on subclass fields that are set there.
	 */
	public BasePopupWindow(Context context) {
		super(context);
		this.context=context;
	    view = preContentView();
		setContentView(view);
		initView();
		setFocusable(true);
		initData();
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract View preContentView();

	protected View getViewById(int id) {
		return view == null ? null : view.findViewById(id);
	}

	protected View getViewFromRes(int layoutId) {
		return LayoutInflater.from(context).inflate(layoutId, null);
	}
}
