/*
 * Sends the service-subscription request (REQ_REG_IIC) as soon as doInit runs and shows a waiting
 * dialog. onRequestFinshed swaps that dialog for a success or an error dialog, depending on
 * whether the response code is 200. Dialog buttons then retry, exit, or switch to view 71. The
 * shared mIsCancel flag tells late responses to be ignored once the user has given up. Most of the
 * base-class hooks are left empty.
 */
package cn.com.prinofen.android.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.util.FLog;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.models.Request;

/**
 * 注册 .
 */
public class RegisterActivity extends AbstractBaseActivity implements
		View.OnClickListener {
	private EditText nickNameEditText;

	private Spinner sexSpinner;

	private Button ok;

	private Button cancel;

	private String m_subScription = "";

	/**
	 * Set to true when the user dismisses the error dialog's cancel button or cancels the waiting
	 * dialog. Cleared each time a new request is sent.
	 */
	private boolean mIsCancel = false;

	@Override
	protected int[] doGetRegisterDataListenerTypes() {

		return null;
	}

	@Override
	protected void handleMessage(int datakey, int dataAction, Object datas) {

	}

	@Override
	public void doInitFindView() {

	}

	@Override
	public void doSwitchLayout(int id) {

	}

	@Override
	protected int getContentView() {
		return -1;
	}

	@Override
	public void dofinish() {
		finish();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void doInit() {

		Utility.setTraceLog(1);

		mIsCancel = false;

		// 提交服务订购开通请求
		Request request = new Request(Constants.REQ_REG_IIC, this);

		mPrinofenClient.handleRequest(request);

		FLog.d(this.getClass().getName(),
				"register prinofen : Constants.REQ_REG_IIC");

		showDialog(SysConstants.DIALOG_WAITING);
	}

	@Override
	public void onRequestFinshed(final Request req) {

		// Once the user has given up, later responses are dropped so no dialog
		// appears over the next view.
		if (mIsCancel) {
			// 如果取消就不用继续处理请求了
			return;
		}

		switch (req.getType()) {
		case Constants.REQ_REG_IIC: {

			// The dialog work is posted through mHandler so it runs on the handler's thread rather
			// than the thread that delivered the response.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// 注销对话框
					removeDialog(SysConstants.DIALOG_WAITING);

					// Only code 200 counts as success; any other code shows the error dialog with
					// a retry option.
					if (req.getResponseCode() == 200) {
						FLog.d(this.getClass().getName(),
								"register prinofen OK");

						showDialog(SysConstants.DIALOG_SUBSCRIPTION_OK);

					} else {
						FLog.d(this.getClass().getName(),
								"register prinofen FAILED");

						// 提示服务订购失败
						showDialog(SysConstants.DIALOG_SUBSCRIPTION_ERROR);

					}
				}
			});
			break;

		}
		}

	}

	/**
	 * 根据指定的对话框ID获取对应的对话框
	 * 
	 * @param id
	 *            对话框ID
	 * @return 对应的对话框对象
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Each dialog is built with this activity as its listener. Button presses therefore come
		// back to onWarningDialogOK, onWarningDialogCancel or onProgressDialogCancel with the
		// dialog's id.
		switch (id) {
		case SysConstants.DIALOG_IS_QUIT_ID:
			return createYesNoWarningDialog(this, id, "确定退出？", this);
		case SysConstants.DIALOG_WAITING:
			return createIndeterminateProgressDialog(this, id,
					"正在开通,请稍等...", true, this);
		case SysConstants.DIALOG_SUBSCRIPTION_ERROR:
			return createWarningDialog(this, id, "开通飞信失败。",
					getString(R.string.again), getString(R.string.cancel), this);
		case SysConstants.DIALOG_EXIT:
			return createWarningDialog(this, id,
					getResources().getString(R.string.dialog_exit_prinofen),
					getResources().getString(R.string.ok),
					getResources().getString(R.string.cancel), this);
		case SysConstants.DIALOG_SUBSCRIPTION_OK:
			Dialog iDialog = createWarningDialog(this, id, "开通服务订购成功！",
					getString(R.string.login_now), null, this);
			// Cancelling the success dialog, for example with back, still moves to view 71 with
			// openServersSucess set to true, the same as pressing its button.
			iDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("openServersSucess", true);
					switchViews(71, bundle);
				}
			});
			return iDialog;

		default:
			return super.onCreateDialog(id);
		}
	}

	/**
	 * 点击确认按钮事件
	 * 
	 * @param id
	 *            对话框ID
	 */
	@Override
	public void onWarningDialogOK(int id) {
		switch (id) {
		// Retries by clearing mIsCancel, sending a fresh REQ_REG_IIC request and showing the
		// waiting dialog again.
		case 3:
			// 提示服务订购失败,重试
			mIsCancel = false;
			// 提交服务订购开通请求
			Request request = new Request(Constants.REQ_REG_IIC, this);

			mPrinofenClient.handleRequest(request);

			showDialog(SysConstants.DIALOG_WAITING);

			break;
		case 15:
			exit();
			break;
		case 31:
			// Carries the same openServersSucess flag as the success dialog's cancel listener.
			Bundle bundle = new Bundle();
			bundle.putBoolean("openServersSucess", true);
			switchViews(71, bundle);

			break;

		}
	}

	/**
	 * 点击取消按钮事件
	 * 
	 * @param id
	 *            对话框ID
	 */
	@Override
	public void onWarningDialogCancel(int id) {
		switch (id) {
		case 1:
			break;
		case 15:
			break;
		// Marks the flow as cancelled so a late response is dropped, then leaves for view 71
		// without a bundle. Every id still reaches the superclass handler afterwards.
		case 3:
			// 提示服务订购失败，用户选择忽略
			mIsCancel = true;
			switchViews(71, null);
			break;
		}

		super.onWarningDialogCancel(id);
	}

	/**
	 * 点击取消按钮处理事件
	 * 
	 * @param id
	 *            对话框ID
	 */
	@Override
	public void onProgressDialogCancel(int id) {
		switch (id) {
		// Cancelling the waiting dialog abandons the pending request and moves on without the
		// success flag.
		case 2:
			// 注册完成，没开通服务
			mIsCancel = true;
			switchViews(71, null);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back always leaves for view 71 without a bundle and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;
			switchViews(71, null);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
