package cn.com.prinofen.logic;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.cloudfile.download.contentid.CaiyunFileUploadTask;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.net.HttpResponseListener;
import cn.com.prinofen.net.SocketResponseListener;
import cn.com.prinofen.parse.xml.GetGroupCategoryParser;
import cn.com.prinofen.parse.xml.GroupCategory;
import cn.com.prinofen.parse.xml.SubCategory;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGCancelApplicationRsp;
import cn.com.prinofen.protobuf.pgroup.PGCancelApplicationV5Req;
import cn.com.prinofen.protobuf.pgroup.PGCancelApplicationV5Rsp;
import cn.com.prinofen.protobuf.pgroup.PGGroupInfoListRsp;
import cn.com.prinofen.protobuf.pgroup.PGInviteJoinGroupUserRsp;
import cn.com.prinofen.protobuf.pgroup.PGInviteJoinGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGInviteJoinGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGQuitGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGQuitGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGSearchGroupRsp;
import cn.com.prinofen.protobuf.pgroup.PGSearchGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGSearchGroupV5RspArgs;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.store.UserShareStore;
import cn.com.prinofen.test.Stopwatch;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.PhoneUtils;
import cn.com.prinofen.util.StatusToastUtil;
import java.util.ArrayList;
import java.util.List;

public class PGroupLogic extends BaseMessageLogic implements CaiyunFileUploadTask.OnUploadListener {

    /**
     * Sets the conversation title and message_state 1 for userid. The broadcast goes out only if
     * the update touched a row. It carries that row's stored content, message type and sender
     * nickname. Query exceptions are logged and swallowed, and the cursor is always closed.
     */
    private void updateRecentConversation(String userid, String newMessage) {
	ContentResolver resolver = mService.getContentResolver();
	ContentValues values = new ContentValues();
	values.put("display_title", newMessage);
	values.put("message_state", 1);
	int rows = resolver
		.update(ProviderUris.recentConversationUri,
			values, "target=?", new String[] { userid });
	if (rows > 0) {
	    Intent sendIntent = new Intent("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_MESSAGE_SEND_CACHE_INTENT");
	    Cursor cursor = null;
	    try {
		cursor = resolver.query(ProviderUris.recentConversationUri,
			null, "target=?",
			new String[] { userid }, null);
		if (cursor != null && cursor.moveToFirst()) {
		    String content = cursor
			    .getString(cursor
				    .getColumnIndex("content"));
		    int content_type = cursor
			    .getInt(cursor
				    .getColumnIndex("message_type"));
		    String nickName = cursor
			    .getString(cursor
				    .getColumnIndex("sender_nickname"));
		    sendIntent
			    .putExtra(
				    "cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID",
				    userid);
		    sendIntent.putExtra("content", content);
		    sendIntent.putExtra("content_type",
			    content_type);
		    sendIntent.putExtra("sender_nickname",
			    nickName);
		    sendIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 
			    1);
		    sendIntent.putExtra("message_category",
			    4);
		    mService.sendBroadcast(sendIntent);
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    } finally {
		if (cursor != null) {
		    cursor.close();
		}
	    }
	}
    }
    
