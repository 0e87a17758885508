/*
 * Shows one third-party app row, selected by the _id passed in EXTRA_API_ID, and lets the user
 * flip its open_status between "1" and "2". iniInfo reads the row once to fill the icon, the name
 * and the button, keeping the status in mStatus. A button click writes the opposite status with a
 * fresh last_operate_time and closes the screen.
 */
package cn.com.prinofen.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;

/**
 *  修改第三方应用的切换状态
 *  
 */
public class OpenApiAppInfoActivity extends BaseActivity implements View.OnClickListener{
	
	private String mApiId;
	/**
	 * Status as read in iniInfo; it stays null if no row matched the id.
	 */
	private String mStatus;
	private ImageView mImageView = null;
	private TextView mTextViewInfo = null;
	private TextView mTextViewName = null;
	private Button mButton = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(DebugLog.debug) DebugLog.log("OpenApiAppInfoActivity-->onCreate");
		setContentView(R.layout.activity_openapi_info);
		setTitle(R.string.activity_openapi_info_title);
		
		mImageView = (ImageView) findViewById(R.id.image_openapi_info);
		mTextViewInfo = (TextView) findViewById(R.id.text_openapi_info);
		mTextViewName = (TextView) findViewById(R.id.text_openapi_name);
		mButton = (Button) findViewById(R.id.button_openapi_change_type);
		mButton.setOnClickListener(this);
		mApiId = getIntent().getExtras().getString(OpenApiAppAddActivity.EXTRA_API_ID);
		iniInfo();
	}
	
	private void iniInfo(){
		/* 查询第三方应用数据库 */
		Cursor cursor = null;
		try {
			cursor = this.getContentResolver().query(
					ProviderUris.openapiUri, null,
					"_id = ? ",
					new String[]{mApiId}, null);
			// If no row matches the id, the views keep their layout defaults and mStatus stays
			// null.
			if (cursor != null && cursor.moveToFirst()) {
				// 获取第三方应用的包名
				String packageName = cursor.getString(cursor.getColumnIndex(
						"open_package"));
				mStatus = cursor.getString(cursor.getColumnIndex("open_status"));
				mImageView.setImageDrawable(NetworkUtil.getAppIcon(this, packageName));
				mTextViewName.setText(NetworkUtil.getAppName(this, packageName));
				// Status "1" gets the done text on a red background; any other value gets the
				// available text on green.
				if(mStatus.equals("1")){
					mButton.setText(R.string.activity_openapi_button_done);
					mButton.setBackgroundResource(R.drawable.setting_outlogin_red_selector);
				}else{
					mButton.setText(R.string.activity_openapi_button_available);
					mButton.setBackgroundResource(R.drawable.openapi_info_green_selector);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The cursor is closed on every path, including after an exception in the query or the
			// view updates.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_openapi_change_type:
			String status = "1";
			// "1" flips to "2"; any other value, including null when the row was not found, flips
			// to "1".
			if("1".equals(mStatus)){
				status = "2";
			}else{
				status = "1";
			}
			//更改数据
			ContentValues cv = new ContentValues();
			cv.put("open_status", status);
			// last_operate_time is the sort key of both grids in OpenApiAppAddActivity and is
			// stored as a millisecond string.
			cv.put("last_operate_time", String.valueOf(System.currentTimeMillis()));
			this.getContentResolver().update(
					ProviderUris.openapiUri, cv, 
					"_id=?",
					new String[]{mApiId});
			// 关闭当前Activity
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(DebugLog.debug) DebugLog.log("OpenApiAppInfoActivity-->onDestroy");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(DebugLog.debug) DebugLog.log("OpenApiAppInfoActivity-->onResume");
	}
}
