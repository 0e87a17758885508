/*
 * Shows the disconnect reasons passed in the "offlineInfo" extra; OffLineMonitorActivity opens it
 * with the text of its reason buffer only when that buffer holds text.
 */
package cn.com.prinofen.test.performance;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;

public class OffLineInfoActivity extends BaseActivity{

	private TextView offlineInfoTV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_info);
		setTitle(R.string.offline_info_title);
		offlineInfoTV = (TextView) findViewById(R.id.offline_info_textview);
		
		String offlineInfo = getIntent().getStringExtra("offlineInfo");
		offlineInfoTV.setText(offlineInfo);
	}
}
