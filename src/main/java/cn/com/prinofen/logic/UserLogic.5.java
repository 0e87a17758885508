package cn.com.prinofen.logic;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.ResponseListeners.HttpResponseListener;
import cn.com.prinofen.net.ResponseListeners.SocketResponseListener;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.protobuf.user.ContactListInfo;
import cn.com.prinofen.protobuf.user.ContactRequestV5ReqArgs;
import cn.com.prinofen.protobuf.user.ContactRequestV5RspArgs;
import cn.com.prinofen.protobuf.user.CreateBuddyListV5ReqArgs;
import cn.com.prinofen.protobuf.user.CreateBuddyListV5RspArgs;
import cn.com.prinofen.protobuf.user.DGGroupRegGroup;
import cn.com.prinofen.protobuf.user.DeleteBuddyListV5ReqArgs;
import cn.com.prinofen.protobuf.user.DeleteBuddyListV5RspArgs;
import cn.com.prinofen.protobuf.user.GetPersonalOfflineNotifyReq;
import cn.com.prinofen.protobuf.user.GetPersonalOfflineNotifyRsp;
import cn.com.prinofen.protobuf.user.PGGroupRegGroupReq;
import cn.com.prinofen.protobuf.user.PermissionRequestV5Req;
import cn.com.prinofen.protobuf.user.PermissionRequestV5ReqArgs;
import cn.com.prinofen.protobuf.user.PermissionRequestV5RspArgs;
import cn.com.prinofen.protobuf.user.PermissionResponseV5ReqArgs;
import cn.com.prinofen.protobuf.user.PermissionResponseV5RspArgs;
import cn.com.prinofen.protobuf.user.SetContactInfoV5Req;
import cn.com.prinofen.protobuf.user.SetContactInfoV5ReqArgs;
import cn.com.prinofen.protobuf.user.SetContactInfoV5RspArgs;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人处理逻辑.
 */
public class UserLogic extends BaseLogic {

	private final PrinofenService mService;

	/**
	 * 查询联系人分组是否存在.
	 * @param groupId 分组编号
	 * @return 是否存在
	 */
	private boolean queryContactGroupIsExist(String groupId) {
		ContentResolver resolver = mService.getContentResolver();
		Cursor groupcur = null;
		try {
			// Returns true only when at least one row matches. A null cursor, no rows or an
			// exception all give false.
			groupcur = resolver.query(ProviderUris.CONTACT_GROUP_URI,
					null, "group_id=?", new String[] { groupId }, null);
			boolean flag = false;
			if (groupcur != null && groupcur.getCount() > 0) {
				flag = true;
			}
			// Only a missing group is logged.
			if(!flag) PrinofenLog.log("UserLogic","queryContactGroupIsExist: groupId="+groupId+", flag"+flag);
			return flag;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (groupcur != null) {
				groupcur.close();
				groupcur = null;
			}
		}
		return false;
	}

	/**
	 * Combine the userId of buddy list to String
	 * 
	 * @param contactList
	 * @return format ('userId1','userId2',...)
	 */
	private String getContactUserIdStr(List<ContactListInfo> contactList) {
		// Null or empty input gives "()". Two users 12 and 34 give "('12','34')".
		StringBuffer buff = new StringBuffer("(");
		if (contactList != null && contactList.size() > 0) {
			for (ContactListInfo info : contactList) {
				buff.append("'").append(info.getUserId()).append("',");
			}
			// Drops the trailing comma; this runs only when at least one id was appended.
			buff.deleteCharAt(buff.length() - 1);
		}
		return buff.append(")").toString();
	}

