package cn.com.prinofen.connect.uni;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import cn.com.prinofen.android.uni.BaseCoalitionUniActivity;
import cn.com.prinofen.connect.uni.callback.ResultCallback;
import cn.com.prinofen.connect.uni.error.ConnectException2;
import cn.com.prinofen.connect.uni.model.RequestResult;
import cn.com.prinofen.connect.uni.service.ConnectManager;

/**
 * A connect screen that can share into a conversation (as BaseCoalitionUniActivity) and sends
 * requests of the connect service (as BaseRequestActivtiy): after the layout it prepares, builds
 * and fills itself, and it gets the answers of its requests on its own thread. Its requests are
 * cancelled when it stops.
 */
public abstract class ReqeustCoalitionActivity extends BaseCoalitionUniActivity implements
		ResultCallback {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preCurrentView();
		initView();
		initDate();
	}

	/** 准备当前视图 */
	protected abstract void preCurrentView();

	/** 初始化控件 */
	protected abstract void initView();

	/** 初始化数据 */
	protected abstract void initDate();

	protected abstract void onRequestSuccess(int requestId, RequestResult result);

	protected abstract void onRequestFail(int requestId, ConnectException2 exception);

	protected View getViewById(int id) {
		return findViewById(id);
	}

	@Override
	public void onComplete(final int requestId, final Object result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onRequestSuccess(requestId, (RequestResult) result);
			}
		});
	}

	@Override
	public void onFailure(final int requestId, final ConnectException2 exception) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onRequestFail(requestId, exception);
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		ConnectManager.getInstance().getService().cancel(this);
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