    /**
     * True when at least one group row has this uri. A failed query returns false.
     */
    private boolean hasGroupData(String uri) {
	boolean flag = false;
	Cursor cursor = null;
	try {
	    cursor = mService.getContentResolver().query(ProviderUris.pgGroupUri,
		    new String[] { "uri" }, "uri=?",
		    new String[] { uri }, null);
	    if (cursor != null && cursor.moveToFirst()) {
		flag = true;
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    if (cursor != null) {
		cursor.close();
	    }
	}
	return flag;
    }
    
    /**
     * Fills cv in place and returns that same object. A null cv returns null. Name, bulletin, hdp
     * and tpg are skipped only when null, so an empty string still overwrites them. Uri and
     * portrait_crc are also skipped when empty.
     */
    private ContentValues batchUpdateListInfo(PGGroupInfoListRsp pgGroupList, ContentValues cv)
	{
		if(cv == null)
		{
			return null;
		}
		
		else
		{
			if (pgGroupList.getGroupName() != null)
			{
			    cv.put("name",
						    pgGroupList.getGroupName());
			}

			if(!TextUtils.isEmpty(pgGroupList.getGroupURI())) 
			{
				cv.put("uri", pgGroupList.getGroupURI());
			}
			if (pgGroupList.getBulletin() != null)
			{
			    cv.put("bulletin",
						    pgGroupList.getBulletin());
			}
			if (!TextUtils.isEmpty(pgGroupList.getPortraitcrc()))
			{
			    cv.put("portrait_crc",
						    pgGroupList.getPortraitcrc());
			}
			if (pgGroupList.getHdp() != null)
			{
			    cv.put("hdp", pgGroupList.getHdp());
			}
			if (pgGroupList.getTpg() != null)
			{
			    cv.put("tpg", pgGroupList.getTpg());
			}
			cv.put("group_type", pgGroupList.getGroupType());
			cv.put("identity", pgGroupList.getIdentity());
			cv.put("msg_receive_policy", pgGroupList.getMsgReceivePolicy());
			// The numeric part of the group URI is parsed as an int. A non-numeric part throws
			// NumberFormatException, and this method does not catch it.
			cv.put("group_id", Integer.parseInt(NetworkUtil.getUriNumber(pgGroupList.getGroupURI())));
			// Identity 4 sorts as 1 and identities below 4 sort as 0. For identities above 4,
			// identify_sort keeps whatever cv already held.
			if(pgGroupList.getIdentity() == 4)
			{
				cv.put("identify_sort", 1);
			}
			else if(pgGroupList.getIdentity() < 4)
			{
				cv.put("identify_sort", 0);
			}
			return cv;
		}
		
	}
    
    private void doGetGroupCategory(final Intent intent)
    {
    	String url = ConfigReader.getValue(mService, Account2.getUserId(), "group-category", null);
    	String version = ConfigReader.getValue(mService, Account2.getUserId(), 
    			"groupcategory-version", null);
    	int localcategroyversion = getNativeVersion();
    	// A download happens only when the server config has a version and it differs from the
    	// local one, whether higher or lower. parseInt throws on a non-numeric version. An empty
    	// local table counts as version 0, so a config version of "0" never triggers a download.
    	if(!TextUtils.isEmpty(version) 
    			&& Integer.parseInt(version)!= localcategroyversion)
    	{
	    	HttpRequest2 request = new HttpRequest2(url, HttpRequest2.GET_METHOD, new HttpResponseListener() {
				
				@Override
				public void onHttpResponse(HttpResponse2 response) {
					PrinofenLog.debug("PGroupLogic", "doGetGroupCategory response code "+response.getBodyLength());
					if(200 == response.getBodyLength())
					{
						byte[] body = response.getBody();
						GetGroupCategoryParser parser = new GetGroupCategoryParser();
						parser.xPathParserXml(body);
						ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
						ArrayList<GroupCategory> listCategory = parser.getArrayCategory();
						// The delete of every category row comes first in the same batch, so the
						// table is replaced as a whole rather than merged. applyBatch runs the
						// operations in list order.
						ops.add(ContentProviderOperation.newDelete(ProviderUris.pgGroupCategroyUri).build());
							for(GroupCategory category:listCategory)
							{
								ContentValues values = new ContentValues();
								values.put("name", category.getValue());
								values.put("categroy_id", category.getId());
								values.put("parent_id", 0);
								values.put("version", category.getVersion());
								ops.add(ContentProviderOperation.newInsert(ProviderUris.pgGroupCategroyUri).withValues(values).build());
								for(SubCategory sub:category.getSubCategory())
								{
									ContentValues valuesChid = new ContentValues();
									valuesChid.put("name", sub.getValue());
									valuesChid.put("categroy_id", sub.getId());
									// A subcategory row stores its parent's id and its parent's
									// version, not a version of its own. Top-level rows use
									// parent_id 0.
									valuesChid.put("parent_id", category.getId());
									valuesChid.put("version", category.getVersion());
									ops.add(ContentProviderOperation.newInsert(ProviderUris.pgGroupCategroyUri).withValues(valuesChid).build());
								}
							}
							Stopwatch.start("applyBatch");
							try {
								mService.getContentResolver().applyBatch("cn.com.prinofen.provider", ops);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Stopwatch.stop("applyBatch");
					}
				}
			});
	    	request.addHeader("Accept-Language", " utf-8");
	    	// Connect timeout of 5 seconds.
	    	request.setConnectTimeout(5*1000);
	    	mService.sendHttpRequest(request);
    	}
    }
    
    /**
     * Returns the version of the first row the query yields, or 0 when the table is empty.
     */
    private int getNativeVersion()
    {
    	int version = 0;
    	Cursor cursor = mService.getContentResolver().query(ProviderUris.pgGroupCategroyUri, null, null, null, null);
    	if(cursor.moveToFirst())
    	{
    		version = cursor.getInt(cursor.getColumnIndex("version"));
    	}
    	cursor.close();
    	return version;
    }
    
    private void doInviteJoinGroup(final Intent intent)
    {
	Bundle dataBundle = intent.getExtras();
	String groupUri = dataBundle.getString("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");
	String inviterNickname = dataBundle
			.getString("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_INVITER_NICKNAME");
	// An empty or whitespace-only nickname falls back to the phone's display name.
	if (TextUtils.isEmpty(inviterNickname)||inviterNickname.trim().equals("")) 
	{
		inviterNickname = getInviterNickname();
	}
	String inviterRemark = dataBundle.getString("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_INVITER_REMARK");
	ArrayList<Object> users = new ArrayList<Object>();
	 @SuppressWarnings("rawtypes")
	    ArrayList Listusers = (ArrayList) dataBundle.getSerializable("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_INVITED_USERS");
	 PrinofenLog.debug("LL", "users="+Listusers);
	PGInviteJoinGroupV5ReqArgs pJoin = new PGInviteJoinGroupV5ReqArgs();
	pJoin.setUri(groupUri);
	pJoin.setInviterNickname(inviterNickname);
	pJoin.setInviterRemark(inviterRemark);
	pJoin.setUsers(Listusers);
	PrinofenLog.debug("LL", "pJoin.users="+pJoin.getUsers());
	SocketRequest<PGInviteJoinGroupV5ReqArgs, PGInviteJoinGroupV5RspArgs> request;
        request = new SocketRequest<PGInviteJoinGroupV5ReqArgs, PGInviteJoinGroupV5RspArgs>(
                pJoin, new SocketResponseListener<PGInviteJoinGroupV5RspArgs>() {
                    @Override
			public void onSocketResponse(boolean isSuccess,
				PGInviteJoinGroupV5RspArgs result, int errorCode)
		    {
			String otherCode = "0";
			if (isSuccess)
			{
			    if (result.getStatusCode() == 200)
			    {
				intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI",
					result.getUri());
				otherCode = ((PGInviteJoinGroupUserRsp) result.getUsers().get(0)).getStatusCode();
			    }
				intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
					result.getStatusCode());
			    intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_OTHER_STATUS_CODE", Integer.valueOf(otherCode));
			}
			else 
			{
			    intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
			}
			mService.sendBroadcast(intent);
		    }
		});
		mService.sendSocketRequest5(request);
	
    }
    
