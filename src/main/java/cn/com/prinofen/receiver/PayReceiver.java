/*
 * Saves a payment result string from a broadcast into the private "PayState" preferences, under a
 * key chosen beforehand. init must run before any broadcast arrives or saveResult is called,
 * because both rely on the static context and key it sets.
 */
package cn.com.prinofen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.fxpay.Order;

public class PayReceiver extends BroadcastReceiver {

	/**
	 * Static, so each receiver instance the system creates per broadcast can reach the context
	 * that init stored.
	 */
	private static Context appContext;
	private static String payKey;

	/**
	 * 初始化广播接收器
	 * @param key
	 * 支付状态的key值
	 */
	public static void init(Context context, String key) {
		appContext = context.getApplicationContext();
		payKey = key;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String result = intent.getStringExtra("result");
		Order order = (Order) intent.getSerializableExtra("order");
		PrinofenLog.log("TestReceiver", "result>>>>" + result);
		// An empty or missing result is not saved, so any earlier stored value stays.
		if (!TextUtils.isEmpty(result))
			saveResult(result, payKey);
	}

	public static boolean saveResult(String result, String key) {
		SharedPreferences.Editor et = appContext.getSharedPreferences("PayState", Context.MODE_PRIVATE).edit();
		et.putString(key, result);
		// commit writes synchronously and returns whether the write succeeded.
		return et.commit();

	}

}
