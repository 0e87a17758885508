/*
 * Handles the SMS template library features inside the service: fetching templates by tab and
 * page, syncing the tab list, checking for updates, and adding or removing favorites. The
 * constructor registers five intent actions, and onHandleAction routes each incoming Intent to one
 * handler by its action string. The network handlers build an XML <args> body, post it to a URL
 * read from per-account config, and parse the reply with SmsBibleParser. They then broadcast the
 * same Intent back with results in extras. Fetched pages are kept in the in-memory smslist,
 * favorites live in the smsbibleMessageUri provider table, and tabs live in the smsbibleTabUri
 * table.
 */
package cn.com.prinofen.logic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.parse.xml.SmsBibleMsg;
import cn.com.prinofen.parse.xml.SmsBibleParser;
import cn.com.prinofen.parse.xml.SmsBibleTabInfo;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.ProviderUris;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 处理有关“短信宝典”的业务逻辑（读取内容，更新标签，收藏）
 */
public class SmsBibleLogic extends BaseLogic {
	/**
	 * Action strings registered in the constructor; replies reuse the incoming Intent, so the
	 * result broadcast carries the same action the caller sent.
	 */
	public static final String ACTION_GETSMSBIBLE_INFO = "cn.com.prinofen.logic.SmsBibleLogic.ACTION_GETSMSBIBLE_INFO";
	public static final String ACTION_UPDATE_SMSBIBLETAB = "cn.com.prinofen.logic.SmsBibleLogic.ACTION_UPDATE_SMSBIBLETAB";
	public static final String ACTION_GETSMSBIBLE_STATE = "cn.com.prinofen.logic.SmsBibleLogic.ACTION_GETSMSBIBLE_STATE";
	
	//收藏action
	public static final String ACTION_STORE_SMSBIBLEMSG = "cn.com.prinofen.logic.SmsBibleLogic.ACTION_STORE_SMSBIBLEMSG";
	
	public static final String ACTION_DELETE_SMSBIBLEMSG = "cn.com.prinofen.logic.SmsBibleLogic.ACTION_DELETE_SMSBIBLEMSG";

	/**
	 * 逻辑层获取当前列表
	 */
	public static final String EXTRA_SMSBIBLE_LIST = "cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_LIST";
	/**
	 * The type under this key depends on the action: a String[] after a state check, but an int (1
	 * or -1) after a tab update.
	 */
	public static final String EXTRA_STATUS_CODE = "cn.com.prinofen.logic.SmsBibleLogic.EXTRA_STATUS_CODE";
	/**
	  * 逻辑层获取tab id
	  */
	public static final String EXTRA_SMSBIBLE_TABID = "cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_TABID";
	/**
	  * 逻辑层获取第几页
	  */
	public static final String EXTRA_SMSBIBLE_PAGEINDEX = "cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_PAGEINDEX";
	
	/**
	 * 请求失败
	 */
	public static final String EXTRA_SMSBIBLE_FAIL = "cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_FAIL";
	
	public static final String EXTRA_SMSBIBLE_STORE = "cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_STORE";
	
	//接收需要存储的信息
	public static final String  EXTRA_SMSBIBLE_MSG= "cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_MSG";
	/**
	 * Together with EXTRA_SMSBIBLE_MSG this forms the key that identifies a favorite row (the code
	 * and message columns).
	 */
	public static final String  EXTRA_SMSBIBLE_MSGCODE= "cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_MSGCODE";
	public static final String  EXTRA_SMSBIBLE_NAME= "cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_NAME";
	//接收需要删除的信息的id，为空时不按id删除
	public static final String  EXTRA_SMSBIBLE_MSGID= "cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_MSGID";
	
	
	/**
	 * Put under EXTRA_SMSBIBLE_FAIL when a template fetch takes the failure branch.
	 */
	public static final int GET_SMSBIBLE_FAIL = 0;
	/**
	 * Page size sent with each template fetch; the tab update request asks for pagesize 1 instead.
	 */
	public static final int PAGESIZE=12;
	