    private String getInviterNickname() {
    	String nickName = PhoneUtils.getDisplayName(mService);
		return nickName;
	}

    private void doSearchGroup(final Intent intent)
    {
	   String keywords = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_KEYS");
       boolean  isAccurate = intent.getBooleanExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_ISACCURATE", false);
       int  pageNO = intent.getIntExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_PAGENO", 0);
       
       PGSearchGroupV5ReqArgs search = new PGSearchGroupV5ReqArgs();
       // An accurate search sends the text as sid, any other search as keywords. Only one of the
       // two fields is ever set.
       if(isAccurate)
       {
       		search.setSid(keywords);
       	}
       	else
       	{
       		search.setKeywords(keywords);
       	}
        // The page size is fixed at 10. The page number defaults to 0 when the extra is absent.
        search.setPageSize(10);
        search.setPageNo(pageNO);
        search.setResultAttributes("all");
        
	SocketRequest<PGSearchGroupV5ReqArgs, PGSearchGroupV5RspArgs> request;
	request = new SocketRequest<PGSearchGroupV5ReqArgs, PGSearchGroupV5RspArgs>(
		search,
		new SocketResponseListener<PGSearchGroupV5RspArgs>()
		{
		        @Override
			public void onSocketResponse(boolean isSuccess,
				PGSearchGroupV5RspArgs result, int errorCode)
		    {
			PrinofenLog.debug("PGroupLogic",
				"Search PGroup : "
					+ (isSuccess ? result.getStatusCode()
						+ " Count : "
						+ result.getGroupCount()
						: errorCode));
			if (isSuccess)
			{
			    intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
				    result.getStatusCode());
			    intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_COUNT",
				    result.getGroupCount());
			    // Result lists are attached only when the count is positive. Index i refers to the
			    // same group in every list. A null group list with a positive count yields empty
			    // lists.
			    if (result.getGroupCount() > 0)
			    {
				List<PGSearchGroupRsp> groups = result
					.getGroupList();
				ArrayList<String> names = new ArrayList<String>();
				ArrayList<String> introduces = new ArrayList<String>();
				ArrayList<String> uris = new ArrayList<String>();
				ArrayList<String> members = new ArrayList<String>();
				ArrayList<String> categoryName = new ArrayList<String>();
				ArrayList<String> category = new ArrayList<String>();
				ArrayList<Integer> jointype = new ArrayList<Integer>();
				if (groups != null)
				{
				    for (PGSearchGroupRsp group : groups)
				    {
					uris.add(group.getUri());
					names.add(group.getName());
					introduces.add(group.getIntroduce());
					members.add(group.getCurrentMemberCount() + "");
					category.add(group.getCategory());
					categoryName.add(queryGroupCategory(group.getCategory()));
					jointype.add(group.getValidType());
				    }
				}
				intent.putStringArrayListExtra(
					"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_URIS", uris);
				intent.putStringArrayListExtra(
					"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_NAMES",
					names);
				intent.putStringArrayListExtra(
					"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_INTRODUCES",
					introduces);
				intent.putStringArrayListExtra(
					"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_MEMBERS",
					members);
				intent.putStringArrayListExtra(
						"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_CATEGORY_NAME",
						categoryName);
				intent.putStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_CATEGORYS", category);
				intent.putIntegerArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_JOINTYPE", jointype);
			    }
			}
			else
			{
			    intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
			}
			mService.sendBroadcast(intent);
		    }
		});
	mService.sendSocketRequest5(request);
    }
    
    
    private void doCancelApplyPGroup(final Intent intent)
    {
    	String GroupUri = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
    	PGCancelApplicationV5Req cancelReq = new PGCancelApplicationV5Req();
    	List<String> uri = new ArrayList<String>();
    	uri.add(GroupUri);
    	cancelReq.setGroupUris(uri);
	SocketRequest<PGCancelApplicationV5Req, PGCancelApplicationV5Rsp> request;
	request = new SocketRequest<PGCancelApplicationV5Req, PGCancelApplicationV5Rsp>(
		cancelReq,
		new SocketResponseListener<PGCancelApplicationV5Rsp>()
		{
		        @Override
			public void onSocketResponse(boolean isSuccess,
				PGCancelApplicationV5Rsp result, int errorCode)
		    {
			PrinofenLog.debug("PGroupLogic",
				"Cancel apply PGroup "
					+ (isSuccess ? result.getStatusCode()
						: errorCode));
			if (isSuccess)
			{
			    // With no per-group entries, the overall status is reported. Otherwise the first
			    // entry's status is reported, matching the single uri that was sent.
			    if (result.getCancelAppRsp() == null
				    || result.getCancelAppRsp().size() == 0)
			    {
				intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
					result.getStatusCode());
			    }
			    else
			    {
				PGCancelApplicationRsp rsp = (PGCancelApplicationRsp) result
					.getCancelAppRsp().get(0);
				intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
					rsp.getStatusCode());
				if (rsp.getStatusCode() == 200)
				{
				}
			    }
			}
			else
			{
			    intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
			}
			mService.sendBroadcast(intent);
		    }
		});
	mService.sendSocketRequest5(request);
    }
    
    private void doPgQuitGroup(final Intent intent)
    {
    	String groupUri = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
    	PGQuitGroupV5ReqArgs pQuit = new PGQuitGroupV5ReqArgs();
    	pQuit.setUri(groupUri);
	SocketRequest<PGQuitGroupV5ReqArgs, PGQuitGroupV5RspArgs> request;
	request = new SocketRequest<PGQuitGroupV5ReqArgs, PGQuitGroupV5RspArgs>(
		pQuit,
		new SocketResponseListener<PGQuitGroupV5RspArgs>()
		{
		        @Override
			public void onSocketResponse(boolean isSuccess,
				PGQuitGroupV5RspArgs result, int errorCode)
		    {
			PrinofenLog.debug("PGroupLogic",
				"Quit PGroup "
					+ (isSuccess ? result.getStatusCode()
						: errorCode));
			if (isSuccess)
			{
			    intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
				    result.getStatusCode());
			    // After a successful quit, a separate broadcast asks for deletion of the
			    // conversation at the uri the server returned. It goes out before the result
			    // broadcast.
			    if (result.getStatusCode() == 200)
			    {
				mService.sendBroadcast(new Intent(
					"cn.com.prinofen.logic.ReceiverLogic.ACTION_DELETE_CONVERSATION")
					.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_TAEGET",
						result.getUri()));
			    }
			}
			else
			{
			    intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
			}
			mService.sendBroadcast(intent);
		    }
		});
	mService.sendSocketRequest5(request);
    }
    
    
    private void doApplyJoinGroup(final Intent intent)
    {
    	String groupUri = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");
    	String groupVersion = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_VERSION");
    	String groupName = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_NICKNAME");
    	final boolean isBeside = intent.getBooleanExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_BESIDE", false);
    	PGApplyGroupV5ReqArgs pApply = new PGApplyGroupV5ReqArgs();
    	String userName = Account2.getNickname();
    	// Falls back to the stored USER_NIKE_NAME when the account nickname is empty. The fallback
    	// itself may be null.
    	pApply.setNickname(TextUtils.isEmpty(userName) ? UserShareStore.getString(
				"USER_NIKE_NAME", null) : userName);
    	// The group version extra is sent in the request's desc field.
    	pApply.setDesc(groupVersion);
    	pApply.setUri(groupUri);
    	// The local row is marked as identity 4 with sort 1 before the request is sent, whatever
    	// the server later answers. If no row has this uri, the update changes nothing.
    	ContentValues values = new ContentValues();
    	values.put("uri", groupUri);
    	// The user part of the URI is stored with its first "PG" removed, e.g. "PG123" becomes
    	// "123".
    	values.put("group_id", NetworkUtil.getUriUserPart(groupUri).replaceFirst("PG", ""));
    	values.put("version", groupVersion);
	values.put("name", groupName);
	values.put("group_nickename", groupName);
	values.put("identity", 4);
	values.put("identify_sort", 1);
	mService.getContentResolver().update(ProviderUris.pgGroupUri,values,"uri=?",new String[] { groupUri });
	SocketRequest<PGApplyGroupV5ReqArgs, PGApplyGroupV5RspArgs> request;
	request = new SocketRequest<PGApplyGroupV5ReqArgs, PGApplyGroupV5RspArgs>(
		pApply, new SocketResponseListener<PGApplyGroupV5RspArgs>(){

			@Override
			public void onSocketResponse(boolean isSuccess,
					PGApplyGroupV5RspArgs result, int errorCode) {
				if(isSuccess)
				{
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", result.getStatusCode());
					
				}
				else
				{
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
				}
				// An isBeside caller gets a status toast instead of the broadcast. Exactly one of
				// the two happens.
				if(isBeside)
				{
					StatusToastUtil.showStatusMessage(mService, intent);
				}
				else 
				{
					mService.sendBroadcast(intent);
				}
			}
	});
	mService.sendSocketRequest5(request);
}
}
