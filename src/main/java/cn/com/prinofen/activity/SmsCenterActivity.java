/*
 * Shows the SMS center screen, with entries for templates, records and a new message, plus an
 * optional special-holiday entry. onCreate must run initView first, because initListener and
 * initData use the views it looks up. The holiday data is a cached XML-like string in the global
 * shared store. If that string is missing, fails to parse or is out of date, the screen sends an
 * action to fetch it instead. When a holiday covering today has a url, the special entry is shown
 * and its url is kept for the click handler.
 */
package cn.com.prinofen.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.logic.SmsLogic;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.text.TextFormatter;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.view.SmsCenterItem;

import com.chinaMobile.MobileAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SmsCenterActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "SmsCenterActivity";
	private SmsCenterItem smsModel, smsGroup, smsRecord, smsSpecial;
	private Button newSms;
	/**
	 * Set only when a holiday covering today is found; the special entry's click opens it.
	 */
	private String specialUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_center);
		initView();
		initListener();
		initData();
	}

	private void initData() {
		smsModel.setData(R.drawable.sms_icon_model,
				getString(R.string.sms_model_title));
		smsRecord.setData(R.drawable.sms_icon_record,
				getString(R.string.sms_record_title));

		String specialHoliday = PrinofenConfig.GlobalShareStore.getString(
				"SMS_CENTER_SPECIALHOLIDAY", null);
		if (TextUtils.isEmpty(specialHoliday)) {
			sendAction(new Intent(SmsLogic.ACTION_GET_SPECIAL_HOLIDAY_SMS_NOTI));
		} else {
			// Any parse failure in the cached string, such as a missing or non-numeric date, falls
			// back to requesting fresh data.
			try {
				initSpecialHolidayData(specialHoliday);
			} catch (Exception e) {
				sendAction(new Intent(
						SmsLogic.ACTION_GET_SPECIAL_HOLIDAY_SMS_NOTI));
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void initSpecialHolidayData(String specialHoliday) {

		Long dayform = Long.parseLong(MessageObjectUtil.getAttributeValue(
				specialHoliday, "dayfrom"));
		Long dayto = Long.parseLong(MessageObjectUtil.getAttributeValue(
				specialHoliday, "dayto"));

		// Dates are written as yyyyMMdd, so the year comes first and a plain long comparison
		// orders days correctly.
		Long nowTime = Long.parseLong(new SimpleDateFormat("yyyyMMdd")
				.format(new Date()));

		// Both ends of the range are inclusive. Outside the range, the cache is treated as stale
		// and a refresh is requested.
		if (nowTime >= dayform && nowTime <= dayto) {

			String holiday_list = specialHoliday.substring(
					specialHoliday.indexOf("<holidaylist>")
							+ "<holidaylist>".length(),
					specialHoliday.indexOf("</holidaylist>"));
			// Splitting on the opening tag gives one piece per holiday, plus any text before the
			// first tag.
			String[] holiday = holiday_list.split("<holiday");
			for (int i = 0; i < holiday.length; i++) {

				// Pieces with no url are skipped before their dates are parsed.
				if (TextUtils.isEmpty(MessageObjectUtil
						.getAttributeValue(holiday[i], "url"))) {
					continue;
				}
				long holidaydayfrom = Long.parseLong(MessageObjectUtil
						.getAttributeValue(holiday[i], "dayfrom"));
				long holidaydayto = Long.parseLong(MessageObjectUtil
						.getAttributeValue(holiday[i], "dayto"));

				// The first holiday whose inclusive range contains today wins, and the break stops
				// the search.
				if (nowTime >= holidaydayfrom && nowTime <= holidaydayto) {

					// The url is unescaped from XML entities before use, so &amp; becomes &.
					specialUrl = TextFormatter
							.unescapeXml(MessageObjectUtil.getAttributeValue(
									holiday[i], "url"));
					smsSpecial.setData(R.drawable.sms_icon_special,
							MessageObjectUtil.getAttributeValue(holiday[i],
									"name"));
					smsSpecial.setVisibility(View.VISIBLE);
					findViewById(R.id.sms_special_line).setVisibility(
							View.VISIBLE);
					break;
				}
			}
		} else {
			sendAction(new Intent(SmsLogic.ACTION_GET_SPECIAL_HOLIDAY_SMS_NOTI));
		}

	}

	private void initListener() {
		smsModel.setOnClickListener(this);
		smsRecord.setOnClickListener(this);
		smsGroup.setOnClickListener(this);
		newSms.setOnClickListener(this);
		smsSpecial.setOnClickListener(this);
	}

	private void initView() {
		setTitle(R.string.sms_center_title);
		smsModel = (SmsCenterItem) findViewById(R.id.sms_model);
		smsRecord = (SmsCenterItem) findViewById(R.id.sms_record);
		smsGroup = (SmsCenterItem) findViewById(R.id.sms_group);
		newSms = (Button) findViewById(R.id.bt_new_sms);
		smsSpecial = (SmsCenterItem) findViewById(R.id.sms_special);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		PrinofenLog.debug(TAG, "" + id);
		if (id == newSms.getId()) {
			MobileAgent.onEvent(this, "101_006");
			// 写短信
			Intent intent = new Intent(this, SmsSendActivity.class);
			startActivity(intent);
		} else if (id == smsModel.getId()) {
			// 短信模板
			MobileAgent.onEvent(this, "101_004");
			Intent intent = new Intent(this, SMSTemplateActivity.class);
			startActivity(intent);
		} else if (id == smsRecord.getId()) {
			// 短信记录
			Intent intent = new Intent(this, SmsRecordActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
		} else if (id == smsSpecial.getId()) {
			// Reachable only once the entry is visible, which happens in the same step that sets
			// specialUrl.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(specialUrl));
			startActivity(intent);
		}
	}

}
