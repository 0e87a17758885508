/*
 * Lets the user drill down from country to province to city, all read from one XML resource, and
 * sends the resulting location code to the user-info logic. All loading and redrawing goes through
 * mHandler messages. Each load message fills one list, sets mStatus and posts
 * WHAT_UPDATE_LIST_VIEW. That message rebuilds the adapter and installs a click listener that
 * posts the next load. mStatus is static, so every instance of this activity shares it. The result
 * is set and the activity finished only when the server reply carries status 200.
 */
package cn.com.prinofen.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *@description: 选择 地区activity
 */
public class SelectLocationActivity extends BaseActivity implements View.OnClickListener {

	private final String fTag = "SelectLocationActivity";
	/** Activity 传递地区编码 */
	public static final String ACTIVITY_RESULT_LOCATION_CODE = "ACTIVITY_RESULT_LOCATION_CODE";

	private ProgressDialogF mProgressDialog;
	private ListView mListView;
	private String mLocationCode;

	// 国家列表，每项为 {名称, 代码}
	private List<String[]> mCountryList;
	// 省列表，每项为 {名称, 代码}
	private List<String[]> mProvinceList;
	// 市列表，每项为 {名称, 代码}
	private List<String[]> mCityList;

	// 当前列表显示的层级
	private static final int STATUS_COUNTRY = 1;
	private static final int STATUS_PROVINCE = 2;
	private static final int STATUS_CITY = 3;
	/**
	 * Static, so the current level outlives a single instance. It is reset to the country level
	 * only when a non-empty country list loads.
	 */
	private static int mStatus = STATUS_COUNTRY;

	/**
	 * The codes chosen so far. Picking a new country clears the province and city codes, and the
	 * codes are joined with dots into mLocationCode.
	 */
	private String mCountryCode = "";
	private String mProvinceCode = "";
	private String mCityCode = "";

