/*
 * Drives an offline monitoring test and shows its progress: the start button launches
 * OffLineMonitorService, which broadcasts elapsed time every second and forwards each disconnect,
 * and this screen turns those broadcasts into handler messages that refresh the time, the start
 * time and the disconnect count. State that must outlive the screen, namely whether a test runs,
 * the count and the reason buffer, lives in public static fields that the service writes too. The
 * screen also shows the current user's nickname and numbers from a managed cursor that re-reads on
 * change, and checks the stored login status on every handler message.
 */
package cn.com.prinofen.test.performance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.store.PrinofenConfig.GlobalShareStore;
import cn.com.prinofen.test.LogWriter;

public class OffLineMonitorActivity extends BaseActivity implements View.OnClickListener{

	private final String TAG = "OffLineMonitorActivity";
	
	private Button testBtn; // 开始监测、取消监测按钮
	
	/**
	 * Static so a recreated screen knows a test is still running and registers its receivers again
	 * in onCreate; the service also sets it when started.
	 */
	public static boolean startTest = false;
	
	public static final int SUCCESS = 0;
	
	public static final int OFFLINE = 1;
	
	private String mornitorTime = "00:00"; // 监测时长
	
	private LinearLayout offlineInfoLayout;
	
	public TextView startTimeTV; // 开始监测时间
	private TextView onlineStateTV; // 在线状态
	
	private TextView nickNameTV;
	private TextView mNumberTV;
	private TextView fNumberTV;
	
	private Cursor mCursor = null;
	private String nickName, mNumber, fNumber;
	
	public TextView mornitorTimeTV; // 监测时长
	public TextView offlineCountTV; // 掉线次数
	
	/**
	 * Raised by the service's receiver on every disconnect broadcast; this screen only resets and
	 * displays it.
	 */
	public static int offLineCount = 0; // 掉线次数
	
	/**
	 * Null while no test runs; the service appends reasons only when it is non-null, and the info
	 * row opens the detail screen only when it holds text.
	 */
	public static StringBuffer sb; // 掉线信息
	
	private IntentFilter offLineMfilter; // 监测服务发送的广播过滤
	private OffLineMonitorBroadcast offlineMbroadcast; // 监测服务广播接收者
	
	private IntentFilter offLinefilter; // 掉线时发送的广播过滤
	private OffLineBroadcast offlineBroadcast; // 掉线广播接收者
	
