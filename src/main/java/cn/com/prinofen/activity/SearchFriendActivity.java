/*
 * Shows the "找朋友" screen with a join-group row, whose clicks go to an onClick that does nothing.
 * onCreate loads the views first, then wires the listener, then runs doInit, because the listener
 * and the title need views that exist. doInit also creates a receiver whose onReceive is empty.
 * That receiver is registered in onResume and unregistered in onPause, so it is registered only
 * while the activity is resumed.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.util.DebugLog;

public class SearchFriendActivity extends BaseActivity implements
		OnClickListener {

	private Context mContext;
	private IntentFilter mIntentFilter;

	private TextView mTextViewTitle;
	private RelativeLayout mRelativeLayoutJoinGroup;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled) {
			DebugLog.log("SearchFriendActivity-->onCreate");
		}
		setContentView(R.layout.activity_searchfriend);
		mContext = SearchFriendActivity.this;
		doFindView();
		doBindListener();
		doInit();
	}

	private void doFindView() {
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mRelativeLayoutJoinGroup = (RelativeLayout) findViewById(R.id.relativelayout_joingroup);
	}

	private void doBindListener() {
		mRelativeLayoutJoinGroup.setOnClickListener(this);
	}

	private void doInit() {
		// 界面初始化
		mTextViewTitle.setText("找朋友");
		// The receiver has to be created here in onCreate, because onResume registers it and would
		// otherwise pass null.
		mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
			}
		};

	}

	@Override
	public void onClick(View v) {
	}

	private BroadcastReceiver mBroadcastReceiver;

	protected void onResume() {
		// 动态注册广播
		mIntentFilter = new IntentFilter();
		// A new IntentFilter is built on every resume and registration happens before
		// super.onResume; each registration is paired with the unregister in onPause.
		this.registerReceiver(mBroadcastReceiver, mIntentFilter);
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.log("SearchFriendActivity-->onResume");
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		if (DebugLog.enabled) {
			DebugLog.log("SearchFriendActivity-->onDestroy");
		}
	}

	/**
	 * Unregistering here balances the registration in onResume, so a pause and resume cycle never
	 * registers the receiver twice.
	 */
	protected void onPause() {
		// 解注册广播
		this.unregisterReceiver(mBroadcastReceiver);
		super.onPause();
	}

}
