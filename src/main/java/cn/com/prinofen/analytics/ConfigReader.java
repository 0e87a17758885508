/*
 * Reads and writes the navigation configuration kept in a content provider as two tables: node
 * rows (a name and version per account) and info rows (key/value pairs tied to a node id and an
 * account). saveOrUpdateNav syncs the stored nodes with a freshly received node-version map in two
 * batches. The first batch deletes, updates and inserts node rows; the second re-queries node ids
 * so info rows can be inserted against them. Lookups read one nav_value by key, optionally limited
 * to an account, and fall back to a default. The many alias methods forward to those lookups or to
 * lookupInlineValue, which picks one entry from a "{k|v;k|v}" string.
 */
package cn.com.prinofen.analytics;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.test.Stopwatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 导航相关
 *
 */
public final class ConfigReader {

	
	/**
	 * 查询导航中的某一项配置
	 * @param context {@link android.content.Context Context}上下文
	 * @param name 配置名称
	 * @param defaultValue 默认值
	 * @return 查询的值,或默认值
	 */
	public static String getNavValue(Context context,String name,String defaultValue){
		String value = null;
		Cursor cursor = null;
		try {
			String selection = "nav_key=?";
			// nav_key is matched across every account, so when several accounts store the same key
			// the first row the provider returns wins.
			cursor = context.getContentResolver().query(ProviderUris.navInfoUri, new String[]{"nav_value"}, selection, new String[]{name}, null);
			if(cursor!=null){
				if (cursor.moveToFirst()) {
					value = cursor.getString(0);
				}
			}
		} catch (Exception e) {
			// A failed query is only logged; value stays null and the default is returned.
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		//未查到则返回默认值
		if(value==null){
			value = defaultValue;
		}
		return value;
	}
	
	/**
	 * @param context
	 * 		上下文
	 * @param account
	 * 		登陆账号名
	 * @param name
	 * 		配置名称
	 * @param defaultValue
	 * 		默认值
	 * @return
	 * 		查询的值,或默认值
	 * @description	获取指定账号的导航配置
	 */
	public static String getAccountNavValue(Context context,String account ,String name,String defaultValue){
		String value = null;
		Cursor cursor = null;
		// A null or empty account skips the query entirely, so the default is returned.
		if(!TextUtils.isEmpty(account)){
			try {
				String selection = "account_name=? AND nav_key=?";
				cursor = context.getContentResolver().query(ProviderUris.navInfoUri, new String[]{"nav_value"}, selection, new String[]{account,name}, null);
				if(cursor!=null){
					if (cursor.moveToFirst()) {
						value = cursor.getString(0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The cursor is closed here and set to null so the finally block does not close it
				// a second time.
				if(cursor!=null && !cursor.isClosed()){
					cursor.close();
					cursor = null;
				}
			}finally{
				if(cursor!=null){
					cursor.close();
				}
			}
		}
		//未查到则返回默认值
		if(value==null){
			value = defaultValue;
		}
		return value;
	}

	
	/**
	 * The name under which the account's navigation is stored (saveOrUpdateNav: the login name),
	 * where a caller names the signed-in account by its sid or user id.
	 */
	private static String accountName(Object account) {
		boolean signedIn = account instanceof Integer
				&& ((Integer) account == Account2.getSid() || (Integer) account == Account2.getUserId());
		// Any other non-null account uses its string form, e.g. an unmatched 42 becomes "42"; null
		// stays null, which getAccountNavValue answers with the default.
		return signedIn ? Account2.getLoginName() : account == null ? null : String.valueOf(account);
	}

	/*
	 * Other names of getAccountNavValue (context, account, name, default), getNavValue (context,
	 * name, default) and lookupInlineValue (key, inline config), as callers use them.
	 */
	public static String getConfigValue(Context context, Object account, String name, String defaultValue) {
		return getAccountNavValue(context, accountName(account), name, defaultValue);
	}

	public static String getValue(Context context, Object account, String name, String defaultValue) {
		return getAccountNavValue(context, accountName(account), name, defaultValue);
	}

	public static String readConfig(Context context, Object account, String name, String defaultValue) {
		return getAccountNavValue(context, accountName(account), name, defaultValue);
	}

	public static String getConfig(Context context, Object account, String name, String defaultValue) {
		return getAccountNavValue(context, accountName(account), name, defaultValue);
	}

	public static String getString(Context context, Object account, String name, String defaultValue) {
		return getAccountNavValue(context, accountName(account), name, defaultValue);
	}

	public static String read(Context context, Object account, String name, String defaultValue) {
		return getAccountNavValue(context, accountName(account), name, defaultValue);
	}

	public static String readString(Context context, Object account, String name, String defaultValue) {
		return getAccountNavValue(context, accountName(account), name, defaultValue);
	}

	public static String readValue(Context context, Object account, String name, String defaultValue) {
		return getAccountNavValue(context, accountName(account), name, defaultValue);
	}

	public static String buildUrl(Context context, Object account, String name, String defaultValue) {
		return getAccountNavValue(context, accountName(account), name, defaultValue);
	}

	public static String getUserConfig(Context context, Object account, String name, String defaultValue) {
		return getAccountNavValue(context, accountName(account), name, defaultValue);
	}

	public static String getProperty(Context context, Object account, String name, String defaultValue) {
		return getAccountNavValue(context, accountName(account), name, defaultValue);
	}

	public static String getConfigUrl(Context context, Object account, String name, String defaultValue) {
		return getAccountNavValue(context, accountName(account), name, defaultValue);
	}

	public static String getConfig(Context context, String name, String defaultValue) {
		return getNavValue(context, name, defaultValue);
	}

	public static String getString(Context context, String name, String defaultValue) {
		return getNavValue(context, name, defaultValue);
	}

	public static String getValue(Context context, String name, String defaultValue) {
		return getNavValue(context, name, defaultValue);
	}

	public static String read(Context context, String name, String defaultValue) {
		return getNavValue(context, name, defaultValue);
	}

	public static String getConfigValue(Context context, String name, String defaultValue) {
		return getNavValue(context, name, defaultValue);
	}

	public static String readConfig(Context context, String name, String defaultValue) {
		return getNavValue(context, name, defaultValue);
	}

	/**
	 * Unlike the groups above, this one reads no stored data; it only parses the value string
	 * passed in.
	 */
	public static String resolveUrl(String key, String value) {
		return lookupInlineValue(key, value);
	}

	public static String getConfigValue(String key, String value) {
		return lookupInlineValue(key, value);
	}

	public static String getValue(String key, String value) {
		return lookupInlineValue(key, value);
	}

	public static String buildUrl(String key, String value) {
		return lookupInlineValue(key, value);
	}

	public static String getUrl(String key, String value) {
		return lookupInlineValue(key, value);
	}

	public static String getUrlFromConfig(String key, String value) {
		return lookupInlineValue(key, value);
	}

	public static String getServerHost(String key, String value) {
		return lookupInlineValue(key, value);
	}

	public static String getUrlByKey(String key, String value) {
		return lookupInlineValue(key, value);
	}

	public static String selectAddress(String key, String value) {
		return lookupInlineValue(key, value);
	}

	public static String getConfig(String key, String value) {
		return lookupInlineValue(key, value);
	}

	/** Deletes the navigation configuration kept for the account. */
	public static void clearConfig(Context context, String account) {
		// The row count from deleteAccountNav is discarded.
		deleteAccountNav(context, account);
	}

	/**
	 * 通过key 值查询内联配置的value
	 * <p>
	 * 内联配置形如 {key1|value1;key2|value2}
	 * 
	 * @param key 
	 * 		要查询的key
	 * @param value
	 * 		内联配置字符串
	 * @return 失败返回原value, 成功返回查询结果
	 */
	public static String lookupInlineValue(String key , String value){
		String strValues = null;
		// Without a non-empty key, or a value containing both braces, the value is returned
		// unchanged.
		if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && value.contains("{") && value.contains("}")){
			// Every brace is removed, not only the outer pair, before splitting on ';'.
			strValues = value.trim().replace("{", "").replace("}", "");
			String[] tmpVal = strValues.split(";");
			if(tmpVal!=null){
				for (String string : tmpVal) {
					String[] temp=string.split("\\|");
					if(temp!=null&&temp.length==2){
						// First match wins: for "{a|1;b|2}" and key "b" the pairs are "a|1" and
						// "b|2", so "2" is returned; key "c" matches nothing and the whole
						// original string comes back. A part such as "x|y|z" splits into three and
						// is skipped.
						if(key.equals(temp[0])){
							return temp[1];
						}
					}
				}
			}
		}
		return value;
	}

	
	/**
	 * 保存/更新导航情况
	 *  <br/> 如果本次请求的NodeMap中没有sql数据中的key，表示这个key被删除，删除node表中该节点
	 *  <br/> 如果本次请求的NodeMap和sql数据中的key和version都相等，表示这部分数据未变化，不做任何操作
	 *  <br/> 如果本次请求的NodeMap的key都有，但是version不同，则更新node表version，info表删除后重新加入
	 *  <br/> 如果本次请求的NodeMap中有sql数据中没有的key，则直接插入node表，info表再相应插入
	 * @param context {@link android.content.Context Context}上下文
	 * @param accountName 登录帐号名
	 * @param nodeVersionMap 导航中各节点版本号信息Map
	 * @param navConfig 导航中各节点下的具体配置的Map
	 */
	public static void saveOrUpdateNav(Context context,String accountName ,Map<String,String> nodeVersionMap,Map<String,Map<String,String>> navConfig){
		Stopwatch.start("saveOrUpdateNav");
		// Nothing is written when accountName is empty or nodeVersionMap is null. Both maps passed
		// in are modified, because handled nodes are removed from them during the sync.
		if(!TextUtils.isEmpty(accountName) && nodeVersionMap!=null){
			final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			Cursor cursor = null;
			try {
				Stopwatch.start("query");
				// The first pass compares each stored node of this account with the new versions:
				// a stored node absent from the new map is deleted by its _id, and delete, update
				// and insert operations are queued for a single batch.
				cursor = context.getContentResolver().query(ProviderUris.navNodeUri, new String[]{"_id","node_name","version"}, "account_name = ? ", new String[]{accountName}, null);
				Stopwatch.stop("query");
				
				Stopwatch.start("moveToNext");
				if(cursor!=null && cursor.moveToFirst()){
					List<String> temps = new ArrayList<String>();
					List<String> updated = new ArrayList<String>();
					while (!cursor.isAfterLast()) {
						int nodeId_old =cursor.getInt(cursor.getColumnIndex("_id"));
						String nodeName_old =cursor.getString(cursor.getColumnIndex("node_name"));
						String version_old =cursor.getString(cursor.getColumnIndex("version"));
						//如果本次请求的NodeMap中没有sql数据中的key，表示这个key被删除
						if(!nodeVersionMap.containsKey(nodeName_old)){
							//删除该节点
							operations.add(ContentProviderOperation.newDelete(ProviderUris.navNodeUri).withSelection("account_name = ? AND _id = ?", new String[]{accountName,String.valueOf(nodeId_old)}).build());
						}
						//如果本次请求的NodeMap和sql数据中的key和version都相等，表示这部分数据未变化
						else if(nodeVersionMap.containsKey(nodeName_old) && TextUtils.equals(version_old, nodeVersionMap.get(nodeName_old))){
							// Nodes with an unchanged version are collected and later removed from
							// both maps, so neither their node row nor their info rows are
							// rewritten.
							temps.add(nodeName_old);
						}else if(nodeVersionMap.containsKey(nodeName_old) && !TextUtils.equals(version_old, nodeVersionMap.get(nodeName_old))){
							//如果本次请求的NodeMap的key都有，但是version不同，则更新node表version，info表删除后重新加入
							//本地版本号为"0"的节点不做处理
							if(!TextUtils.equals(version_old, "0")){
								// Reached only when the stored version is not "0": the node row
								// gets the new version and its info rows are deleted, to be
								// re-inserted from navConfig in the second pass. A stored "0" node
								// keeps its name in nodeVersionMap, so the insert step below adds
								// a node row for it.
								ContentValues values = new ContentValues();
								values.put("version", nodeVersionMap.get(nodeName_old));
								operations.add(ContentProviderOperation.newUpdate(ProviderUris.navNodeUri).withSelection("account_name = ? AND node_name = ?", new String[]{accountName,nodeName_old}).withValues(values).build());
								operations.add(ContentProviderOperation.newDelete(ProviderUris.navInfoUri).withSelection("account_name = ? AND node_id = ?", new String[]{accountName,String.valueOf(nodeId_old)}).build());
								updated.add(nodeName_old);
							}
						}
						cursor.moveToNext();
						//如果本次请求的NodeMap中有sql数据中没有的key，则直接插入node表，info表再相应插入,这一部逻辑写在下面
					}
					//未变化的节点不再处理
					for (String temp : temps) {
						nodeVersionMap.remove(temp);
						if(navConfig!=null)
							navConfig.remove(temp);
					}
					temps.clear();
					//已更新版本的节点不再插入node表，info表仍按下面逻辑重新加入
					for (String name : updated) {
						// Updated names leave nodeVersionMap so no extra node row is inserted, but
						// stay in navConfig so their info rows are added again.
						nodeVersionMap.remove(name);
					}
					updated.clear();
				}
				Stopwatch.stop("moveToNext");
				// Whatever remains names nodes not stored yet, plus any skipped "0" nodes, and
				// each gets a node row with its version.
				if(!nodeVersionMap.isEmpty()){
					//sql中原数据没有这个key,那么就直接插入
					for (Entry<String, String> nodeMapEntry : nodeVersionMap.entrySet()) {
						ContentValues values = new ContentValues();
						values.put("node_name", nodeMapEntry.getKey());
						values.put("version", nodeMapEntry.getValue());
						values.put("account_name", accountName);
						operations.add(ContentProviderOperation.newInsert(ProviderUris.navNodeUri).withValues(values).build());
					}
				}
				Stopwatch.start("applyBatch");
				try {
					// The node batch is applied before info rows are built because new nodes only
					// get their _id from the provider; a failure here is only logged and the
					// second pass still runs.
					context.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}
				Stopwatch.stop("applyBatch");
				operations.clear();
				Stopwatch.start("nodeAndValues");
				//用上面已插入的nodeId和配置共同插入进去
				if(cursor!=null)
					cursor.close();
				// The first cursor is closed and cleared so the variable can hold the second query
				// and the finally block closes at most that one.
				cursor = null;
				if(navConfig!=null&&!navConfig.isEmpty()){
					Map<String,Integer> nodeInfo = new HashMap<String,Integer>();
					// Maps each node name of the account to its current _id, including rows
					// inserted by the first batch.
					cursor = context.getContentResolver().query(ProviderUris.navNodeUri, new String[]{"_id","node_name","version"}, "account_name=? ", new String[]{accountName}, null);
					if(cursor!=null && cursor.moveToFirst()){
						while (!cursor.isAfterLast()) {
							int nodeId_old =cursor.getInt(cursor.getColumnIndex("_id"));
							String nodeName_old =cursor.getString(cursor.getColumnIndex("node_name"));
							nodeInfo.put(nodeName_old, nodeId_old);
							cursor.moveToNext();
						}
					}
					for (Entry<String, Map<String, String>> infoMap: navConfig.entrySet()) {
						for (Entry<String, String> keyValMap : infoMap.getValue().entrySet()) {
							// _nodeId is null when navConfig names a node with no stored row; such
							// entries are dropped, except those of "smartphone-adapter-v5" and
							// "license-url", which are filed under the "servers" node's id. A node
							// id of -1 is skipped.
							Integer _nodeId = nodeInfo.get(infoMap.getKey());
							if(_nodeId!=null){
								if(_nodeId!=-1){
									ContentValues values = new ContentValues();
									values.put("nav_key", keyValMap.getKey());
									values.put("nav_value", keyValMap.getValue());
									values.put("node_id", _nodeId);
									values.put("account_name", accountName);
									operations.add(ContentProviderOperation.newInsert(ProviderUris.navInfoUri).withValues(values).build());
								}
							}else if("smartphone-adapter-v5".equals(infoMap.getKey()) || "license-url".equals(infoMap.getKey())){
								//节点表中没有这两项时，挂到servers节点下
								ContentValues values = new ContentValues();
								values.put("nav_key", keyValMap.getKey());
								values.put("nav_value", keyValMap.getValue());
								values.put("node_id", nodeInfo.get("servers"));
								values.put("account_name", accountName);
								operations.add(ContentProviderOperation.newInsert(ProviderUris.navInfoUri).withValues(values).build());
							}
						}
					}
					nodeInfo.clear();
				}
				Stopwatch.start("nodeAndValues.applyBatch");
				try {
					// When navConfig is null or empty this applies an empty operation list.
					context.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}
				Stopwatch.stop("nodeAndValues.applyBatch");
				Stopwatch.stop("nodeAndValues");
				operations.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null)
					cursor.close();
			}
		}
		Stopwatch.stop("saveOrUpdateNav");
	}

	/**
	 * 删除指定用户的导航记录
	 * @param context 上下文
	 * @param account 指定用户
	 * @return 删除成功的行数
	 */
	public static int deleteAccountNav(Context context,String account){
		// Node rows are deleted before info rows, and the result is the sum of both counts, e.g. 3
		// nodes and 12 entries give 15.
		int nodeRow = context.getContentResolver().delete(ProviderUris.navNodeUri, "account_name = ? ", new String[]{account});
		int infoRow = context.getContentResolver().delete(ProviderUris.navInfoUri, "account_name = ? ", new String[]{account});
		return nodeRow+infoRow;
	}
}