	/**
	 * Read timeout in milliseconds: 15 * 1000 = 15000.
	 */
	public static final  int TIMEOUT= 15 * 1000;
	
	
	//缓存已请求到的信息
	public ArrayList<SmsBibleMsg> smslist = new ArrayList<SmsBibleMsg>();
	/**
	 * The owning service, used for config lookup, the content resolver, broadcasts and HTTP
	 * dispatch.
	 */
	private final PrinofenService mService;
	
	
	
	
	/**
	 * mService is assigned before registerAction, so it is already set by the time the service can
	 * route an action to this object.
	 */
	public SmsBibleLogic(PrinofenService service) {
		super(service);
		mService = service;
		List<String> actions = new ArrayList<String>();
		actions.add(ACTION_GETSMSBIBLE_INFO);
		actions.add(ACTION_GETSMSBIBLE_STATE);
		actions.add(ACTION_UPDATE_SMSBIBLETAB);
		actions.add(ACTION_STORE_SMSBIBLEMSG);
		actions.add(ACTION_DELETE_SMSBIBLEMSG);
		mService.registerAction(this, actions);
	}
	@Override
	public void onHandleAction(Intent action) {
		// Actions other than the five registered ones fall through every branch and are ignored
		// without a reply.
		String actions = action.getAction();
		if (ACTION_GETSMSBIBLE_INFO.equals(actions)) {
			//请求短信宝典某个标签下的模板消息
			doGetSmsBible(action);
		}else if(ACTION_GETSMSBIBLE_STATE.equals(actions)){
			//做更新检查的逻辑
			doGetSmsBibleState(action);

		}else if(ACTION_UPDATE_SMSBIBLETAB.equals(actions)){
			//更新短信宝典的标签及标签下内的消息数量
			doUpdateSmsBible(action);
		}else if (ACTION_STORE_SMSBIBLEMSG.equals(actions)) {
			//收藏短信
			addStoreSmsBible(action);
		}else if (ACTION_DELETE_SMSBIBLEMSG.equals(actions)) {
			//删除短信
			delStoreSmsBible(action);
		}
		
		
	}
	
	
	/**
	 * 检查短信宝典的更新状态
	 */
	private void doGetSmsBibleState(Intent action) {
		// If "check-app-update-url" is not configured, nothing is sent and the caller gets no
		// broadcast.
		String accountName = Account2.getLoginName();
		String smsBibleStateUrl = ConfigReader.getConfigValue(mService, accountName, "check-app-update-url", null);
		if(!TextUtils.isEmpty(smsBibleStateUrl)){
		StringBuffer smsBibleSB = new StringBuffer();
		smsBibleSB.append("<args>").append(
					"<client " + "type=" + '"' + "Android" + '"' + " "
							+ "version=" + '"'
							+ ClientInfo.getAppVersion(mService) + '"' + " "
							+"platform=" + '"'
							+ "Android" + '"' + "/>");
			// The finished body is <args><client type="Android" version="..."
			// platform="Android"/><dxbd /></args>.
			smsBibleSB.append("<dxbd />").append("</args>");
			// The listener runs when the response arrives. Only the branch where the length check
			// passes and the body is non-empty broadcasts a result; any other outcome sends no
			// reply.
			HttpRequest2 request = new HttpRequest2(smsBibleStateUrl,HttpRequest2.POST_METHOD,new NetworkManager2.HttpResponseListener() {

						@Override
						public void onHttpResponse(HttpResponse2 response) {
							if (response.getBodyLength() == 200) {
								byte[] body = response.getBody();
								if (body == null || body.length < 1)
									return;
								String xmlString = new String(body);
								SmsBibleParser smsParser = new SmsBibleParser();
								String[] smsEntityList = smsParser
										.parseSmsBibleNotification(xmlString);
								// 把结果存入到intent里
								action.putExtra(EXTRA_STATUS_CODE,
										smsEntityList);
								// 返回结果
								mService.sendBroadcast(action);
							}
						}
					});
			// getBytes() encodes with the platform default charset.
			request.setBody(smsBibleSB.toString().getBytes());
			request.setReadTimeout(TIMEOUT);
			request.addHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=utf-8");
			request.addHeader("Content-Length",
					String.valueOf(smsBibleSB.toString().length()));
			request.addHeader("Accept-Language", "" + "zh-cn");
			request.addHeader("X-UP-CALLING-LINE-ID", "15800000000");
			// The request is handed to the service and this method returns at once; the result
			// arrives later through the listener.
			mService.sendHttpRequest(request);

		}
	}
	
	

