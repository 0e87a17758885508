/*
 * Shows a connection-failure screen whose hint text depends on the integer "type" extra, and
 * reports the outcome to the caller through the activity result. Retry finishes with RESULT_OK
 * only when the connection matching that type is up; otherwise it shows a toast and stays open.
 * Cancel and the Back key finish with RESULT_CANCELED. The settings link is tinted while pressed
 * and opens the network settings page on click.
 */
package cn.com.prinofen.android.ui.activities;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.ToastUtils;

public class LoginFailureActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {

	private TextView mConnvalue;

	private Button mAgain;

	private Button mCancel;

	private TextView mConnsetting;

	private int type;

	@Override
	public void doInitFindView() {
		mConnvalue = (TextView) findViewById(R.id.textview_lf_connvalue);
		mAgain = (Button) findViewById(R.id.button_lf_again);
		mCancel = (Button) findViewById(R.id.button_lf_back);
		mConnsetting = (TextView) findViewById(R.id.textview_lf_connsetting);
	}
//根据网络类型显示对应的提示
	@Override
	public void doInit() {
		// A missing "type" key gives 0. Values other than 0 or 1 leave the layout's default text
		// in place.
		type = this.getIntent().getExtras().getInt("type", 0);
		if (type == 1) {
			mConnvalue.setText(getResources().getText(R.string.lf_cmnet));
		} else if (type == 0) {
			mConnvalue.setText(getResources().getText(R.string.lf_cmwap));
		}
		mAgain.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		// The link gets both a touch and a click listener; onTouch returns false, so the click
		// still fires after the colour change.
		mConnsetting.setOnTouchListener(this);
		mConnsetting.setOnClickListener(this);
	}

	protected int getContentView() {
		return R.layout.activity_login_failure;
	}

	@Override
	public void onClick(View v) {
	    //重连
		if (v.equals(mAgain)) {
			// Stays false unless the stored type and its connection check agree. For example, type
			// 1 with only the other connection up gives a toast, and the screen remains.
			boolean bType = false;
			
			if(type ==1 && ToastUtils.isCmnetConnected()){
				bType = true;
			}else if (type == 0 && ToastUtils.isCmwapConnected()){
					bType = true;
			}
			
			if(bType){
				this.setResult(RESULT_OK);
				finish();
			}else{
				ToastUtils.showToast(getString(R.string.lf_conn), true);
			}
			
		} else if (v.equals(mCancel)) {
		 //返回
			this.setResult(RESULT_CANCELED);
			finish();
		} else if (v.equals(mConnsetting)) {
            //打开网络设置页面
			ToastUtils.openNetworkSettings(this);

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// Pressed colour; UP or CANCEL restores gray, so a drag off the link does not leave it
		// blue.
		case MotionEvent.ACTION_DOWN:
			mConnsetting.setTextColor(this.getResources().getColor(
					R.color.skyblue));
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mConnsetting.setTextColor(this.getResources().getColor(
					R.color.gray_999999));
			break;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		// Back is treated the same as Cancel, so the caller always gets RESULT_CANCELED instead of
		// the default result.
		case KeyEvent.KEYCODE_BACK:
			this.setResult(RESULT_CANCELED);
			finish();

			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * No logic events or listeners are used by this screen.
	 */
	@Override
	protected void onLogicEventUI(Object entity, int eventId, Object[] params) {

	}

	@Override
	protected void addInterestedThing() {
		
	}

	@Override
	protected void deleteInterestedThing() {

	}
}