	/**
	 * 将联系人信息转换成 ContentValues
	 * 
	 * @param	cv 待填充的 ContentValues
	 * @param	info 联系人信息
	 */
	private void fillContactListInfoValue(ContentValues cv, ContactListInfo info) {
		// Empty strings and zero numbers are left out of cv, so an update keeps the stored value
		// of those columns.
		if (!TextUtils.isEmpty(info.getUri())) {
			cv.put("uri", info.getUri());
		}
		if (info.getSid() != 0) {

			cv.put("sid", info.getSid());
		}
		if (info.getMobileNo() != 0) {
			cv.put("mobile_no",
					String.valueOf(info.getMobileNo()));
		}
		if (!TextUtils.isEmpty(info.getNickName())) {
			cv.put("nick_name", NameFormatter.format(info
					.getNickName()));
		}
		if (!TextUtils.isEmpty(info.getImpresa())) {
			cv.put("impresa", info.getImpresa());
		}
		if (info.getPortraitCrc() != 0) {
			cv.put("portrait_crc", info.getPortraitCrc());
		}
		if (!TextUtils.isEmpty(info.getCarrier())) {
			cv.put("carrier", info.getCarrier());
		}
		if (!TextUtils.isEmpty(info.getCarrierRegion())) {
			cv.put("carrier_region", info
					.getCarrierRegion());
		}
		// These three columns and the two below are always written, zero included.
		cv.put("carrier_status", info.getCarrierStatus());
		cv.put("attention", info.getAttention());
		cv.put("basic_service_status", info
				.getBasicServiceStatus());
		if (!TextUtils.isEmpty(info.getLocalName())) {
			cv.put("local_name", NameFormatter
					.format(info.getLocalName()));
		} else {
			// local_name is always written; with no name it is set to "", which clears any stored
			// one.
			cv.put("local_name", "");
		}
		cv.put("relation_status", info.getRelationStatus());
		cv.put("contact_status", info
				.getRelationStatus());
		if (!TextUtils.isEmpty(info.getSmsOnlineStatus())) {
			cv
					.put("sms_online_status", info
							.getSmsOnlineStatus());
		}
		if(!TextUtils.isEmpty(info.getPermission())){
			cv.put("permission", info.getPermission());
		}
		
		//add vip
		if(!TextUtils.isEmpty(info.getServices())){
			cv.put("services", info.getServices());
			// A substring test: any services string containing "50" sets is_vip to 1. Without
			// services, is_vip is not written.
			if(info.getServices().contains("50")){
				cv.put("is_vip", 1);
			}else{
				cv.put("is_vip", 0);
			}
		}    
		
		// Runs last so it sees every value put above.
		NetworkUtil.processContentValues(cv);
		
	}
	
	/**
	 * 获取离线通知.
	 */
	private void getPersonalOfflineNotify(){
		GetPersonalOfflineNotifyReq reqParam = new GetPersonalOfflineNotifyReq();
		SocketRequest getPRequest = new SocketRequest<>(
				reqParam,
				new SocketResponseListener<GetPersonalOfflineNotifyRsp>() {

					@Override
					public void onSocketResponse(boolean isServerResponse,
							GetPersonalOfflineNotifyRsp nativeResponse,
							int nativeStatusCode) {
						// 各状态码目前均不做处理
						if(isServerResponse){
							// Every status code is accepted here and none changes state.
							if(200 == nativeResponse.getStatusCode()){
							}else if((400 == nativeResponse.getStatusCode())){
							}else if((401 == nativeResponse.getStatusCode())){
							}else if((404 == nativeResponse.getStatusCode())){
							}
						}
					}

				});
		mService.sendRequest(getPRequest);
	}