	/**
	 * 更新短信宝典所有的标签及标签下的短信数量
	 */
    private void doUpdateSmsBible(Intent action) {
		// Reads the same "dxbd-url" key as doGetSmsBible; if it is empty, the method returns
		// without a broadcast.
		String accountName = Account2.getLoginName();
		String updatesmsbibleurl = ConfigReader.getConfigValue(mService,
				accountName, "dxbd-url", null);
		if (TextUtils.isEmpty(updatesmsbibleurl)) {
			return;
		}
		int tabId = action.getIntExtra(EXTRA_SMSBIBLE_TABID, 1);
		int pageIndex = action.getIntExtra(EXTRA_SMSBIBLE_PAGEINDEX, 1);
		StringBuffer updatesb = new StringBuffer();
		updatesb.append("<args>").append(
		"<client " + "type=" + '"' + "Android" + '"' + " " +
		"version=" + '"' + ClientInfo.getAppVersion(mService)
		+ '"' + " " + "platform=" + '"'
		+ "android" + '"' + "/>");
		// For tabId 3 and pageIndex 2 this appends <tab id="3"  pageindex="2"  pagesize="1"/> and
		// then closes </args>.
		updatesb.append(
				"<tab id=" + '"'+String.valueOf(tabId) + '"'+"  pageindex=" + '"'
				+ String.valueOf(pageIndex) + '"'+"  pagesize=" + '"'
				+ String.valueOf(1)+ '"'+ "/>").append("</args>");
		HttpRequest2 request = new HttpRequest2(updatesmsbibleurl,
		HttpRequest2.POST_METHOD, new NetworkManager2.HttpResponseListener() {
				@Override
				public void onHttpResponse(HttpResponse2 response) {
				if (response.getBodyLength() == 200) {
				byte[] body = response.getBody();
				if (body != null && body.length >= 1) {
               String xmlBody = new String(body);
				SmsBibleParser smsBibleParser = new SmsBibleParser();
				// The parsed tabs are written to the provider before the broadcast, so receivers
				// that query the tab table see the new rows.
				List<SmsBibleTabInfo> tabList = smsBibleParser.parseSmsBible(xmlBody, false);
              saveOrUpdateSmsBibleTabList(tabList);
			  // Status 1 means the tabs were saved. A passing length check with an empty body
			  // sends no broadcast at all, unlike the -1 branch below.
			  action.putExtra(EXTRA_STATUS_CODE,1);
			  mService.sendBroadcast(action);
				}
              } else {
			  action.putExtra(EXTRA_STATUS_CODE,-1);
			  mService.sendBroadcast(action);
				 }
			}
		});
		request.setBody(updatesb.toString().getBytes());
		request.setReadTimeout(TIMEOUT);
		request.setRequestMethod(HttpRequest2.POST_METHOD);
		request.addHeader("X-UP-CALLING-LINE-ID", "15800000000");
		mService.sendHttpRequest(request);
	}