	private String startTimeF,endTimeF;
	private int status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_monitor);
		setTitle(R.string.offline_monitor_title);
		offlineMbroadcast = new OffLineMonitorBroadcast();
		offLineMfilter = new IntentFilter();
		// Action of the service's once-per-second progress broadcast and of its final end-time
		// broadcast.
		offLineMfilter.addAction("android.intent.action.offlineM");
		offlineBroadcast = new OffLineBroadcast();
		offLinefilter = new IntentFilter();
		// Action the service sends after it has counted a disconnect, so the display is redrawn
		// after the static count has changed.
		offLinefilter.addAction("android.intent.action.offline_service");
	
		startTimeTV = (TextView) findViewById(R.id.start_time_textview);
		mornitorTimeTV = (TextView) findViewById(R.id.mornitor_time_textview);
		offlineCountTV = (TextView) findViewById(R.id.offline_count_textview);
		offlineInfoLayout = (LinearLayout) findViewById(R.id.offline_info_layout);
		
		offlineInfoLayout.setOnClickListener(this);
		
		testBtn = (Button) findViewById(R.id.start_test_btn);
		testBtn.setOnClickListener(this);
		
		// Returning to a running test: show the kept count and listen again, since the previous
		// instance unregistered its receivers in onDestroy while startTest was true.
		if(startTest){
			offlineCountTV.setText(""+offLineCount);
			this.registerReceiver(offlineMbroadcast, offLineMfilter); // 注册，用于更新时间和掉线时长
			this.registerReceiver(offlineBroadcast, offLinefilter); // 注册，用于增加掉线次数
			testBtn.setText("取消监测");
		}
		
		nickNameTV = (TextView) findViewById(R.id.off_nickname);
		mNumberTV = (TextView) findViewById(R.id.off_number);
		fNumberTV = (TextView) findViewById(R.id.off_prinofen_number);
		onlineStateTV = (TextView) findViewById(R.id.online_state);
		checkLoginStatus();
	}
	
	/**
	 * Turns progress broadcasts into SUCCESS messages; an intent carrying endTimeF marks the end
	 * of the test, any other carries the elapsed time and start time. The fields are set before
	 * the message is sent so the handler's log line can read them.
	 */
	public class OffLineMonitorBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent){
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			// 判断是否要停止掉线监测
			msg.what = SUCCESS;
			if(intent.getStringExtra("endTimeF")!=null){
				endTimeF = intent.getStringExtra("endTimeF"); // 监测结束时间
				bundle.putString("endTimeF", endTimeF);
			}else{
				mornitorTime = intent.getStringExtra("mornitorTime"); // 监测时间刷新
				startTimeF = intent.getStringExtra("startTimeF"); // 监测开始时间刷新
				bundle.putString("mornitorTime", mornitorTime);
				bundle.putString("startTimeF", startTimeF);
			}
			msg.setData(bundle);
			handler.sendMessage(msg);
			}
		}
	
	/**
	 * Carries no data; it only tells the handler to redraw the count that the service has already
	 * raised.
	 */
	public class OffLineBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			msg.what = OFFLINE;
			msg.setData(bundle);
			handler.sendMessage(msg);
			}
		}

	/**
	 * Runs on the main thread, where every message first refreshes the login state label. For
	 * SUCCESS with endTimeF it appends one summary line to the test log; otherwise it shows the
	 * elapsed text, for example 02:05 after 125 seconds.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			checkLoginStatus();
			switch (msg.what) {
			case SUCCESS:
				Bundle bundle = msg.getData();
				if(!(bundle.getString("endTimeF") == null)){
					LogWriter.writeTestLog("掉线监测开始时间:"+startTimeF+"\t结束时间："+endTimeF+"\t总测试时长："+mornitorTime+"\t掉线次数:"+offLineCount+"\r\n");
				}else{
					mornitorTimeTV.setText(bundle.getString("mornitorTime"));
					startTimeTV.setText(bundle.getString("startTimeF"));
				}
				break;
			case OFFLINE:
				offlineCountTV.setText(""+offLineCount);
			}
		}
	};
	
	/**
	 * The button toggles on startTest. Starting resets elapsed time, count and buffer before
	 * registering receivers and starting the service, so the first broadcasts land on fresh state.
	 * Stopping clears the display and buffer and stops the service, whose onDestroy sends the
	 * end-time broadcast.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this,OffLineMonitorService.class);
		switch (v.getId()) {
		case R.id.start_test_btn:
			if(!startTest){
				mornitorTime = "00:00";
				sb = new StringBuffer();
				offLineCount = 0;
				testBtn.setText("取消监测");
				startTest = true;
				offlineCountTV.setText(R.string.offline_count_count);
				this.registerReceiver(offlineMbroadcast, offLineMfilter); // 注册，用于更新时间和掉线时长
				this.registerReceiver(offlineBroadcast, offLinefilter); // 注册，增加掉线次数
				startService(intent);
			}else{
				testBtn.setText("开始监测");
				startTest = false;
				startTimeTV.setText(null);
				mornitorTimeTV.setText("00:00");
				offLineCount = 0;
				sb=null;
				offlineCountTV.setText(""+offLineCount);
				stopService(intent);
			}
			break;
		case R.id.offline_info_layout:
			// An absent or empty buffer means no disconnect reason was recorded in this test, so a
			// two-second toast is shown instead of the detail screen.
			if(sb != null && !"".equals((sb.toString()))){
				Intent offlineIntent = new Intent(OffLineMonitorActivity.this,
						OffLineInfoActivity.class);
				offlineIntent.putExtra("offlineInfo", sb.toString());
				startActivity(offlineIntent);
			}else{
				DialogToasts.makeToast(OffLineMonitorActivity.this , "暂无掉线信息", 2000).show();
			}
			break;
		}
	}
	
	/** 刷新用户信息 */
	private void updateUserInfoInTime(Cursor cursor) {
		PrinofenLog.debug(TAG, "updateUserInfoInTime");
		if (cursor != null) {
			try {
				// Only the first row is read, since the query asks for one user id. A failure
				// reading a column is logged and the labels not yet set keep their previous text.
				if (cursor.moveToFirst()) {
					nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
					nickName = NameFormatter.formatName(nickName);
					nickNameTV.setText(nickName);
					mNumber = cursor.getString(cursor.getColumnIndex("mobile_no"));
					mNumberTV.setText(mNumber);
					fNumber = cursor.getString(cursor.getColumnIndex("sid"));
					fNumberTV.setText(fNumber);
				}
			} catch (Exception e) {
				PrinofenLog.debug(TAG, e.toString());
			}
		}
	}

	/** 初始化数据 */
	private void initData() {
		// Queries the row of the logged-in user by appending the user id to the user URI;
		// startManagingCursor hands the cursor's lifecycle to the activity.
		mCursor = getContentResolver().query(
				Uri.withAppendedPath(ProviderUris.userUri,
						String.valueOf(Account2.getUserId())), null, null, null,
				null);
		startManagingCursor(mCursor);

		mHandler = new Handler();
		// On every change of the user row the cursor is re-queried and the labels redrawn, unless
		// the cursor has already been closed.
		mCursor.registerContentObserver(new ContentObserver(mHandler) {
			@Override
			public void onChange(boolean onself) {
				super.onChange(onself);
				PrinofenLog.debug(TAG, "onChange");
				if (mCursor == null || mCursor.isClosed() == true) {
					return;
				}
				mCursor.requery();
				updateUserInfoInTime(mCursor);
			}
		});
		updateUserInfoInTime(mCursor);
	}
	
		/**
		 * Login status 3 is shown as online; any other value, including the default 0 when none is
		 * stored, as offline.
		 */
		public void checkLoginStatus(){
			status = GlobalShareStore.getInt("loginstatus", 0);
			if(status == 3){
				onlineStateTV.setText("在线");
			}else{
				onlineStateTV.setText("离线");
			}
		}
	     @Override
		protected void onResume() {
			super.onResume(); 
			initData();
		}
	
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Drops pending progress messages so none reach the views of a destroyed screen.
			handler.removeCallbacksAndMessages(null);
			// Receivers are registered only while a test runs, so they are unregistered under the
			// same condition.
			if(startTest){
				unregisterReceiver(offlineMbroadcast);
				unregisterReceiver(offlineBroadcast);
			}
		}
}