	/**
	 * 创建分组
	 */
	private void createContactGroup(final Intent intent) {
		CreateBuddyListV5ReqArgs createBuddy = new CreateBuddyListV5ReqArgs();
		createBuddy.setBuddyListName(intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_CREATE_GROUP_NAME"));//分组名称 
		SocketRequest socketRequest = new SocketRequest<>(
				createBuddy, new SocketResponseListener<CreateBuddyListV5RspArgs>() {
					@Override
					public void onSocketResponse(boolean isServerResponse,
							CreateBuddyListV5RspArgs args, int statusCode) {
						// Only a server reply is broadcast; a transport failure produces no
						// broadcast. The code in args, when present, replaces the transport code.
						if (isServerResponse) {
							if (args != null) {
								statusCode = args.getStatusCode();
							}
							PrinofenLog.log("UserLogic", "CreateBuddyList: statusCode=" + statusCode);
							intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
							mService.sendBroadcast(intent);
						}
					}
				});
		mService.sendRequest(socketRequest);
	}

	/**
	 * 删除分组
	 */
	private void deleteContactGroup(final Intent intent) {
		// Defaults to -1 when the extra is absent. That value is still sent and used in the local
		// delete.
		final int group_id = intent.getIntExtra(
				"cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_MANAGE_GROUP_ID", -1);// 分组编号
		DeleteBuddyListV5ReqArgs deleteBuddyList = new DeleteBuddyListV5ReqArgs();
		deleteBuddyList
				.setBuddyLists(intent
						.getIntegerArrayListExtra("cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_MANAGE_GROUP_BUDDYLISTS"));
		deleteBuddyList.setBuddyGroupId(group_id);
		SocketRequest request = new SocketRequest<>(
				deleteBuddyList,
				new SocketResponseListener<DeleteBuddyListV5RspArgs>() {
					@Override
					public void onSocketResponse(boolean isServerResponse,
							DeleteBuddyListV5RspArgs args, int statusCode) {
						if (isServerResponse) {
							if (args != null) {
								statusCode = args.getStatusCode();
							}
							// The local group row is removed only after the server confirms with
							// 200.
							if (statusCode == 200) {
								ContentResolver resolver = mService
										.getContentResolver();
								resolver
										.delete(ProviderUris.CONTACT_GROUP_URI,
												"group_id"
														+ " = " + group_id, null);
							}
							PrinofenLog.log("UserLogic", "DeleteBuddyList: statusCode="
									+ statusCode);
							intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
							mService.sendBroadcast(intent);
						}
					}
				});
		mService.sendRequest(request);
	}

	/**
	 * 下载高清头像
	 * 
	 * @param intent
	 *            [in] 携带头像地址，结果通过广播返回
	 */
	private void doDownloadHDPortrait(final Intent intent) {
		// Sends the request to this address as is; the result goes back on the same intent.
		final String uri = intent.getStringExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI");
		intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
		HttpRequest2 request = new HttpRequest2(uri, HttpRequest2.GET_METHOD,
				new HttpResponseListener() {
					@Override
					public void onHttpResponse(HttpResponse2 response) {
						int statusCode = response.getBodyLength();
						if (statusCode == 200) {
							// The body is attached only on 200; the broadcast below is sent in
							// every case.
							intent.putExtra("cn.com.prinofen.logic.UserLogic.ACTION_GET_USERPORTRAIT", response
									.getBody());
						}
						intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
						mService.sendBroadcast(intent);
					}
				});
		request.addHeader("Accept", "*/*");
		request.addHeader("Content-Length", "0");
		// Connect timeout in milliseconds, 5 seconds.
		request.setConnectTimeout(5000);
		mService.sendHttpRequest(request);
	}

	/**
	 * 响应公开手机号的权限请求
	 * 
	 * @param intent
	 *            [in] 携带用户id、消息id和分组列表
	 */
	private void doPermssionResponse(final Intent intent) {
		int userId = intent.getIntExtra("userId", -1);
		final int messgeId = intent.getIntExtra("messageId", -1);
		PrinofenLog.log("UserLogic", "public mobile  isAccept =   userId=" + userId);
		PermissionResponseV5ReqArgs reqVagr = new PermissionResponseV5ReqArgs();
		reqVagr.setUserId(userId);
		reqVagr.setPermission("identity=1");
		reqVagr.setRef(Account2.getMobileNo());
		// Both requests go out one after the other; the second does not wait for this reply.
		SocketRequest socketRequest = new SocketRequest<>(
				reqVagr,
				new SocketResponseListener<PermissionResponseV5RspArgs>() {

					@Override
					public void onSocketResponse(boolean isServerResponse,
							PermissionResponseV5RspArgs responseArgs,
							int statusCode) {
						// Only a 403 reply changes local state, marking the message with result 4.
						// Other replies are ignored.
						if (isServerResponse && 403 == responseArgs.getStatusCode()) {
							ContentResolver resolver = mService.getContentResolver();
							ContentValues values = new ContentValues();
							values.put("msg_operation_result", 4);
							resolver.update(ProviderUris.MESSAGE_URI, values,
									android.provider.BaseColumns._ID + "=?",
									new String[] { String.valueOf(messgeId) });
						}
					}
				});

		mService.sendRequest(socketRequest);

		SetContactInfoV5Req contactInfo = new SetContactInfoV5Req();
		contactInfo.setUserId(userId);
		contactInfo.setPermission("identity=1");
		contactInfo.setBuddyLists(intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SETCONTACT_INFO_GROUP_LIST"));
		SetContactInfoV5ReqArgs contactList = new SetContactInfoV5ReqArgs();
		List<SetContactInfoV5Req> contactInfoList = new ArrayList<SetContactInfoV5Req>();
		contactInfoList.add(contactInfo);
		contactList.setContacts(contactInfoList);

		SocketRequest setContactInfo = new SocketRequest<>(
				contactList,
				new SocketResponseListener<SetContactInfoV5RspArgs>() {

					@Override
					public void onSocketResponse(boolean isServerResponse,
							SetContactInfoV5RspArgs responseArgs, int statusCode) {

					}
				});
		// 15 seconds; its reply is not handled.
		setContactInfo.setTimeout(15000L);
		mService.sendRequest(setContactInfo);

	}
	
	/**
	 * Asks the buddy userId for identity=1 permission and broadcasts the result on the incoming
	 * intent.
	 */
	private void doProcessPublicMobile(final Intent intent){
		int userId = intent.getIntExtra("userId", -1);
		PrinofenLog.log("UserLogic", "public mobile  isAccept =   userId=" + userId);
		PermissionRequestV5ReqArgs reqVagr = new PermissionRequestV5ReqArgs();
		PermissionRequestV5Req buddies = new PermissionRequestV5Req();
		buddies.setUserId(userId);
		buddies.setPermission("identity=1");
		List<PermissionRequestV5Req> list = new ArrayList<PermissionRequestV5Req>();
		list.add(buddies);
		reqVagr.setBuddies(list);
		SocketRequest request = new SocketRequest<>(
				reqVagr,
				new SocketResponseListener<PermissionRequestV5RspArgs>() {

					@Override
					public void onSocketResponse(boolean isServerResponse,
							PermissionRequestV5RspArgs responseArgs, int statusCode) {
						PrinofenLog.log("tag", "sendOffline.isServerResponse = "
								+ isServerResponse + ", nativeStatusCode = "
								+ statusCode);
						// Broadcast even for non-server responses. The server's code is used when
						// args are present, else the transport code.
						intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
								responseArgs != null ? responseArgs.getStatusCode()
										: statusCode);
						mService.sendBroadcast(intent);
					}

				});
		mService.sendRequest(request);

	}

	/**
	 * 同意或拒绝添加好友请求.
	 */
	private void doProcessAddBuddyRequest(final Intent intent) {
		int accept = intent.getIntExtra("accept", -1);
		int userId = intent.getIntExtra("userId", -1);
		int messgeId = intent.getIntExtra("messageId", -1);
		// With any of the three extras missing (-1), nothing is sent and no broadcast goes out, so
		// callers get no reply.
		if (messgeId == -1 || userId == -1 || accept == -1) {
			return;
		}
		ContactRequestV5ReqArgs request = new ContactRequestV5ReqArgs();
		request.setUserId(userId);
		request.setBuddyLists("0");
		request.setOnlineNotify(0);

		// 查询add_buddy_type
		ContentResolver resolver = mService.getContentResolver();
		Cursor msgCursor = null;
		// Stays 0 when the message row is missing, lacks a value or the query throws, so the
		// mobile number is then not exposed.
		int addBuddyType = 0; // 加好友类型，1表示公开手机号
		try {
			msgCursor = resolver.query(ProviderUris.MESSAGE_URI,
					null,
					android.provider.BaseColumns._ID + "=?",
					new String[] { "" + messgeId },
					null);
			if (msgCursor != null) {
				if (msgCursor.moveToFirst()) {
					addBuddyType = msgCursor
							.getInt(msgCursor
									.getColumnIndexOrThrow("add_buddy_type"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (msgCursor != null && !msgCursor.isClosed()) {
				msgCursor.close();
				msgCursor = null;
			}
		}
		if (addBuddyType == 1) {// 公开手机号码
			request.setExposeMobileNo(1);
		} else {// 不公开手机号码
			request.setExposeMobileNo(0);
		}
		// 公开基本在线状态
		request.setExposeBasicPresence(1);
		request.setAcceptInstantMessage(1);
		request.setExposeName(0);
		request.setReason(intent
				.getStringExtra("msg_content"));
		SocketRequest acceptSocketRequest = new SocketRequest<>(
				request,
				new SocketResponseListener<ContactRequestV5RspArgs>() {

					@Override
					public void onSocketResponse(boolean isServerResponse,
							ContactRequestV5RspArgs responseArgs, int statusCode) {
						if (isServerResponse)
							statusCode = responseArgs.getStatusCode();
						if (200 == statusCode) {
							int pairStatus = responseArgs.getRelationStatus();// 当为1时，表明已经是好友
							ContentResolver resolver = mService
									.getContentResolver();
							ContentValues cv = new ContentValues();
							// 删除本地该用户的记录
							resolver
									.delete(ProviderUris.USER_INFO_URI,
											"user_id"
													+ " =?",
											new String[] { responseArgs
													.getUserId()
													+ "" });
							// The user_info row was deleted above whatever the relation. A
							// contacts row is inserted only when the server reports relation 1.
							if (pairStatus == 1) {
								// 插入一条联系人记录
								cv.put("user_id",
										responseArgs.getUserId());
								cv.put("local_name",
										responseArgs.getLocaName());
								cv.put("version",
										responseArgs.getContactsVersion());
								cv.put("contact_status",
										responseArgs.getRelationStatus());
								resolver.insert(ProviderUris.CONTACTS_URI, cv);
							}
							// 更新消息
							cv.clear();
							cv.put(
									"msg_operation_result",
									responseArgs.getRelationStatus());
							// Only pending requests from this sender are touched: msg_type -1,
							// sender userId and result 3. Their result becomes the relation status
							// the server returned.
							resolver
									.update(ProviderUris.MESSAGE_URI, cv,
											"msg_type"
													+ "=? AND "
													+ "msg_sender_identifier"
													+ "=? AND "
													+ "msg_operation_result"
													+ "=?",
											new String[] { String
													.valueOf(-1),
													String.valueOf(userId),
													String
															.valueOf(3) });
						} else if (403 == statusCode) {
							ContentResolver resolver = mService
									.getContentResolver();
							ContentValues cv = new ContentValues();
							cv.put("user_id", userId);
							cv.put("local_name",
									responseArgs.getLocaName());
							cv.put("version",
									responseArgs.getContactsVersion());
							cv.put("contact_status",
									responseArgs.getRelationStatus());
							resolver.insert(ProviderUris.CONTACTS_URI, cv);
							// 更新消息
							cv.clear();
							// A 403 still inserts a contacts row for userId but marks the pending
							// request with result 4.
							cv.put(
									"msg_operation_result",
									4);
							resolver
									.update(ProviderUris.MESSAGE_URI, cv,
											"msg_type"
													+ "=? AND "
													+ "msg_sender_identifier"
													+ "=? AND "
													+ "msg_operation_result"
													+ "=?",
											new String[] { String
													.valueOf(-1),
													String.valueOf(userId),
													String
															.valueOf(3) });
						} else if (520 == statusCode) {
							ContentResolver resolver = mService
									.getContentResolver();
							ContentValues cv = new ContentValues();
							cv.put("user_id", userId);
							cv.put("local_name",
									responseArgs.getLocaName());
							cv.put("version",
									responseArgs.getContactsVersion());
							cv.put("contact_status",
									responseArgs.getRelationStatus());
							resolver.insert(ProviderUris.CONTACTS_URI, cv);
							// 更新消息
							cv.clear();
							// A 520 is handled like 403 except that the pending request is marked
							// with result 6.
							cv.put(
									"msg_operation_result",
									6);
							resolver
									.update(ProviderUris.MESSAGE_URI, cv,
											"msg_type"
													+ "=? AND "
													+ "msg_sender_identifier"
													+ "=? AND "
													+ "msg_operation_result"
													+ "=?",
											new String[] { String
													.valueOf(-1),
													String.valueOf(userId),
													String
															.valueOf(3) });
						}
						// Sent for every response, carrying the server's code when one came back
						// and the transport code otherwise.
						intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
						mService.sendBroadcast(intent);
					}
				});
		// The result is set on the request after the listener is built but before it is sent; it
		// must stay above sendRequest. Only accept == 1 accepts; any other value, 0 included, is
		// sent as 2.
		if (accept == 1) {
			request.setResult(1);
		} else {
			request.setResult(2);
		}
		mService.sendRequest(acceptSocketRequest);

	}

	/**
	 * 获得本地PG群组列表
	 * 
	 * @return 本地PG列表群组
	 */
	private List<PGGroupRegGroupReq> doGetNativePGGroupRegGroupList() {
		ArrayList<PGGroupRegGroupReq> nativePGGroupRegGroupList = new ArrayList<PGGroupRegGroupReq>();
		ContentResolver resolver = mService.getContentResolver();
		Cursor pgGroupCursor = null;
		try {
			pgGroupCursor = resolver.query(ProviderUris.PG_GROUP_URI,
					new String[] {
					"uri",
					"version" }, null, null, null);
			if (pgGroupCursor != null) {
				if (pgGroupCursor.getCount() > 0) {
					while (pgGroupCursor.moveToNext()) {
						PGGroupRegGroupReq pgGroup = new PGGroupRegGroupReq();
						pgGroup
								.setUri(pgGroupCursor
										.getString(pgGroupCursor
												.getColumnIndex("uri")));
						String pgGroupVersion = pgGroupCursor
								.getString(pgGroupCursor
										.getColumnIndex("version"));

						// An empty version is sent as "0"; the PG list skips no rows. Unlike the
						// DG list, this method never returns null.
						if (TextUtils.isEmpty(pgGroupVersion)) {
							pgGroupVersion = "0";
						}
						pgGroup.setVersion(pgGroupVersion);
						nativePGGroupRegGroupList.add(pgGroup);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (pgGroupCursor != null) {
				pgGroupCursor.close();
				pgGroupCursor = null;
			}
		}
		return nativePGGroupRegGroupList;
	}

	/**
	 * 获得本地DG群组列表
	 * 
	 * @return 本地DG列表群组
	 */
	private List<DGGroupRegGroup> doGetNativeDGGroupRegGroupList() {
		// Stays null when the cursor is null, has no rows or the query throws. Callers must check
		// for null, unlike the PG list.
		List<DGGroupRegGroup> nativeDGGroupRegGroupList = null;
		ContentResolver resolver = mService.getContentResolver();
		Cursor dgGroupCursor = null;
		try {
			dgGroupCursor = resolver.query(ProviderUris.DG_GROUP_URI,
					new String[] { "group_uri",
							"version" }, null, null, null);
			if (dgGroupCursor != null) {
				if (dgGroupCursor.getCount() > 0) {
					nativeDGGroupRegGroupList = new ArrayList<DGGroupRegGroup>();
					while (dgGroupCursor.moveToNext()) {
						String dgGroupVersion = dgGroupCursor
								.getString(dgGroupCursor
										.getColumnIndex("version"));
						// Groups with an empty version are left out. An all-empty table therefore
						// yields an empty list, not null.
						if (!TextUtils.isEmpty(dgGroupVersion)) {
							DGGroupRegGroup dgGroup = new DGGroupRegGroup();
							dgGroup
									.setUri(dgGroupCursor
											.getString(dgGroupCursor
													.getColumnIndex("group_uri")));
							dgGroup.setGroupVersion(dgGroupVersion);
							nativeDGGroupRegGroupList.add(dgGroup);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dgGroupCursor != null) {
				dgGroupCursor.close();
				dgGroupCursor = null;
			}
		}
		return nativeDGGroupRegGroupList;
	}
}