	/**
	 *  请求短信宝典某个标签下的模板消息，缓存中有则直接返回
	 */
	private void doGetSmsBible(final Intent action) {
		String accountName = Account2.getLoginName();
		String smsbibleurl = ConfigReader.getConfigValue(mService, accountName,
				"dxbd-url", null);
		if (TextUtils.isEmpty(smsbibleurl)) {
			return;
		}
		// Tab and page default to 1 when the Intent lacks them; they are final because the
		// response listener uses them.
		final int tabId = action.getIntExtra(EXTRA_SMSBIBLE_TABID, 1);
		final int  pageIndex = action.getIntExtra(EXTRA_SMSBIBLE_PAGEINDEX, 1);
		
		//如果缓存中有数据，就直接从缓存中返回数据
		ArrayList<SmsBibleMsg> loginfo = getInfoFormLogic(tabId,pageIndex);
		// On a cache hit the page is served from memory with no network call. Nothing in this
		// class removes cache entries, so a cached page is not fetched again while this object
		// lives.
		if (loginfo!=null&&loginfo.size()>0) {
			action.putParcelableArrayListExtra(EXTRA_SMSBIBLE_LIST, loginfo);
			mService.sendBroadcast(action);
		}else{
		
		StringBuffer smsBibleSB = new StringBuffer();
		smsBibleSB.append("<args>").append(
					"<client " + "type=" + '"' + "Android" + '"' + " "
							+ "version=" + '"'
							+ ClientInfo.getAppVersion(mService) + '"' + " "
							+ "platform=" + '"'
							+ "android" + '"' + "/>");
		// With tabId 3 and pageIndex 2 this appends <tab id="3"  pageindex="2"  pagesize="12"/>.
		smsBibleSB.append(
						"<tab id=" + '"' + String.valueOf(tabId) + '"'
								+ "  pageindex=" + '"'
								+ String.valueOf(pageIndex) + '"'
								+ "  pagesize=" + '"'
								+ String.valueOf(PAGESIZE) + '"' + "/>").append(
							"</args>");
		HttpRequest2 request = new HttpRequest2(smsbibleurl,HttpRequest2.POST_METHOD,new NetworkManager2.HttpResponseListener() {
						@Override
						public void onHttpResponse(HttpResponse2 response) {
							if (response.getBodyLength() == 200) {// 返回成功
								byte[] body = response.getBody();
								if (body == null || body.length < 1)
									return;
								String xmlString = new String(body);
								SmsBibleParser smsParser = new SmsBibleParser();
								//解析结果带上标签和页码，供缓存查找
								ArrayList<SmsBibleMsg> smsEntityList = smsParser.parseString(xmlString,tabId,pageIndex);
								ArrayList<SmsBibleMsg> storedList = null;
								// When parsing yields nothing, storedList stays null and the
								// broadcast carries a null list under EXTRA_SMSBIBLE_LIST.
								if(smsEntityList!=null&&smsEntityList.size()>0){
									storedList = setMsgIsStore(smsEntityList);
								}
								// 把结果存入到intent里
								action.putParcelableArrayListExtra(
										EXTRA_SMSBIBLE_LIST, storedList);
								// 返回结果
							    mService.sendBroadcast(action);
							    // Messages join the cache after the broadcast, already carrying
							    // their favorite flags from setMsgIsStore.
							    if(storedList!=null&&storedList.size()>0){
							    	//该数据存入缓存中
								    for (int i = 0; i < storedList.size(); i++) {
										smslist.add(storedList.get(i));
									}
							    }
							} else {
								// Receivers tell failure apart by the presence of
								// EXTRA_SMSBIBLE_FAIL; this branch sets no list extra.
								action.putExtra(EXTRA_SMSBIBLE_FAIL,
										GET_SMSBIBLE_FAIL);
								mService.sendBroadcast(action);
								return;
							}
						}
					});
			request.setBody(smsBibleSB.toString().getBytes());
			request.setReadTimeout(TIMEOUT);
			request.addHeader("Content-Type", "text/xml");
			request.addHeader("Content-Length",String.valueOf(smsBibleSB.toString().length()));
			request.addHeader("Accept-Charset", "utf-8");
			request.addHeader("Accept-Language", "" + "en");
			request.addHeader("X-UP-CALLING-LINE-ID", "15800000000");
			request.setRequestMethod(HttpRequest2.POST_METHOD);
			mService.sendHttpRequest(request);
			
		}
	}
	
	
	/**
	 * 从缓存中取出数据
	 * @param tabid
	 * @param page
	 * @return
	 */
	private ArrayList<SmsBibleMsg> getInfoFormLogic(int tabid,int page){
		// Returns null when the cache is empty and an empty list when nothing matches;
		// doGetSmsBible treats both as a miss. A message matches when its getId() equals the tab
		// id and its page index equals the page.
		ArrayList<SmsBibleMsg> info = null;
		if (smslist!=null&&smslist.size()>0) {
			info = new ArrayList<SmsBibleMsg>();
		 for (int i = 0; i < smslist.size(); i++) {
		 SmsBibleMsg msg = smslist.get(i);
		 if (msg.getId()==tabid&&msg.getPageIndex()==page) {
		   info.add(msg);
		 }
	  }
	 }
		return info;
	}
	
	
	

	
	//需要存储的信息
	 private void addStoreSmsBible(Intent action) {
		 // A favorite is stored only when both message and code are non-empty. The query first
		 // checks for an existing row with the same code and message, so repeated stores do not
		 // insert duplicates.
		 String msg = action.getStringExtra(EXTRA_SMSBIBLE_MSG);
		 String code = action.getStringExtra(EXTRA_SMSBIBLE_MSGCODE);
		 ContentResolver cr = mService.getContentResolver();
			 Cursor last = null; 
			 if(!TextUtils.isEmpty(msg)&&!TextUtils.isEmpty(code))
			 try {
				 
				 ContentValues smsBibleMsg = new ContentValues();
				 last = cr.query(ProviderUris.smsbibleMessageUri, null, "code= ? and message=?", new String[]{code,msg}, null);
				 if(last==null||last.getCount()<1){
					 smsBibleMsg.clear();
					 //单次存储
					 smsBibleMsg.put("message", msg);
					 smsBibleMsg.put("code", code);
					 // create_time holds milliseconds since the epoch.
					 smsBibleMsg.put("create_time", new Date().getTime());
					 cr.insert(ProviderUris.smsbibleMessageUri, smsBibleMsg);
				 }
			 }catch (Exception e) {
				 // Provider errors are printed and swallowed, and the cache flags below are still
				 // updated.
				 e.printStackTrace();
			 } finally{
				 if(last!=null){
					 last.close();
				 }
			 }
			 //把所有缓存中一样的该属性设置收藏标记
			 if(smslist!=null&&smslist.size()>0){
				 for (int i = 0; i < smslist.size(); i++) {
					 SmsBibleMsg msgEntity = smslist.get(i);
					 if(msgEntity.getMsg().equals(msg)){
						 msgEntity.setStore(1);
						 smslist.set(i, msgEntity);//给那个位置设置收藏标记
					 }
				 }
			 }
		}
	
	
	 /**
	  * Deletes by _id, by code and message, or both. The two deletes are independent and both run
	  * when both kinds of input are present.
	  */
	 private void delStoreSmsBible(Intent action) {
		 String msg = action.getStringExtra(EXTRA_SMSBIBLE_MSG);
		 String code = action.getStringExtra(EXTRA_SMSBIBLE_MSGCODE);
		 String MsgId = action.getStringExtra(EXTRA_SMSBIBLE_MSGID);
		 ContentResolver cr = mService.getContentResolver();
		
		if(!TextUtils.isEmpty(MsgId)){
			 //按id删除单条
			cr.delete(ProviderUris.smsbibleMessageUri, "_id= ?  ", new String[]{MsgId});
		}
		if(!TextUtils.isEmpty(msg)&&!TextUtils.isEmpty(code)){
				//按code和内容删除
			cr.delete(ProviderUris.smsbibleMessageUri, "code= ? and message=?", new String[]{code,msg});
		}
		
		 //清除缓存中相同消息的收藏标记
		 if(smslist!=null&&smslist.size()>0){
			 // Clears the favorite flag on every cached entry whose text equals the given message,
			 // whichever delete path ran.
			 for (int i = 0; i < smslist.size(); i++) {
				 SmsBibleMsg msgEntity = smslist.get(i);
				 if(msgEntity.getMsg().equals(msg)){
					 msgEntity.setStore(0);
					 smslist.set(i, msgEntity);//清除那个位置的收藏标记
				 }
			 }
		 }
		 
		 
		 
	}
	
