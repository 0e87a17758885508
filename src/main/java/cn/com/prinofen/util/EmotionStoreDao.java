/*
 * Stores a short "recently used expressions" list through the content provider, and starts the
 * expression shop once. saveExpression counts the rows, inserts the expression or refreshes its
 * timestamp, and then drops the oldest row once the count went over eight. Each query method
 * closes its cursor in finally and swallows exceptions, returning 0, false or "" as a fallback.
 */
package cn.com.prinofen.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.activity.V5IFeixinCallback;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.expression.shop.Em;
import cn.com.prinofen.expression.shop.FeixinEmShop;
import cn.com.prinofen.expression.shop.FxEmContext;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;

public class EmotionStoreDao {
	private static EmotionStoreDao instance;

	private EmotionStoreDao() {
	}

	/**
	 * Created on first call without locking; the instance holds no state of its own.
	 */
	public static EmotionStoreDao getInstance() {
		if (instance == null) {
			instance = new EmotionStoreDao();
		}
		return instance;
	}
	
	/**
	 * The shop is set up only when it is not initialised yet; the shop address comes from the
	 * config for the login name, and the shop's emotions are then scanned. The membership log line
	 * is written on every call.
	 */
	public static void initShop(Context context,Activity activity) {
		if (!FeixinEmShop.getInstance().ismInit()) {
			FxEmContext fxcontext = new FxEmContext();
			fxcontext.ctx = context;
			String ownid = Account2.getLoginName();
			String url = ConfigReader.getString(context, ownid, "brow-shop-address", null);
			FeixinEmShop.getInstance().init(PrinofenConfig.UserShareStore.getString("EMTION_SHOP",""), url, "" + Account2.getUserId(), fxcontext, new V5IFeixinCallback(activity));
			
			EmotionParser.getInstance(context).scanShopEmotions(context);
		}
		PrinofenLog.log("EmtionShopUtils",  "lv =======0 表示非会员，1表示会员======>>>>>>>> " + (Account2.hasServiceCode50()?1:0));
	}
	
	/*
	 *向数据库保存最近使用的表情，查询--插入--删除
	 *超出8条
	 */
	public void saveExpression(Context context, Em em, String package_id, String package_name) {
		// The count is taken before saving, so the trim decision uses the earlier size. For
		// example, nine rows plus a new insert make ten, and deleting the oldest leaves nine;
		// refreshing an existing row leaves eight.
		int count = getExpressionCount(context);
		saveOrUpdate(context, em, package_id, package_name);
		if (count > 8) {
			deleteFirstExpression(context);
		}
	}

	private void saveOrUpdate(Context context, Em em, String package_id, String package_name) {
		if (existsExpression(context, em.getmId())) {
			updateCreateDate(context, em, package_id);
		} else {
			insertExpression(context, em, package_id, package_name);
		}
	}

	public void deleteFirstExpression(Context context) {
		String id = getOldestExpressionId(context);
		context.getContentResolver().delete(ProviderUris.recentlyExpressionUri, "expression_id = ?", new String[]{id});
	}
	
	public int deleteByPackageId(Context context, String package_id) {
		return context.getContentResolver().delete(ProviderUris.recentlyExpressionUri, "expression_package_id = ? ", new String[] { package_id });
	}

	public int getExpressionCount(Context context){
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ProviderUris.recentlyExpressionUri, null, null, null, null);
			return cursor.getCount();
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	public boolean existsExpression(Context context, String expression_id) {

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ProviderUris.recentlyExpressionUri, null, "expression_id = ?", new String[] { expression_id }, null);
			if (cursor.getCount() > 0) {
				return true;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * The sort order carries "limit 1", so at most one row comes back; with no rows the method
	 * returns "".
	 */
	public String getOldestExpressionId(Context context){
	
		Cursor cursor = null;
		String id = "";
		try {
			cursor = context.getContentResolver().query(ProviderUris.recentlyExpressionUri, new String[] { "expression_id" }, null, null, "expression_create_date ASC limit 1");
			if (cursor != null) {
				while(cursor.moveToNext()){
					id = cursor.getString(0);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return id;
	}

	public void insertExpression(Context context, Em em, String package_id, String package_name) {
		String id = em.getmId();
		String name = em.getmName();
		String tip = em.getmTip();
		String filename = em.getmIcon();
		String source = em.getmImage();
		ContentValues cv = new ContentValues();
		cv.put("expression_id", id);
		cv.put("expression_package_id", em.getPkgId());
		cv.put("expression_name", name);
		// expression_type is filled from the package_id argument, while expression_package_id
		// comes from the Em itself.
		cv.put("expression_type", package_id);
		cv.put("expression_tip", tip);
		cv.put("expression_icon", filename);
		cv.put("expression_image", source);
		cv.put("expression_create_date", System.currentTimeMillis());
		context.getContentResolver().insert(ProviderUris.recentlyExpressionUri, cv);
			
	}

	/**
	 * Refreshing the timestamp makes this row the newest, so getOldestExpressionId will not pick
	 * it next.
	 */
	public int updateCreateDate(Context context, Em em, String package_id) {
		String expression_id = em.getmId();
		ContentValues cv = new ContentValues();
		cv.put("expression_create_date", System.currentTimeMillis());
		return context.getContentResolver().update(ProviderUris.recentlyExpressionUri, cv, "expression_id = ?", new String[] { expression_id });
	}
	
}
