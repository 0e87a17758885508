/*
 * Province picker that lists the entries of a fixed province table in order. Tapping a row opens
 * BesideCityActivity with the province id and name. When that screen returns a "province" extra,
 * its intent is passed back with result code 10 and this screen closes.
 */
package com.obvalin.beside.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obvalin.beside.utils.log.LogSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BesideProvinceActivity extends BaseProvinceActivity {

	private static final String TAG = BesideProvinceActivity.class
			.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(new String("省"));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(BesideProvinceActivity.this,
						BesideCityActivity.class);
				// The id is the tapped row position as text; the name comes from the table row
				// whose first column equals it, and stays empty if no row matches.
				String pId = "" + position;
				String pName = "";
				for (String pd[] : provinces) {
					if (pd[0].equals(pId)) {
						pName = pd[1];
					}
				}
				intent.putExtra("province", new String[] { pId, pName });
				// Request code 1 is the one checked in onActivityResult.
				startActivityForResult(intent, 1);

			}
		});
		mTitleRightView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (data != null) {
				String[] pd = data.getStringArrayExtra("province");
				LogSystem.d(TAG, "BesideProvinceActivity onActivityResult = "
						+ pd);
				// Only a reply carrying a non-null "province" array is forwarded; any other reply
				// keeps this screen open.
				if (pd != null) {
					setResult(10, data);
					finish();
				}
			}
		}

	}

	/**
	 * Each row is {id, name}, with ids "1" to "34" in table order.
	 */
	private String provinces[][] = { { "1", "北京" }, { "2", "上海" },
			{ "3", "天津" }, { "4", "重庆" }, { "5", "黑龙江" }, { "6", "吉林" },
			{ "7", "辽宁" }, { "8", "山东" }, { "9", "山西" }, { "10", "陕西" },
			{ "11", "河北" }, { "12", "河南" }, { "13", "湖北" }, { "14", "湖南" },
			{ "15", "海南" }, { "16", "江苏" }, { "17", "江西" }, { "18", "广东" },
			{ "19", "广西" }, { "20", "云南" }, { "21", "贵州" }, { "22", "四川" },
			{ "23", "内蒙古" }, { "24", "宁夏" }, { "25", "甘肃" }, { "26", "青海" },
			{ "27", "西藏" }, { "28", "新疆" }, { "29", "安徽" }, { "30", "浙江" },
			{ "31", "福建" }, { "32", "台湾" }, { "33", "香港" }, { "34", "澳门" } };

	/**
	 * Builds one map per province, with the name under "key", in table order, so row positions
	 * follow the table.
	 */
	@Override
	public List<Map<String, String>> getData() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String pd[] : provinces) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("key", pd[1]);
			list.add(map);
		}
		return list;
	}

}