	//把获得的标签进行存储和更新
	private void saveOrUpdateSmsBibleTabList(List<SmsBibleTabInfo> tabList){
		// A null or empty tab list leaves the table untouched, so no tabs are removed.
		if(tabList==null||tabList.size()<1){
		  return;
		}
		Cursor smsbibletabinfo = null;
		Cursor tabinfoCursor = null;
		ContentResolver cr = mService.getContentResolver();
		try {
			  smsbibletabinfo = cr.query(ProviderUris.smsbibleTabUri, null, null, null, null);
				// If the table is empty, every tab with a non-empty name is inserted as is.
				// Otherwise each tab is inserted or updated one by one.
				if(smsbibletabinfo==null||smsbibletabinfo.getCount()==0){
						//如果不存在标签，新建标签
					   ContentValues smsbibletabvalues = new ContentValues();
					   for (SmsBibleTabInfo tabInfo : tabList) {
						smsbibletabvalues.clear();
						if(!TextUtils.isEmpty(tabInfo.getName())){
							smsbibletabvalues.put("tab_id", tabInfo.getId());
							smsbibletabvalues.put("name", tabInfo.getName());
							smsbibletabvalues.put("msgcount", tabInfo.getMsgCount());
							cr.insert(ProviderUris.smsbibleTabUri, smsbibletabvalues);
						}
				     }
				} else if (smsbibletabinfo!=null&&smsbibletabinfo.getCount()>0) {
					//如果存在特别处理
					ContentValues updatevalue = new ContentValues();
					// Tracks the highest tab id in the server list; the delete after the loop uses
					// it.
					int bibletab=0;
					for (SmsBibleTabInfo tabInfo : tabList) {
						int tabid = tabInfo.getId();
						if (tabid > bibletab) {
							bibletab = tabid;
						}
						String tabname = tabInfo.getName();
						int tabMount = tabInfo.getMsgCount();
						tabinfoCursor = cr.query(ProviderUris.smsbibleTabUri, new String[]{"tab_id","name","msgcount"}, "tab_id=?", new String[]{String.valueOf(tabid)}, null);
						// A missing row is inserted only when the tab has a name. updatevalue is
						// cleared afterwards so its values do not carry over to the next tab.
						if(tabinfoCursor==null||tabinfoCursor.getCount() == 0||!tabinfoCursor.moveToFirst()){
							//如果单条结果为空
							updatevalue.put("tab_id", tabid);
							updatevalue.put("name", tabname);
							updatevalue.put("msgcount", tabMount);
							if(!TextUtils.isEmpty(tabname)){
								cr.insert(ProviderUris.smsbibleTabUri, updatevalue);
							}
							updatevalue.clear();
							if(tabinfoCursor!=null){
								tabinfoCursor.close();
								tabinfoCursor = null;
							}
						}else{
							// Columns are read by position, following the projection order tab_id,
							// name, msgcount.
							String id  = tabinfoCursor.getString(0);
							String name = tabinfoCursor.getString(1);
							int count  = tabinfoCursor.getInt(2);
							tabinfoCursor.close();
							// The row is rewritten only when the server name is non-empty and the
							// name or the message count differs. For example, a count change from
							// 20 to 25 triggers an update.
							if (!TextUtils.isEmpty(tabname)&&(!name.equals(tabname)||!(tabMount==count))) {
								updatevalue.clear();
								updatevalue.put("tab_id", tabid);
								updatevalue.put("name", tabname);
								updatevalue.put("msgcount", tabMount);
								cr.update(ProviderUris.smsbibleTabUri, updatevalue, "tab_id=?", new String[]{String.valueOf(id)});
							}
						}
					}
					//如果发现了被删除的标签
					// Deletes every tab row whose tab_id is above the highest tab id in the
					// server's list. With 8 as the highest id, tab_id 9 and up are removed.
					cr.delete(ProviderUris.smsbibleTabUri, "tab_id> ?", new String[]{String.valueOf(bibletab)});
				}
		} catch (Exception e) {
			// An exception stops the sync partway; rows already written stay, and the stale-tab
			// delete may not run.
			e.printStackTrace();
		}finally{
			if (smsbibletabinfo!=null) {
				smsbibletabinfo.close();
			}
			// Closes whichever cursor is still open if an exception left the loop early.
			if(tabinfoCursor!=null){
				tabinfoCursor.close();
			}
		}
	}
	
