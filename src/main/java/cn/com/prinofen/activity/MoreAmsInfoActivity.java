package cn.com.prinofen.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.adapter.ActAdapter;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;

/**
 * The page of one campaign of the campaign list (MoreAmsNewActivity) that has no web page: its
 * name (extra "actname") as the title, and its picture, dates, organiser and rules from the act
 * table row of the campaign id in the extra "actid".
 */
public class MoreAmsInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_ams_info);
		String actId = getIntent().getStringExtra("actid");
		setTitle(getIntent().getStringExtra("actname"));
		Cursor cursor = actId == null ? null : getContentResolver().query(ProviderUris.actUri, null,
				"actId = ?", new String[] { actId }, null);
		if (cursor == null) {
			return;
		}
		try {
			if (!cursor.moveToFirst()) {
				return;
			}
			((TextView) findViewById(R.id.ams_info_name_tv)).setText(column(cursor, "actName"));
			// as the list (ActAdapter) shows them
			((TextView) findViewById(R.id.ams_info_time_tv)).setText(ActAdapter.formatTime(column(cursor,
					"actStartTime")) + "-" + ActAdapter.formatTime(column(cursor, "actEndTime")));
			((TextView) findViewById(R.id.ams_info_address_tv)).setText(column(cursor, "actAddress"));
			((TextView) findViewById(R.id.ams_info_rule_tv)).setText(column(cursor, "actRule"));
			String icon = column(cursor, "hightIcon");
			ImageDisplayOptions options = new ImageDisplayOptions();
			options.url = icon;
			ImageDisplayer.displayImage(this, icon, (ImageView) findViewById(R.id.ams_info_icon_iv),
					options, R.drawable.act_default);
		} finally {
			cursor.close();
		}
	}

	private static String column(Cursor cursor, String name) {
		String value = cursor.getString(cursor.getColumnIndex(name));
		return value == null ? "" : value;
	}
}