	/**
	 * Values 1 to 4 load a list and 10 redraws the current one. Value 4 is used when a country has
	 * no provinces.
	 */
	private static final int WHAT_GET_COUNTRY_NAMES_AND_CODES = 1;
	private static final int WHAT_GET_PROVINCE_NAMES_AND_CODES = 2;
	private static final int WHAT_GET_CITY_NAMES_AND_CODES = 3;
	private static final int WHAT_GET_CITY_NAMES_AND_CODES_NO_PROVINCE = 4;
	private static final int WHAT_UPDATE_LIST_VIEW = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled) {
			DebugLog.log("SelectLocationActivity-->" + "onCreate");
		}
		setContentView(R.layout.activity_selectprovince);
		// 加载进度花
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		mTitleTextView.setText(R.string.activity_select_country_title);
		mListView = (ListView) findViewById(R.id.listview_id_provincelist);
		// Handler messages are handled on this thread after onCreate returns, so the country list
		// is parsed and shown only then.
		mHandler.sendEmptyMessage(WHAT_GET_COUNTRY_NAMES_AND_CODES);
	}

	@Override
	public void onBackPressed() {
		// Back moves up one level instead of leaving, except from the country list. From cities it
		// goes to provinces only if the country had any. If mProvinceList is still null, the level
		// stays as it is.
		if (mStatus == STATUS_COUNTRY) {
			super.onBackPressed();
		} else if (mStatus == STATUS_PROVINCE) {
			mStatus = STATUS_COUNTRY;
		} else if (mStatus == STATUS_CITY) {
			// 没有省的选择项时直接返回国家列表
			if (mProvinceList != null) {
				if (mProvinceList.size() > 0) {
					mStatus = STATUS_PROVINCE;
				} else {
					mStatus = STATUS_COUNTRY;
				}
			}
		}
		BehaviorTally.recordTrace(160070027);// 选择地区.
		// The list is redrawn for the new level even when super.onBackPressed has just been
		// called.
		mHandler.sendEmptyMessage(WHAT_UPDATE_LIST_VIEW);
	}

	@Override
	public void onClick(View v) {
	}

	// 设置好地区之后返回结果
	private void returnLocation() {
		Intent data = new Intent();
		data.putExtra(ACTIVITY_RESULT_LOCATION_CODE, mLocationCode);
		setResult(RESULT_OK, data);
		finish();
	}

	// 发送给后台
	private void sendToServer(String locationCode) {
		// 检测联网状态
		if (NetworkUtil.isNetworkAvailable(this)) {
			// The code is sent as user-info type 5. The reply arrives in the callback and is
			// handled by showHint.
			Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_SET_USERINFO");
			intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_CONTENT", locationCode);
			intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_TYPE", 5);
			this.sendAction(intent, new ActionCallback() {

				@Override
				public void callback(Intent intent) {
					showHint(intent);
				}
			});
		} else {
			// Without a network nothing is sent, and the activity stays open on the current list.
			DialogToasts.makeToast(this, "资料修改失败，请重试", Toast.LENGTH_LONG).show();
		}
	}

	// Toast 提示
	private void showHint(Intent intent) {
		// A missing status extra reads as -1 and counts as failure. On 200 the code is put on the
		// Intent that started this activity and returned as the result.
		int statusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		switch (statusCode) {
		case 200:
			Intent data = getIntent();
			data.putExtra(ACTIVITY_RESULT_LOCATION_CODE, mLocationCode);
			setResult(RESULT_OK, data);
			finish();

			break;
		default:
			DialogToasts.makeToastFromResource(this, R.string.activity_editusername_toast_fail,
					Toast.LENGTH_LONG).show();
			break;
		}

	}

	/**
	 * @description 获取所有国家的名称和代码
	 * @return 每项为 {国家名称, 国家代码}
	 */
	private List<String[]> getCountryList() {
		// An empty filter list makes getAreaNameAndCodeMapList return countries.
		return getAreaNameAndCodeMapList(this, R.xml.world_country_province_city,
				new ArrayList<String>());
	}

	/**
	 * @return 每项为 {省名称, 省代码}
	 */
	private List<String[]> getProvinceList() {
		List<String> arrayLists = new ArrayList<String>();
		arrayLists.add(mCountryCode);
		return getAreaNameAndCodeMapList(this, R.xml.world_country_province_city, arrayLists);
	}

	/**
	 * @return 每项为 {市名称, 市代码}
	 */
	private List<String[]> getCityList(boolean hasProvince) {
		List<String> arrayLists = new ArrayList<String>();
		List<String[]> list;

		// With a province, cities come from that province's block. Without one, every City tag
		// under the country is taken.
		if (hasProvince) {
			arrayLists.add(mCountryCode);
			arrayLists.add(mProvinceCode);
			list = getAreaNameAndCodeMapList(this, R.xml.world_country_province_city, arrayLists);
		} else {
			arrayLists.add(mCountryCode);
			list = getCityNameAndCodeMapList(this, R.xml.world_country_province_city, arrayLists);
		}
		return list;
	}

	/**
	 * @description 获取国家、省或市的 name&code
	 * @param context
	 * @param resXmlId
	 *            res/xml 下的地区文件
	 * @param arrayLists
	 *            为空时，代表为获取国家地区
	 * *** arrayLists 为1*** 获取省 该list index0为 国家Code
	 * *** arrayLists 为2*** 获取城市 该list index0为 国家Code ; index1为省Code
	 * */
	private List<String[]> getAreaNameAndCodeMapList(Context context, int resXmlId,
			List<String> arrayLists) {
		// Reads the XML once. For each Country, Province or City tag, attribute 0 is taken as the
		// name and attribute 1 as the code. spCode and spProvice hold the code of the enclosing
		// country or province while its children are read, and are cleared when a tag of the same
		// kind with a different code starts.
		List<String[]> list = new ArrayList<String[]>();
		// 当前匹配到的国家代码
		String spCode = "";
		// 当前匹配到的省代码
		String spProvice = "";
		// 需要过滤的特殊地区
		String[] specialName = getResources().getStringArray(R.array.select_location_special);
		// 特殊地区代码
		String[] specialCode = getResources().getStringArray(R.array.select_location_special_code);

		// 从res/xml查找文件
		XmlResourceParser xmlParser = context.getResources().getXml(resXmlId);
		try {

			while (xmlParser.getEventType() != XmlResourceParser.END_DOCUMENT) {

				if (xmlParser.getEventType() == XmlPullParser.START_TAG) {
					String startTagName = xmlParser.getName();
					// 如果传递变量为空则获取所有国家地区 ; 排除特殊地区
					if (arrayLists.size() == 0) {
						if (startTagName.equals("Country")) {
							// Countries whose name equals any of the first three special names are
							// left out, so the special-name array needs at least three entries.
							if (!xmlParser.getAttributeValue(0).equals(specialName[0])
									&& !xmlParser.getAttributeValue(0).equals(specialName[1])
									&& !xmlParser.getAttributeValue(0).equals(specialName[2])) {
								list.add(new String[] { xmlParser.getAttributeValue(0),
										xmlParser.getAttributeValue(1) });
							}
						}
					} else {

						// 获取传递变量参数， 目前用于传递国家代码。
						if (arrayLists.size() == 1) {
							String countryKey = arrayLists.get(0);
							if (startTagName.equals("Country")) {
								if (xmlParser.getAttributeValue(1).equals(countryKey)) {
									spCode = countryKey;
								} else {
									spCode = "";
								}
							}
							if (startTagName.equals("Province")) {
								// Provinces are collected only while the last Country tag matched,
								// so each one belongs to the requested country.
								if (xmlParser.getAttributeCount() > 0 && !TextUtils.isEmpty(spCode)) {
									list.add(new String[] { xmlParser.getAttributeValue(0),
											xmlParser.getAttributeValue(1) });
								}
							}

						} else if (arrayLists.size() == 2) {
							String countryKey = arrayLists.get(0);
							String spKey = arrayLists.get(1);
							if (startTagName.equals("Country")) {
								if (xmlParser.getAttributeValue(1).equals(countryKey)) {
									spCode = countryKey;
									// 添加特殊地区。
									if (spCode.equals("CN")) {
										if (spKey.equals(specialCode[0])) {
											list.add(new String[] { specialName[0], specialCode[0] });
										} else if (spKey.equals(specialCode[1])) {
											list.add(new String[] { specialName[1], specialCode[1] });
										} else if (spKey.equals(specialCode[2])) {
											list.add(new String[] { specialName[2], specialCode[2] });
										}
									}
								} else {
									spCode = "";
								}
							}
							if (startTagName.equals("Province")) {
								if (xmlParser.getAttributeCount() > 0) {
									if (xmlParser.getAttributeValue(1).equals(spKey)) {
										spProvice = spKey;
									} else {
										spProvice = "";
									}
								}
							}

							// A city is taken only when both its country and its province match.
							if (startTagName.equals("City")) {
								if (xmlParser.getAttributeCount() > 0 && !TextUtils.isEmpty(spCode)
										&& !TextUtils.isEmpty(spProvice)) {
									list.add(new String[] { xmlParser.getAttributeValue(0),
											xmlParser.getAttributeValue(1) });
								}
							}
						}

					}
				} else if (xmlParser.getEventType() == XmlPullParser.END_TAG) {
				} else if (xmlParser.getEventType() == XmlPullParser.TEXT) {
				}
				xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			PrinofenLog.error(fTag, e.getMessage());
		} catch (IOException e) {
			PrinofenLog.error(fTag, e.getMessage());
		} finally {
			xmlParser.close();
		}
		// 添加特殊地区。
		if (arrayLists.size() == 1 && !TextUtils.isEmpty(arrayLists.get(0))
				&& arrayLists.get(0).equals("CN")) {
			for (int i = 0; i < specialCode.length; i++) {
				list.add(new String[] { specialName[i], specialCode[i] });
			}
		}

		return list;
	}

	private List<String[]> getCityNameAndCodeMapList(Context context, int resXmlId,
			List<String> arrayLists) {
		// Province tags are ignored here, so every City under the matched country is collected. A
		// filter list whose size is not 1 yields an empty list.
		List<String[]> list = new ArrayList<String[]>();
		// 当前匹配到的国家代码
		String spKey = "";

		// 从res/xml查找文件
		XmlResourceParser xmlParser = context.getResources().getXml(resXmlId);
		try {

			while (xmlParser.getEventType() != XmlResourceParser.END_DOCUMENT) {

				if (xmlParser.getEventType() == XmlPullParser.START_TAG) {
					String startTagName = xmlParser.getName();
					if (arrayLists.size() == 0) {
					} else {
						// 获取传递变量参数， 目前用于传递国家代码。
						if (arrayLists.size() == 1) {
							String countryKey = arrayLists.get(0);
							if (startTagName.equals("Country")) {
								if (startTagName.equals("Country")) {
									if (xmlParser.getAttributeValue(1).equals(countryKey)) {
										spKey = countryKey;
									} else {
										spKey = "";
									}
								}
							}

							if (startTagName.equals("City")) {
								if (xmlParser.getAttributeCount() > 0 && !TextUtils.isEmpty(spKey)) {
									list.add(new String[] { xmlParser.getAttributeValue(0),
											xmlParser.getAttributeValue(1) });
								}
							}
						}
					}
				} else if (xmlParser.getEventType() == XmlPullParser.END_TAG) {
				} else if (xmlParser.getEventType() == XmlPullParser.TEXT) {
				}
				xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			PrinofenLog.error(fTag, e.getMessage());
		} catch (IOException e) {
			PrinofenLog.error(fTag, e.getMessage());
		} finally {
			xmlParser.close();
		}

		return list;
	}

	class LocationListAdapter extends BaseAdapter {
		private List<String[]> mLocationNameList;
		private View view;
		private TextView provinceNameTextView;

		/**
		 * Only the list reference is stored. getView reads each row's name from index 0 of its
		 * entry.
		 */
		public void setLocationList(List<String[]> locationList) {
			this.mLocationNameList = locationList;
			view = getLayoutInflater().inflate(R.layout.item_selectprovince, null);
			provinceNameTextView = (TextView) view
					.findViewById(R.id.textview_selectprovince_listitem_provincename);
		}

		@Override
		public int getCount() {
			return mLocationNameList != null ? mLocationNameList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mLocationNameList != null ? mLocationNameList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View newView = null;
			// New rows store a ViewHolder in their tag. Recycled rows reuse it and only change the
			// text.
			if (convertView == null) {
				newView = LayoutInflater.from(SelectLocationActivity.this).inflate(
						R.layout.item_selectprovince, null);
				ViewHolder holder = new ViewHolder();
				holder.provinceNameTextView = (TextView) newView
						.findViewById(R.id.textview_selectprovince_listitem_provincename);
				holder.provinceNameTextView.setText(mLocationNameList.get(position)[0]);
				newView.setTag(holder);
			} else {
				newView = convertView;
				((ViewHolder) newView.getTag()).provinceNameTextView
						.setText(mLocationNameList.get(position)[0]);
			}
			return newView;
		}

		/**
		 * 缓存 containView
		 * 
		 */
		private class ViewHolder {
			TextView provinceNameTextView;
		}

	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_GET_COUNTRY_NAMES_AND_CODES:
				// Nothing is drawn if the country list comes back empty.
				mCountryList = getCountryList();
				if (mCountryList != null) {
					if (mCountryList.size() > 0) {
						mStatus = STATUS_COUNTRY;
						mHandler.sendEmptyMessage(WHAT_UPDATE_LIST_VIEW);
					}
				}
				break;
			case WHAT_GET_PROVINCE_NAMES_AND_CODES:
				// A country without provinces goes straight to loading its cities. mStatus stays
				// at the country level until those cities arrive.
				mProvinceList = getProvinceList();
				if (mProvinceList != null) {
					if (mProvinceList.size() > 0) {
						mStatus = STATUS_PROVINCE;
						mHandler.sendEmptyMessage(WHAT_UPDATE_LIST_VIEW);
					} else if (mProvinceList.size() == 0) {

						mHandler.sendEmptyMessage(WHAT_GET_CITY_NAMES_AND_CODES_NO_PROVINCE);

					}
				}
				break;
			case WHAT_GET_CITY_NAMES_AND_CODES:// 省或特殊地区下面的市
				// An empty city list leaves the province list on screen and sends nothing.
				mCityList = getCityList(true);
				if (mCityList != null) {
					if (mCityList.size() > 0) {
						mStatus = STATUS_CITY;
						mHandler.sendEmptyMessage(WHAT_UPDATE_LIST_VIEW);
					}
				}
				break;
			case WHAT_GET_CITY_NAMES_AND_CODES_NO_PROVINCE:// 国家下面的市
				mCityList = getCityList(false);
				if (mCityList != null) {
					if (mCityList.size() > 0) {
						mStatus = STATUS_CITY;
						mHandler.sendEmptyMessage(WHAT_UPDATE_LIST_VIEW);
					} else {
						// A country with neither provinces nor cities is submitted as its code
						// plus a dot, so AA gives "AA.".
						mLocationCode = mCountryCode + ".";
						sendToServer(mLocationCode);
					}
				}
				break;
			case WHAT_UPDATE_LIST_VIEW:
				// A new adapter and listener are set on every redraw, and the listener reads
				// mStatus at click time to decide what the tap selects.
				LocationListAdapter listAdapter = new LocationListAdapter();
				if (mStatus == STATUS_COUNTRY) {
					mTitleTextView.setText(R.string.activity_select_country_title);
					listAdapter.setLocationList(mCountryList);
				} else if (mStatus == STATUS_PROVINCE) {
					mTitleTextView.setText(R.string.activity_selectprovince_title);
					listAdapter.setLocationList(mProvinceList);
				} else if (mStatus == STATUS_CITY) {
					mTitleTextView.setText(R.string.activity_select_city_title);
					listAdapter.setLocationList(mCityList);

				}
				mListView.setAdapter(listAdapter);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (mStatus == STATUS_COUNTRY) {
							// Picking a country clears the province and city codes so values from
							// an earlier pass are not reused.
							mCountryCode = ((String[]) mListView.getAdapter().getItem(position))[1];
							mProvinceCode = "";
							mCityCode = "";
							mHandler.sendEmptyMessage(WHAT_GET_PROVINCE_NAMES_AND_CODES);
						} else if (mStatus == STATUS_PROVINCE) {
							mProvinceCode = ((String[]) mListView.getAdapter().getItem(position))[1];
							mHandler.sendEmptyMessage(WHAT_GET_CITY_NAMES_AND_CODES);
						} else if (mStatus == STATUS_CITY) {
							mCityCode = ((String[]) mListView.getAdapter().getItem(position))[1];
							// Joins country, province (or the country again when none was picked)
							// and city, each followed by a dot. For example, AA, BB, CC gives
							// "AA.BB.CC.", and with no province it gives "AA.AA.CC.".
							String locationCode = mCountryCode + "."
									+ (TextUtils.isEmpty(mProvinceCode) ? mCountryCode : mProvinceCode)
									+ "." + mCityCode + ".";

							// For China, if the province is one of the special areas, the whole
							// code is replaced by that special code plus a dot.
							if (mCountryCode.equals("CN")) {
								String[] specialCode = getResources().getStringArray(
										R.array.select_location_special_code);
								for (int i = 0; i < specialCode.length; i++) {
									if (mProvinceCode.equals(specialCode[i])) {
										locationCode = specialCode[i] + ".";
									}
								}
							}
							mLocationCode = locationCode;
							sendToServer(mLocationCode);
						}
					}
				});
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.log("SelectLocationActivity-->" + "onResume");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (DebugLog.enabled) {
			DebugLog.log("SelectLocationActivity-->" + "onDestroy");
		}
	}
}