     /**
      * 设置短信的收藏属性
      * @param msgList
      * @return
      */
    private ArrayList<SmsBibleMsg> setMsgIsStore(ArrayList<SmsBibleMsg> msgList){
      // Builds a new list holding the same message objects and skips null entries. Messages with
      // empty code or text are kept but never flagged.
      Cursor bibleMsg = null; 
      ContentResolver cr = mService.getContentResolver();
      ArrayList<SmsBibleMsg> list=new ArrayList<SmsBibleMsg>();
      try {
		if(msgList!=null&&msgList.size()>0){
			for (SmsBibleMsg smsbibleMsg : msgList) {
				if (smsbibleMsg==null) {
					continue;
				}
				String code = smsbibleMsg.getCode();
				String msg = smsbibleMsg.getMsg();
				if(!TextUtils.isEmpty(msg)&&!TextUtils.isEmpty(code)){
					bibleMsg  = cr.query(ProviderUris.smsbibleMessageUri, null, "code= ? and message=?", new String[]{code,msg}, null);
					// A message counts as a favorite when any provider row has the same code and
					// message; its store flag is set on the original object.
					if(bibleMsg!=null&&bibleMsg.getCount()>0){
						//已收藏
						smsbibleMsg.setStore(1);
					}
				}
				list.add(smsbibleMsg);
				// Each cursor is closed before the next query, so only one cursor is open at a
				// time.
				if(bibleMsg!=null){
					bibleMsg.close();
					bibleMsg = null;
				}
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
	}finally{
		if(bibleMsg!=null){
			bibleMsg.close();
		}
	}
      // Returns an empty list, never null, when the input is null or empty or an exception occurs
      // before any add.
      return list;
    }
	
	
	
}
