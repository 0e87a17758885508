package cn.com.prinofen.logic;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.cloudfile.download.contentid.CaiyunFileUploadTask;
import cn.com.prinofen.common.biz.extras.GroupExtras;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.net.HttpResponseListener;
import cn.com.prinofen.net.SocketResponseListener;
import cn.com.prinofen.parse.xml.RecommendTagParser;
import cn.com.prinofen.protobuf.pgroup.PGDeleteGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGDeleteGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetSMSQuotaReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetSMSQuotaRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGSearchGroupRsp;
import cn.com.prinofen.protobuf.pgroup.PGSearchGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGSearchGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGSetMemberPermissionReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGSetMemberPermissionRspArgs;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.category.RecommendTagSourceHolder;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the public-group actions received as intents. Most handlers send a socket request and then
 * broadcast the same intent back, with the result in EXTRA_STATUE_CODE and any data as extras.
 */
public class PGroupLogic extends BaseMessageLogic
		implements CaiyunFileUploadTask.UploadCallback {

	public static final String ACTION_PGFEO_CREATE_PGFEOGROUP = LOGIC_KEY + ".ACTION_PGFEO_CREATE_PGFEOGROUP";
	public static final String ACTION_PGFEO_APPLY_JOIN_PGFEOGROUP = LOGIC_KEY + ".ACTION_PGFEO_APPLY_JOIN_PGFEOGROUP";
	public static final String ACTION_PGFEO_QUIT_PGFEOGROUP_INFO_UI = LOGIC_KEY + ".ACTION_PGFEO_QUIT_PGFEOGROUP_INFO_UI";
	public static final String ACTION_PGFEO_SEARCH_PGFEOGROUP_INFO = LOGIC_KEY + ".ACTION_PGFEO_SEARCH_PGFEOGROUP_INFO";
	public static final String ACTION_PGFEO_SEARCH_PGFEOGROUP_CERTIFICATE_NO = LOGIC_KEY + ".ACTION_PGFEO_SEARCH_PGFEOGROUP_CERTIFICATE_NO";

	@Override
	public void onHandleAction(Intent intent) {
		String action = intent.getAction();
		if (ACTION_PGFEO_CREATE_PGFEOGROUP.equals(action)) {
			doCreatePGFEOGroup(intent);
		} else if (ACTION_PGFEO_APPLY_JOIN_PGFEOGROUP.equals(action)) {
			doApplyJoinPGFEOGroup(intent);
		} else if (ACTION_PGFEO_QUIT_PGFEOGROUP_INFO_UI.equals(action)) {
			doQuitPGFEOGroupInfoUI(intent);
		} else if (ACTION_PGFEO_SEARCH_PGFEOGROUP_CERTIFICATE_NO.equals(action)) {
			doSearchPGFEOGroupCertificateNo(intent);
		} else if (ACTION_PGFEO_SEARCH_PGFEOGROUP_INFO.equals(action)) {
			doSearchPGFEOGroupInfo(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE".equals(action)) {
			sendMessage(intent, 4);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_MESSAGE_TRANSPOND".equals(action)) {
			int contentType = intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE", -1);
			sendTextMessage(intent, false, 4, messageTypeToRecentMessageType(contentType), contentType);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_QUIT".equals(action)) {
			// 1: dissolve the group, 4: cancel the join application, otherwise quit
			int quitType = intent.getIntExtra(GroupExtras.EXTRA_QUIT_TYPE, -1);
			if (quitType == 1) {
				doDissolutionPGroup(intent);
			} else if (quitType == 4) {
				doCancelApplyPGroup(intent);
			} else {
				doPgQuitGroup(intent);
			}
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_UPDATE_GROUPINFO".equals(action)) {
			doUpdateGroupInfo(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_UPDATE_PERSONALINFO".equals(action)) {
			doUpdatePersonalInfo(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_APPLY_JOIN_GROUP".equals(action)) {
			doApplyJoinGroup(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SEARCH_GROUP".equals(action)) {
			doSearchGroup(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_CREATE_GROUP".equals(action)) {
			doCreateGroup(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_CATEGORY".equals(action)) {
			doGetGroupCategory(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_INVITE_JOIN_GROUP".equals(action)) {
			doInviteJoinGroup(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_LIST".equals(action)) {
			doGetGroupListInfo(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_INFO_DATA".equals(action)) {
			doGetGroupInfoData(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_ALL_MEMBERS".equals(action)) {
			doGetGroupAllMembers(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_MEMBERS_TOP".equals(action)) {
			doGetGroupMembersTop(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_OFFLINE_NOTIFY".equals(action)) {
			doGetGroupOfflineNotify();
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_DELETE_GROUP_MEMBER".equals(action)) {
			doDeleteGroupMember(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PGROUP_NET_TOP_RECOMMENDED".equals(action)) {
			onTopRecommendedPgroupInfo(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_UPLOAD_PROTRAIT".equals(action)) {
			setGroupImage(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SET_GROUP_MEMBER_PREMISSION".equals(action)) {
			doSetGroupMemberIdentify(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SEARCH_TAG".equals(action)) {
			doGetSearchTagListInfo(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PGROUP_NET_TAG".equals(action)) {
			doGetPGroupTag(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SEARCH_CATEGORY".equals(action)) {
			doGetSearchCategoryListInfo(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_LABEL_DATA".equals(action)) {
			doGetGroupLabels(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_EDIT_GROUP_LABEl".equals(action)) {
			doEditGroupLabel(intent);
		} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_SMS_QUOTA".equals(action)) {
			doGetSMSQuota(intent);
		}

	}

	private void doGetSMSQuota(final Intent intent) {
		String mGroupUri =intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");
		PGGetSMSQuotaReqArgs args = new PGGetSMSQuotaReqArgs();
		args.setGroupUri(mGroupUri);
		SocketRequest<PGGetSMSQuotaReqArgs, PGGetSMSQuotaRspArgs> socketRequest
			= new SocketRequest<PGGetSMSQuotaReqArgs, PGGetSMSQuotaRspArgs>(
				args, new SocketResponseListener<PGGetSMSQuotaRspArgs>() 
		{
			
			@Override
			public void onSocketResponse(boolean isSuccess, PGGetSMSQuotaRspArgs reponse,
					int errorCode) 
			{
				// A null response carries only the transport error code. With a response, its own
				// status is used only when isSuccess is true, and errorCode otherwise.
				if(reponse == null)
				{
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
				}else
				{
					int statusCode = isSuccess ? reponse.getStatusCode() : errorCode;
					PrinofenLog.log("PGroupLogic", reponse.toString());
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
					// The group URI and the daily and monthly quota extras are added only on 200.
					// On any other code the receiver sees just the status.
					if(statusCode == 200)
					{
						intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", reponse.getGroupUri());
						intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_PG_SMS_DAILY_QUOTA", reponse.getSmsDailyQuota() );
						intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_PG_SMS_MONTHLY_QUOTA", reponse.getSmsMonthlyQuota() );
					}
					
				}
				// Every outcome, including a null response, sends a broadcast, so a caller waiting
				// on this action always gets a reply.
				mService.sendBroadcast(intent);
				
			}
		});
		mService.sendSocketRequest5(socketRequest);
	}

	private void doGetSearchCategoryListInfo(final Intent intent) {
		String searchValue = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_CATEGOTY");
		int pageNo = intent.getIntExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_PAGENO", 0);
		PGSearchGroupV5ReqArgs args = new PGSearchGroupV5ReqArgs();
		args.setCategory(searchValue);
		args.setPageNo(pageNo);
		// Results come 20 per page. This path defaults to page 0 when no page extra is given,
		// while the tag search defaults to page 1.
		args.setPageSize(20);
		args.setResultAttributes("all");
		SocketRequest<PGSearchGroupV5ReqArgs, PGSearchGroupV5RspArgs> request = new SocketRequest<PGSearchGroupV5ReqArgs, PGSearchGroupV5RspArgs>(args, new SocketResponseListener<PGSearchGroupV5RspArgs>() {

			@Override
			public void onSocketResponse(boolean isSuccess, PGSearchGroupV5RspArgs reponse, int errorCode) {
				if (isSuccess) {
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", reponse.getStatusCode());
					intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_COUNT", reponse.getGroupCount());
					// The list extras are added only when the count is above zero. On an empty
					// result the receiver gets the count of 0 and no lists.
					if (reponse.getGroupCount() > 0) {
						parserPGroupSearchData(intent, reponse);
					}
				} else {
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
				}

				mService.sendBroadcast(intent);
			}

		});
		mService.sendSocketRequest5(request);
	}

	private void doGetPGroupTag(Intent intent) // 获取群组标签
	{
		// The label URL and the server version both come from the per-login config. The server
		// version is only logged here and does not gate the request.
		String url = ConfigReader.readConfig(mService, Account2.getLoginName(), "get-grouplabel", null);
		String serverVersion = ConfigReader.readConfig(mService, Account2.getLoginName(), "grouplabelversion", null);
		RecommendTagParser parser = new RecommendTagParser();
		// The local tag version is parsed from the "recommend_tag" entry in shared preferences,
		// which may be missing. It is also only logged.
		parser.parserXml(mService.getSharedPreferences("recommend_tag", Context.MODE_PRIVATE).getString("recommend_tag", null));
		int ver = parser.getVersion();
		Log.println(Log.ASSERT, "PGroupLogic", "url=" + url + ", serverVersion=" + serverVersion +", nativeVersion=" + ver);
		HttpRequest2 request = new HttpRequest2(url, HttpRequest2.GET_METHOD, new HttpResponseListener() {

			@Override
			public void onHttpResponse(HttpResponse2 response) {
				// Only a 200 with a non-empty body replaces the stored tags. Every other response
				// is dropped, and this action broadcasts nothing either way.
				if (HttpURLConnection.HTTP_OK == response.getStatusCode()) {
					byte[] body = response.getBody();
					if (body != null && body.length > 0) {
						RecommendTagSourceHolder.getInstance().saveTags(mService, body);
					}

				}
			}
		});
		request.addHeader("Accept-Language", " utf-8");
		// Connect timeout in milliseconds, so 5000 is 5 seconds.
		request.setConnectTimeout(5000);
		mService.sendHttpRequest(request);
	}

	private void doGetSearchTagListInfo(final Intent intent) // 群查找
	{
		String searchValue = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_LABEL");
		int pageNo = intent.getIntExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_PAGENO", 1);
		PGSearchGroupV5ReqArgs args = new PGSearchGroupV5ReqArgs();
		args.setLabel(searchValue);
		args.setPageNo(pageNo);
		args.setPageSize(20);
		args.setResultAttributes("all");
		SocketRequest<PGSearchGroupV5ReqArgs, PGSearchGroupV5RspArgs> request = new SocketRequest<PGSearchGroupV5ReqArgs, PGSearchGroupV5RspArgs>(args, new SocketResponseListener<PGSearchGroupV5RspArgs>() {

			@Override
			public void onSocketResponse(boolean isSuccess, PGSearchGroupV5RspArgs reponse, int errorCode) {
				if (isSuccess) {
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", reponse.getStatusCode());
					intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_COUNT", reponse.getGroupCount());
					if (reponse.getGroupCount() > 0) {
						parserPGroupSearchData(intent, reponse);
					}
				} else {
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
				}

				mService.sendBroadcast(intent);
			}

		});
		mService.sendSocketRequest5(request);
	}

	/**
	 * Fills parallel lists, so index i in every list refers to the same group. An order change in
	 * one add must be made in all of them. A null group list still puts eight empty lists on the
	 * intent.
	 */
	private void parserPGroupSearchData(Intent intent, PGSearchGroupV5RspArgs reponse) {
		List<PGSearchGroupRsp> pgSearchGroupRspList = reponse.getGroupList();
		ArrayList<String> nameList = new ArrayList<String>();
		ArrayList<String> introduceList = new ArrayList<String>();
		ArrayList<String> uriList = new ArrayList<String>();
		ArrayList<String> memberCountList = new ArrayList<String>();
		ArrayList<String> categoryNameList = new ArrayList<String>();
		ArrayList<String> categoryList = new ArrayList<String>();
		ArrayList<String> photoUrl = new ArrayList<String>();
		ArrayList<Integer> joinType = new ArrayList<Integer>();
		if (pgSearchGroupRspList != null) {
			for (PGSearchGroupRsp group : pgSearchGroupRspList) {
				uriList.add(group.getUri());
				nameList.add(group.getName());
				introduceList.add(group.getIntroduce());
				// Member counts are sent as strings so they fit in a string list extra.
				memberCountList.add(group.getCurrentMemberCount() + "");
				categoryList.add(group.getCategory());
				// Looks up one category name per result row.
				categoryNameList.add(queryGroupCategory(group.getCategory()));
				photoUrl.add(group.getGetGroupPortraitHds());
				joinType.add(group.getValidType());
			}
		}
		intent.putStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_URIS", uriList);
		intent.putStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_NAMES", nameList);
		intent.putStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_INTRODUCES", introduceList);
		intent.putStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_MEMBERS", memberCountList);
		intent.putStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_CATEGORY_NAME", categoryNameList);
		intent.putStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_CATEGORYS", categoryList);
		intent.putStringArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_PHOTO_URLS", photoUrl);
		intent.putIntegerArrayListExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SEARCH_RESULT_JOINTYPE", joinType);
	}

	private void doDissolutionPGroup(Intent intent) {
		String pgroupUri = intent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");
		PGDeleteGroupV5ReqArgs deleteGroupReq = new PGDeleteGroupV5ReqArgs();
		deleteGroupReq.setUri(pgroupUri);
		SocketRequest<PGDeleteGroupV5ReqArgs, PGDeleteGroupV5RspArgs> request = new SocketRequest<PGDeleteGroupV5ReqArgs, PGDeleteGroupV5RspArgs>(deleteGroupReq, new SocketResponseListener<PGDeleteGroupV5RspArgs>() {

			@Override
			public void onSocketResponse(boolean isSuccess, PGDeleteGroupV5RspArgs response, int errorCode) {
				// This combined code is used only for the log line. The broadcast code is chosen
				// again below.
				int statusCode = isSuccess ? response.getStatusCode() : errorCode;
				PrinofenLog.log("PGroupLogic", "delete PGroup " + statusCode);
				if (isSuccess) {
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", response.getStatusCode());
					// On 200 the local conversation is deleted through a separate broadcast that
					// names the URI returned by the server. That broadcast goes out before the
					// result broadcast on the caller's intent.
					if (response.getStatusCode() == 200)
						// 删除群会话
						mService.sendBroadcast(new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_DELETE_CONVERSATION").putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_TAEGET", response.getUri()));
				} else {
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
				}
				mService.sendBroadcast(intent);
			}

		});

		mService.sendSocketRequest5(request);
	}


	private void doSetGroupMemberIdentify(Intent intent) {
		String mGroupUri = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");
		final String mUris = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_PERSON_URI");
		int mIdentifys = intent.getIntExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_MEMBER_IDENTIFY", -1);
		PGSetMemberPermissionReqArgs args = new PGSetMemberPermissionReqArgs();
		args.setGroupUri(mGroupUri);
		args.setMemberUri(mUris);
		// -1 is the "not supplied" default. In that case the permission field is left unset on the
		// request.
		if(mIdentifys!=-1)
		args.setPermission(mIdentifys);
		SocketRequest<PGSetMemberPermissionReqArgs, PGSetMemberPermissionRspArgs> request = new SocketRequest<PGSetMemberPermissionReqArgs, PGSetMemberPermissionRspArgs>(args, new SocketResponseListener<PGSetMemberPermissionRspArgs>() {

			@Override
			public void onSocketResponse(boolean isSuccess, PGSetMemberPermissionRspArgs response, int errorCode) {
				int statusCode = isSuccess ? response.getStatusCode() : errorCode;
				PrinofenLog.log("PGroupLogic","设置群成员权限返回的状态码：" + statusCode);
				// The local member row is updated only on 200, using the values echoed back in the
				// response rather than the values that were sent.
				if(response != null && response.getStatusCode() == 200)
				{
					PrinofenLog.log("PGroupLogic", "设置群成员权限返回body：" + response.toString());
					doSetUserIdentify(response);
				}
				// The status is always put on the intent and broadcast, whether or not the local
				// update ran.
				intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
				mService.sendBroadcast(intent);

			}

		});
		mService.sendSocketRequest5(request);
	}

	/**
	 * Writes the permission from a set-permission response into the identity column of the member
	 * row keyed by group URI and member URI.
	 */
	public void doSetUserIdentify(PGSetMemberPermissionRspArgs args)
	{
		Cursor cursor = null;
		String groupUri = args.getGroupUri();
		String uri = args.getMemberUri();
		int value = args.getPermission();//identity
		ContentValues _value = new ContentValues();
		_value.put("identity", value);
		try {
			cursor = mService.getContentResolver().query(ProviderUris.GROUP_MEMBER_URI, new String[]{"identity"}, "group_uri=? AND uri=?".toString(), new String[]{groupUri,uri}, null);
			// The update runs only when a matching row already exists. A member not stored locally
			// is not inserted.
			if (cursor != null &&  cursor.moveToNext()) {
				mService.getContentResolver().update(ProviderUris.GROUP_MEMBER_URI,_value,"group_uri=? AND uri=?",new String[]{groupUri,uri});
			}

		} catch (Exception e) {
			// Any provider failure is logged and swallowed, so the caller cannot tell whether the
			// row changed.
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including after an exception.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}
	
}
