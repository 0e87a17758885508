/*
 * Has no layout of its own: on init it asks PhoneBookOperate to open a new-contact entry with no
 * number or name. When a result with request code 1 and RESULT_OK returns, the contact URI goes to
 * logicSet. Every result then finishes this activity through the handler.
 */
package cn.com.prinofen.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cn.com.prinofen.android.controller.PhoneBookOperate;

/**
 * 通过系统通讯录添加联系人
 */
public class AgencyAddContactActivity extends AbstractBaseActivity {

	@Override
	protected int[] doGetRegisterDataListenerTypes() {
		int[] types = { 1 };
		return types;
	}

	
	@Override
	public void doInit() {
		logicSet.updateContext(this);
		PhoneBookOperate.putNumberToNewContact(this, null, null);
	}

	@Override
	public void doInitFindView() {
	}

	@Override
	public void doSwitchLayout(int ID) {

	}

	@Override
	protected int getContentView() {
		return -1;
	}

	@Override
	protected void handleMessage(int datakey, int dataAction, Object datas) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		// 选择联系人成功
		case 1:
			switch (resultCode) {
			case RESULT_OK:
				if (data != null) {
					Uri uri = data.getData();
					logicSet.getPhoneBookContact(uri);
				}
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}

		// 返回添加界面
		Message msg = new Message();
		// Posted for every request and result code, so each return from the contact screen ends
		// with finish and a switch to view 27.
		msg.what = 4;
		m_handler.sendMessage(msg);
	}

	@Override
	public void dofinish() {
		finish();
	}

	
	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				dofinish();
				// 返回添加联系人到通讯录主界面
				switchViews(27, null);
				break;
			default:
				break;

			}
		}

	};

}
