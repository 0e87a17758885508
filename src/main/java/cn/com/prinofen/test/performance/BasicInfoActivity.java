/*
 * Shows the current user's nickname, mobile number and sid from a content-provider row, plus an
 * online or offline label read from shared config. initView builds the views once in onCreate.
 * Each onResume runs initData, which queries the row for Account2's user id and registers an
 * observer that requeries and repaints when the row changes. It then paints at once through
 * updateUserInfoInTime. The cursor field is shared by the observer and onDestroy, which closes it
 * and nulls it.
 */
package cn.com.prinofen.test.performance;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;

public class BasicInfoActivity extends BaseActivity {
	private final String TAG = "BasicInfoActivity";
	private TextView nickNameTV;
	private TextView mNumberTV;
	private TextView fNumberTV;
	private TextView onlineStateTV;
	private Cursor mCursor;
	private String nickName;
	private String mNumber;
	private String fNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	private void initView(){
		setContentView(R.layout.activity_basic_info);
		setTitle(R.string.basic_info_title);
		nickNameTV = (TextView) findViewById(R.id.nickname_textview);
		mNumberTV = (TextView) findViewById(R.id.mobile_number_textview);
		fNumberTV = (TextView) findViewById(R.id.prinofen_number_textview);
		onlineStateTV = (TextView) findViewById(R.id.online_state_textview);
		
		// 3 = online
		if (PrinofenConfig.GlobalShareStore.getInt("loginstatus", 0) == 3) {
			onlineStateTV.setText("在线");
		}else{
			onlineStateTV.setText("离线");
		}
	}
	@SuppressWarnings("deprecation")
	private void initData() {
		mCursor = getContentResolver().query(
				Uri.withAppendedPath(ProviderUris.userUri,
						String.valueOf(Account2.getUserId())), null, null, null, null);
		// Handing the cursor to the activity lets the framework deactivate and requery it along
		// with the activity lifecycle.
		startManagingCursor(mCursor);
		
		mHandler = new Handler();
		mCursor.registerContentObserver(new ContentObserver(mHandler) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				PrinofenLog.log(TAG, "onChange");
				// The observer can fire after onDestroy has closed and cleared mCursor, so this
				// check keeps it from touching a dead cursor.
				if (mCursor != null && !mCursor.isClosed()) {
					mCursor.requery();
					updateUserInfoInTime(mCursor);
				}
			}
		});
		
		updateUserInfoInTime(mCursor);
	}
    private void updateUserInfoInTime(Cursor cursor) {
    	PrinofenLog.log(TAG, "updateUserInfoInTime");
    	try {
			// Only the first row is read; an empty result leaves the text views and fields as they
			// were.
			if (cursor != null && cursor.moveToFirst()) {
				// Any exception while reading a column stops the update at that point, keeping the
				// values already set above it.
				nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
				nickName = NameFormatter.format(nickName);
				nickNameTV.setText(nickName);
				mNumber = cursor.getString(cursor.getColumnIndex("mobile_no"));
				mNumberTV.setText(mNumber);
				fNumber = cursor.getString(cursor.getColumnIndex("sid"));
				fNumberTV.setText(fNumber);
			}
		} catch (Exception e) {
			
		}
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	initData();
    }
    @Override
    protected void onDestroy() {
    	if(mCursor != null){
        	mCursor.close();
        	mCursor = null;
    	}
    	super.onDestroy();
    }
}
