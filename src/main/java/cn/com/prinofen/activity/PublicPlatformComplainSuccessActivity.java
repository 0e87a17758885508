/*
 * Confirmation screen started by the complaint form when its result broadcast carries status 200;
 * it only sets its layout and title and keeps no state.
 */
package cn.com.prinofen.activity;

import android.os.Bundle;

import cn.com.prinofen.R;
import cn.com.prinofen.util.DebugLog;

public class PublicPlatformComplainSuccessActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(DebugLog.enabled){
			DebugLog.log("PublicPlatformComplainActivity-->onCreate");
		}
		
		setContentView(R.layout.activity_publicplatform_inform_success);
		setTitle(R.string.activity_public_platform_inform_success_title);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
