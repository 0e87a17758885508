/*
 * Builds a screen that lists where the account is logged in: one fixed row for this phone, plus
 * one or two rows with kick buttons for other clients taken from the app-wide device map. initView
 * copies the map into two scratch lists, inflates the rows and picks the device id each button
 * will send. changeItemShowView then attaches rows according to the map size and empties the
 * lists. A kick sends an action intent through sendAction, and on a 200 status the row and its map
 * entry are removed. Three receivers rebuild or hide the rows on multi-login, multi-exit,
 * login-status and connectivity broadcasts, and onResume reapplies the online state.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.logic.AccountLogic;
import cn.com.prinofen.model.DeviceModel;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class KickDeviceActivity extends BaseActivity{
	private LinearLayout kick_LinearLayout, item_one, item_two, item_three;
	private TextView text_device_status, text_device_type, text_device_type2,
			text_device_type3;
	private Button button_kick_device, button_kick_device2, button_kick_device3;
	/**
	 * Device id sent by the second row's kick button. It is set from the first device in the list
	 * and is only overwritten when the list is non-empty.
	 */
	private String device_id = "";
	/**
	 * Device id sent by the third row's kick button: the second device when there are at least
	 * two, otherwise the same device as the second row.
	 */
	private String device_id2 = "";
	/**
	 * Raw-typed reference to the app's shared deviceModels map. Its values are DeviceModel
	 * objects, and the result handlers below key it by the boxed hashCode of the device id.
	 */
	private Map map;
	/**
	 * Both lists receive the same copied DeviceModel objects in map iteration order. They live
	 * only during one initView call, because changeItemShowView clears them.
	 */
	private final List<DeviceModel> device_list = new ArrayList<DeviceModel>();
	private final List<DeviceModel> device_list2 = new ArrayList<DeviceModel>();

	private LayoutInflater inflater;

	private BroadcastReceiver mKickLoginReceiver;
	private BroadcastReceiver mKickExitReceiver;
	private BroadcastReceiver mKickIsOnlineReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.DEBUG) {
			DebugLog.enter("KickDeviceActivity-->onCreate");
		}

		setContentView(R.layout.activity_kick_device);
		mTitleTextView.setText(R.string.kick_devices);
		// initView runs before the receivers are registered, because their handlers remove and
		// rebuild the rows and the layout that it creates.
		initView();
		registerReceiver();
		registerExitReceiver();
		registerIsOnlineReceiver();
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		// Each entry is copied with only its id and type, so the lists never hold the shared map's
		// own objects.
		map = ((App) getApplicationContext()).deviceModels;

		Iterator it = map.entrySet().iterator();

		while (it.hasNext()) {
			Entry entry = (Entry) it.next();
			Object key = entry.getKey();
			DeviceModel value = (DeviceModel) entry.getValue();

			DeviceModel deviceModel2 = new DeviceModel();
			deviceModel2.setDevice_id(value.getDevice_id());
			deviceModel2.setDevice_type(value.getDevice_type());

			device_list.add(deviceModel2);
			device_list2.add(deviceModel2);
		}

		inflater = LayoutInflater.from(this);
		kick_LinearLayout = (LinearLayout) findViewById(R.id.kick_device);

		// 帐号在android 版手机登录
		item_one = (LinearLayout) inflater.inflate(
				R.layout.activity_kick_device_item, null);
		text_device_type = (TextView) item_one
				.findViewById(R.id.textview_device_type);
		text_device_type.setText(R.string.kick_devices_android);
		text_device_status = (TextView) item_one
				.findViewById(R.id.textview_myself_device);
		button_kick_device = (Button) item_one
				.findViewById(R.id.button_kick_device);
		// This phone's row only reports online or offline status, and its kick button is always
		// hidden.
		if (NetworkUtil.isOnline(this)) {
			text_device_status.setText(R.string.kick_devices_login_now);
		} else {
			text_device_status.setText(R.string.kick_devices_lixian);
		}
		text_device_status.setVisibility(View.VISIBLE);
		button_kick_device.setVisibility(View.GONE);

		// 帐号在Pc、Web、或别的手机登录
		item_two = (LinearLayout) inflater.inflate(
				R.layout.activity_kick_device_item, null);
		text_device_type2 = (TextView) item_two
				.findViewById(R.id.textview_device_type);
		button_kick_device2 = (Button) item_two
				.findViewById(R.id.button_kick_device);
		String temp = "";
		// Example: with entries A then B in iteration order, this row targets A. With no entries,
		// the type part of the label is empty.
		if (!device_list.isEmpty()) {
			temp = device_list.get(0).getDevice_type();
			device_id = device_list.get(0).getDevice_id();
		}
		text_device_type2.setText("飞信" + temp + "客户端");
		button_kick_device2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Connectivity is checked before sending, so a tap while offline only shows a
				// toast. The callback reads the device_id field at the moment the result arrives.
				if (NetworkUtil.isOnline(KickDeviceActivity.this)) {
					Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_KICK_DEVICE");
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_KICK_DEVICE_ID", device_id);
					sendAction(intent, new ActionCallback() {
						@Override
						public void callback(Intent intent) {
							showDeviceResult(intent, device_id);
						}
					});
				} else {
					DialogToasts.makeToastFromResource(
							KickDeviceActivity.this,
							R.string.kick_devices_network_error, Toast.LENGTH_LONG).show();
				}
			}
		});

		item_three = (LinearLayout) inflater.inflate(
				R.layout.activity_kick_device_item, null);
		text_device_type3 = (TextView) item_three
				.findViewById(R.id.textview_device_type);
		button_kick_device3 = (Button) item_three
				.findViewById(R.id.button_kick_device);
		temp = "";
		// Example: with entries A and B, the third row targets B. With only A, it targets A like
		// the second row, but changeItemShowView hides it in that case. With no entries,
		// device_id2 is left unchanged.
		if (!device_list2.isEmpty() && device_list2.size() > 1) {
			temp = device_list2.get(1).getDevice_type();
			device_id2 = device_list2.get(1).getDevice_id();

		} else if (!device_list2.isEmpty() && device_list.size() == 1) {
			temp = device_list2.get(0).getDevice_type();
			device_id2 = device_list2.get(0).getDevice_id();

		}
		text_device_type3.setText("飞信" + temp + "客户端");
		button_kick_device3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkUtil.isOnline(KickDeviceActivity.this)) {
					Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_KICK_DEVICE");
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_KICK_DEVICE_ID", device_id2);
					sendAction(intent, new ActionCallback() {
						@Override
						public void callback(Intent intent) {
							showDeviceResult_Other(intent, device_id2);
						}
					});
				} else {
					DialogToasts.makeToastFromResource(
							KickDeviceActivity.this,
							R.string.kick_devices_network_error, Toast.LENGTH_LONG).show();
				}
			}
		});

		changeItemShowView(map);
	}

	/**
	 * Attaches rows by device count. With 1 device, this phone's row and one other are shown. With
	 * 2, all three are shown. With 0 or more than 2, only this phone's row is shown, so no kick
	 * button is available.
	 */
	private void changeItemShowView(Map map) {
		if (map.size() == 1) {
			item_three.setVisibility(View.GONE);
			kick_LinearLayout.addView(item_one);
			kick_LinearLayout.addView(item_two);
		} else if (map.size() == 2) {
			kick_LinearLayout.addView(item_one);
			kick_LinearLayout.addView(item_two);
			kick_LinearLayout.addView(item_three);
		} else {
			kick_LinearLayout.addView(item_one);
			item_two.setVisibility(View.GONE);
			item_three.setVisibility(View.GONE);
		}
		// Emptying the scratch lists here means the next initView starts from empty lists instead
		// of appending duplicates.
		if (!device_list.isEmpty()) {
			device_list.clear();
		}
		if (!device_list2.isEmpty()) {
			device_list2.clear();
		}

	}

	/**
	 * Handles the kick result for the second row. The status defaults to -1 when the extra is
	 * missing, and only 200 removes the row and the map entry. The lookup autoboxes
	 * del_device_id.hashCode(), and the removal passes Integer.valueOf explicitly so that remove
	 * gets an Integer key.
	 */
	private void showDeviceResult(Intent intent, String del_device_id) {
		final int statusCode = intent.getIntExtra(
				"cn.com.prinofen.logic.UserLogic.EXTRA_KICK_DEVICE_STATUS_CODE", -1);
		if (statusCode == 200) {
			kick_LinearLayout.removeView(item_two);
			if (!del_device_id.isEmpty()
					&& mApp.deviceModels.get(del_device_id.hashCode()) != null) {
				mApp.deviceModels.remove(Integer.valueOf(del_device_id
						.hashCode()));
			}
		}
	}

	/**
	 * Does the same as showDeviceResult, but for the third row.
	 */
	private void showDeviceResult_Other(Intent intent, String del_device_id) {
		final int statusCode = intent.getIntExtra(
				"cn.com.prinofen.logic.UserLogic.EXTRA_KICK_DEVICE_STATUS_CODE", -1);
		if (statusCode == 200) {
			kick_LinearLayout.removeView(item_three);
			if (!del_device_id.isEmpty()
					&& mApp.deviceModels.get(del_device_id.hashCode()) != null) {
				mApp.deviceModels.remove(Integer.valueOf(del_device_id
						.hashCode()));
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The rows are detached before the receivers are unregistered. Any exception while
		// unregistering is logged, and super.onDestroy still runs afterwards.
		kick_LinearLayout.removeAllViews();
		try {
			if (mKickLoginReceiver != null) {
				unregisterReceiver(mKickLoginReceiver);
				mKickLoginReceiver = null;
			}

			if (mKickExitReceiver != null) {
				unregisterReceiver(mKickExitReceiver);
				mKickExitReceiver = null;
			}
			if (mKickIsOnlineReceiver != null) {
				unregisterReceiver(mKickIsOnlineReceiver);
				mKickIsOnlineReceiver = null;
			}
		} catch (Exception e) {
			PrinofenLog.e("KickDeviceActivity", e.toString());
		}

		super.onDestroy();
		if (DebugLog.DEBUG) {
			DebugLog.enter("KickDeviceActivity-->onDestroy");
		}
	}

	private void registerReceiver() {

		final IntentFilter filter1 = new IntentFilter(
				"cn.com.prinofen.logic.ReceiverLogic.ACTION_MUTIL_LOGIN");
		// On a multi-login broadcast the current three rows are detached and initView inflates
		// fresh ones from the updated map. Without the removals, the old rows would stay beside
		// the new ones.
		mKickLoginReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				kick_LinearLayout.removeView(item_one);
				kick_LinearLayout.removeView(item_two);
				kick_LinearLayout.removeView(item_three);
				initView();
			}
		};

		AppReceivers.register(this, mKickLoginReceiver, filter1);
	}

	private void registerExitReceiver() {

		final IntentFilter filter = new IntentFilter(
				"cn.com.prinofen.logic.ReceiverLogic.ACTION_MUTIL_EXIT");
		// A multi-exit broadcast rebuilds the rows in the same way as multi-login.
		mKickExitReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				kick_LinearLayout.removeView(item_one);
				kick_LinearLayout.removeView(item_two);
				kick_LinearLayout.removeView(item_three);
				initView();
			}
		};

		AppReceivers.register(this, mKickExitReceiver, filter);
	}

	/**
	 * Listens for the account's login status and for connectivity changes. Unlike the other two
	 * receivers, it is registered with the activity's own registerReceiver.
	 */
	private void registerIsOnlineReceiver() {
		final IntentFilter filter = new IntentFilter(
				"cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_STATUS");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mKickIsOnlineReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final String action = intent.getAction();
				if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_STATUS".equals(action)) {
					final int status = intent.getIntExtra(
							"cn.com.prinofen.logic.AccountLogic.EXTRA_LOGIN_STATUS", -1);
					// Status 1 or 2 marks the phone offline and hides the other-device rows.
					// Status 3 rebuilds all rows. Any other value, including the -1 default, is
					// ignored.
					switch (status) {
					case 1:
					case 2:
						text_device_status.setText(R.string.kick_devices_lixian);
						item_two.setVisibility(View.GONE);
						item_three.setVisibility(View.GONE);
						break;
					case 3:
						kick_LinearLayout.removeView(item_one);
						kick_LinearLayout.removeView(item_two);
						kick_LinearLayout.removeView(item_three);
						text_device_status
								.setText(R.string.kick_devices_login_now);
						initView();
						break;
					}
				}else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				// A missing NetworkInfo counts as not disconnected, so nothing changes. A reported
				// disconnect is also confirmed with NetworkUtil.isOnline before the rows are
				// hidden.
				boolean isDisconnected = info != null ? !info.isConnected(): false;
				if (isDisconnected&& !NetworkUtil.isOnline(context)) {
						text_device_status.setText(R.string.kick_devices_lixian);
						item_two.setVisibility(View.GONE);
						item_three.setVisibility(View.GONE);
					}
				}
			}
		};
		registerReceiver(mKickIsOnlineReceiver, filter);
	}

	@Override
	protected void onResume() {
		// The login text needs both an online account and a working network. This runs on every
		// return to the screen, so rows shown by initView are hidden again while either is
		// missing.
		if (AccountLogic.accountIsOnLine() && NetworkUtil.isOnline(this)) {
			text_device_status.setText(R.string.kick_devices_login_now);
		} else {
			text_device_status.setText(R.string.kick_devices_lixian);
			item_two.setVisibility(View.GONE);
			item_three.setVisibility(View.GONE);
		}
		super.onResume();
		if (DebugLog.DEBUG) {
			DebugLog.enter("KickDeviceActivity-->onResume");
		}
	}
}
