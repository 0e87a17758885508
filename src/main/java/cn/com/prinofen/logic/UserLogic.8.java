package cn.com.prinofen.logic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2.HttpResponseListener;
import cn.com.prinofen.net.NetworkManager2.SocketResponseListener;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.pgroup.PGHandleInviteJoinGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGHandleInviteJoinGroupV5RspArgs;
import cn.com.prinofen.protobuf.user.DelBuddyV5Buddy;
import cn.com.prinofen.protobuf.user.DelBuddyV5BuddyRsp;
import cn.com.prinofen.protobuf.user.DelBuddyV5ReqArgs;
import cn.com.prinofen.protobuf.user.DelBuddyV5RspArgs;
import cn.com.prinofen.protobuf.user.DeleteChatFriendV5ReqArgs;
import cn.com.prinofen.protobuf.user.DeleteChatFriendV5RspArgs;
import cn.com.prinofen.protobuf.user.SetContactInfoV5Req;
import cn.com.prinofen.protobuf.user.SetContactInfoV5ReqArgs;
import cn.com.prinofen.protobuf.user.SetContactInfoV5Rsp;
import cn.com.prinofen.protobuf.user.SetContactInfoV5RspArgs;
import cn.com.prinofen.protobuf.user.SetUserInfoV5ReqArgs;
import cn.com.prinofen.protobuf.user.SetUserInfoV5RspArgs;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用户服务类.
 * 提供用户相关的操作方法,删除联系人,设置用户资料等操作.
 */
public class UserLogic extends BaseLogic {

	/**
	 * PrinofenService引用.
	 */
	private final PrinofenService mService;

		/**
		 * 设置用户资料.
		 * 
		 */
	 	private void doSetUserInfo(final Intent intent){
		SetUserInfoV5ReqArgs setUserInfo=new SetUserInfoV5ReqArgs();
		String content = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_CONTENT");
		int type=intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_TYPE", -1);
		// Types 1 to 5 choose one field. Any other value, including the default -1, sends a
		// request with no field set.
		switch (type){
		case 1:
			setUserInfo.setNickname(content);
			break;
		case 2:
			setUserInfo.setImpresa(content);
			break;
		case 3:
			setUserInfo.setGender(content);
			break;
		case 4:
			setUserInfo.setBirthDate(content);
			break;
		case 5:
			setUserInfo.setUserRegion(content);
			break;
		}
		SocketRequest request=new SocketRequest<>(setUserInfo, new SocketResponseListener<SetUserInfoV5RspArgs>(){

			@Override
			public void onSocketResponse(boolean success, SetUserInfoV5RspArgs rspArgs, int status) {
				if (success&&200==rspArgs.getStatusCode()) {
					ContentValues cv = new ContentValues();
					ContentValues cvmember=new ContentValues();
					if (rspArgs.getName()!=null) {
						cv.put("name", rspArgs.getName());
					}
					if (rspArgs.getNickname()!=null) {
						cv.put("nick_name", rspArgs.getNickname());
						cvmember.put("nickname", rspArgs.getNickname());
					}
					if (rspArgs.getImpresa()!=null) {
						cv.put("impresa", rspArgs.getImpresa());
						cvmember.put("impresa", rspArgs.getImpresa());
					}
					if (rspArgs.getBirthDate()!=null) {
						cv.put("birth_date", rspArgs.getBirthDate());
					}
					if (rspArgs.getUserRegion()!=null) {
						PrinofenLog.debug("UserLogic","rspArgs.getUserRegion() = " + rspArgs.getUserRegion());
						cv.put("user_region", rspArgs.getUserRegion());
						
					}
					// Gender is stored as an integer, so the server value must be numeric text.
					if (rspArgs.getGender()!=null) {
						cv.put("gender", Integer.valueOf(rspArgs.getGender()));
					}
					// The own user row is keyed by getAppConfigValue(-1), which is used here as
					// the current user's id.
					ContentResolver cr = mService.getContentResolver();
					cr.update(ProviderUris.userUri, cv, "_id=?", new String[]{mService.getAppConfigValue(-1)+""});

					if (cvmember!=null) {
						cr.update(ProviderUris.homenetworkMemberUri, cvmember, "user_id=?", new String[]{mService.getAppConfigValue(-1)+""});		
					}
					PrinofenLog.debug("UserLogic", "update(PrinofenContract.USER_URI");
					// The nickname is also copied into the member tables, which are keyed by the
					// same id.
					doUpdateDgMemberLocalName(mService.getAppConfigValue(-1), rspArgs.getNickname());
					doUpdatePgMemberLocalName(mService.getAppConfigValue(-1), rspArgs.getNickname());
				}
				// The incoming intent is reused as the result broadcast under the set-user-info
				// action.
				intent.setAction("cn.com.prinofen.logic.UserLogic.ACTION_SET_USERINFO");
				if(success){
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", rspArgs.getStatusCode());
				}else{
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", status);
				}
				mService.sendBroadcast(intent);
			}
			
		});
		request.setTimeout(15000);
		mService.sendRequest(request);
	}
	
	private void doDelContact(final Intent intent){
		final int userid = intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_BE_DEL_CONTACT_ID",0);
		DelBuddyV5Buddy delBuddy = new DelBuddyV5Buddy();
		delBuddy.setUserId(userid);
		delBuddy.setDeleteBoth(intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_IS_DEL_BOTH",0));
		final String nickName = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME");
		final boolean isBlack = intent.getBooleanExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ISBLACK", false);
		List<DelBuddyV5Buddy> delBuddies = new ArrayList<DelBuddyV5Buddy>();
		delBuddies.add(delBuddy);
		DelBuddyV5ReqArgs delBuddyArgs = new DelBuddyV5ReqArgs();
		delBuddyArgs.setBuddies(delBuddies);
		SocketRequest socketRequest = new SocketRequest<>(delBuddyArgs, new SocketResponseListener<DelBuddyV5RspArgs>() {

			@Override
			public void onSocketResponse(boolean success,DelBuddyV5RspArgs delBuddy, int status) {
				// 任一联系人删除失败时返回本地状态码
				boolean check = true;
				if(success&&200==delBuddy.getStatusCode()){
						List<DelBuddyV5BuddyRsp> buddiesRspList = delBuddy.getBuddies();
						ContentResolver cr = mService.getContentResolver();
						ContentValues cv = new ContentValues();
						for (DelBuddyV5BuddyRsp delBuddies : buddiesRspList) {

							// The first buddy with a non-200 code stops the loop, so later buddies
							// keep their local rows, and the transport status is broadcast
							// instead.
							if(200!=delBuddies.getStatusCode()){
								check = false;
								break;
							}
							String delUserId = delBuddies.getUserId();
							// If the server leaves out the user id, the id from the request is
							// used.
							if(TextUtils.isEmpty(delUserId)){
								delUserId = String.valueOf(userid);
							}
							// A blacklisted contact keeps its row; its blacklist entry is updated
							// instead of deleting it from the contact table.
							if(!isBlack){
								//将contact表中对应联系客删除
								cv.put("user_id", delUserId);
								cr.delete(ProviderUris.contactUri, "user_id=?", new String[]{String.valueOf(delUserId)});
							}else{	
								//黑名单
								//更新blacklist表对应字段
								cv.clear();
								cv.put("local_name", "");
								cv.put("nick_name", nickName);
								NetworkUtil.setDefaults(cv);
								cr.update(ProviderUris.blacklistUri, cv, "user_id = ?", new String[]{String.valueOf(delUserId)});
							}
							//更新homeNetworkMember表的昵称
							if(nickName!=null){
								cv.clear();
								cv.put("nickname", nickName);
								cr.update(ProviderUris.homenetworkMemberUri, cv, "user_id=?", new String[]{String.valueOf(delUserId)});
							}
							//清除系统联系人表的好友标记
							cv.clear();
							cv.put("isfriend", 0);
							cr.update(ProviderUris.systemContactUri, cv, "user_id = ?",new String[] {delUserId});
							PrinofenLog.info("UserLogic", "ok...............delBuddy.getStatusCode = " + delBuddy.getStatusCode());
							PrinofenLog.info("UserLogic", "buddies = " + buddiesRspList);
						}
				}else{
					PrinofenLog.info("UserLogic", "fail ............delBuddy = " + (success?delBuddy.getStatusCode():status));
				}
				intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", success&&check?delBuddy.getStatusCode():status);
				mService.sendBroadcast(intent);
			}
			
		});
		// Deleting contacts waits 30 seconds, twice as long as the other socket calls here.
		socketRequest.setTimeout(30 * 1000);
		mService.sendRequest(socketRequest);
	}
	private void doDelChat(final Intent intent){
		DeleteChatFriendV5ReqArgs delChatFriendReq = new DeleteChatFriendV5ReqArgs();
		List<Integer> delChatFriendIdList = new ArrayList<Integer>();
		int userId = intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_BE_DEL_CONTACT_ID", 0);
		delChatFriendIdList.add(userId);
		delChatFriendReq.setChatFriendUserIds(delChatFriendIdList);
		SocketRequest delChatFriendSocketReq = new SocketRequest<>(delChatFriendReq, new SocketResponseListener<DeleteChatFriendV5RspArgs>() {

			@Override
			public void onSocketResponse(boolean success,DeleteChatFriendV5RspArgs delChatFriend, int status) {
				boolean check = true;
				if(success&&200==delChatFriend.getStatusCode()){
					List<Integer> delChatIdList = delChatFriend.getChatFriendUserIds();
					if(delChatIdList!=null&&delChatIdList.size()>0){
						ContentResolver cr = mService.getContentResolver();
						ContentValues cv = new ContentValues();
						// Rows are deleted for the ids the server returns, not for the id that was
						// sent.
						for (int delChatId : delChatIdList) {
							cv.put("user_id", delChatId);
							cr.delete(ProviderUris.contactUri, "user_id=?", new String[]{String.valueOf(delChatId)});
							cv.clear();
							PrinofenLog.info("UserLogic", "ok...............delChat.getStatusCode = " + delChatFriend.getStatusCode());
							PrinofenLog.info("UserLogic", "delChatId ===== " + delChatId);
						}
					}else{
						PrinofenLog.info("UserLogic", "fail ............delChat = " + (success?delChatFriend.getStatusCode():status));
					}
				}else{
					// A failed call or a non-200 code makes the broadcast carry the transport
					// status.
					check = false;
				}
				intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", success&&check?delChatFriend.getStatusCode():status);
				mService.sendBroadcast(intent);
				
			}
		});
		delChatFriendSocketReq.setTimeout(15 * 1000);
		mService.sendRequest(delChatFriendSocketReq);
		
	}

	/**
	 * 处理移动设置联系人的分组.
	 * 
	 * @param userId
	 *            用户id.
	 * @param sourceGroupId
	 *            当前用户的分组id.
	 * @param groupIds
	 *            用户新的分组id.
	 * @return 多个分组拼接的字符串.
	 */
	private String getMoveGroupIds(String userId, String sourceGroupId,List<String> groupIds) {
		List<String> groupIdList=new ArrayList<String>();
		Cursor cursor=null;
		try{
		cursor = mService.getContentResolver().query(ProviderUris.contactGroupRelationUri, new String[]{"group_id"},
				"user_id = ?",
				new String[] { userId }, null);
		while(cursor!=null&&cursor.moveToNext()){
			groupIdList.add(cursor.getString(0));
		}
		}catch(Exception e){
			PrinofenLog.debug("UserLogic", e.toString());
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		// The source group is dropped only when the user did not pick it again. For example,
		// stored groups "1","2", source "1" and chosen ["3"] give "2;3".
		if(!groupIds.contains(sourceGroupId)){
			groupIdList.remove(sourceGroupId);
		}
		for(int i=0;i<groupIds.size();i++){
			if(!groupIdList.contains(groupIds.get(i)))
				groupIdList.add(groupIds.get(i));
		}
		// Each id is prefixed with ";", and the leading separator is cut off on return.
		String groupList="";
		for(int i=0;i<groupIdList.size();i++){
			groupList+=";"+groupIdList.get(i);
		}
		return groupList.substring(1);
	}
	/**
	 * 将分组的id添加到列表中.
	 * 
	 * @param groupList
	 *            分组id的字符串.
	 * @return 不同的分组id的列表.
	 */
	private List<String> getSelectGroupIds(String groupList) {
		List<String> groupIds;
		// A list with several ids comes from Arrays.asList, so it is fixed-size; a single id goes
		// into a mutable ArrayList.
		if (groupList.contains(";")) {
			groupIds = Arrays.asList(groupList.split(";"));
		} else {
			groupIds = new ArrayList<String>();
			groupIds.add(groupList);
		}
		return groupIds;
	}

	/**
	 * 设置联系人信息,包括联系人信息,加入分组,移动分组.
	 * 
	 * @param intent
	 *            Intent参数.
	 */
	private void doSetContactInfo(final Intent intent) {
		String contactUserIds = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
		String groupList = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SETCONTACT_INFO_GROUP_LIST");
		final int type = intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SETCONTACT_INFO_TYPE", 0);
		List<SetContactInfoV5Req> setContactInfoList = new ArrayList<SetContactInfoV5Req>();
		// Type 2 sets group membership; 1 sets permission, 3 sets attention, and any other value
		// sets the local name.
		if (type == 2) {
			List<String> groupIds = getSelectGroupIds(groupList);
			String sourceGroupId=intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SOURCE_GROUP_ID");
			// contactUserIds must be one numeric id or several joined by ";", because each one
			// goes through Integer.parseInt.
			if(contactUserIds.indexOf(";")!=-1){
				String[] userIds=contactUserIds.split(";");
				for(int i=0;i<userIds.length;i++){
					SetContactInfoV5Req setContactInfoV5Req = new SetContactInfoV5Req();
					String userId=userIds[i];
					setContactInfoV5Req.setUserId(Integer.parseInt(userId));
					// With a source group this is a move, so each user's current groups are merged
					// with the new ones; without one, the raw group list is sent as is.
					if (!TextUtils.isEmpty(sourceGroupId)) {
						setContactInfoV5Req.setBuddyLists(getMoveGroupIds(userId, sourceGroupId,groupIds));
						} else {
						setContactInfoV5Req.setBuddyLists(groupList);
						}
					setContactInfoList.add(setContactInfoV5Req);
				}
			}else{
				SetContactInfoV5Req setContactInfoV5Req = new SetContactInfoV5Req();
				setContactInfoV5Req.setUserId(Integer.parseInt(contactUserIds));
				if (!TextUtils.isEmpty(sourceGroupId)) {
				setContactInfoV5Req.setBuddyLists(getMoveGroupIds(contactUserIds, sourceGroupId,groupIds));
				} else {
				setContactInfoV5Req.setBuddyLists(groupList);
				}
				setContactInfoList.add(setContactInfoV5Req);
			}
		}else{
			SetContactInfoV5Req setContactInfoV5Req = new SetContactInfoV5Req();
			setContactInfoV5Req.setUserId(Integer.parseInt(contactUserIds));
			if (type == 1) {
				String permission=intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_PERMISSION");
				if(!TextUtils.isEmpty(permission))
					setContactInfoV5Req.setPermission(permission);
			}else if(type == 3){
				String attention=intent.getStringExtra("com.prinofen.logic.UserLogic.EXTRA_PERMISSION");
				if(!TextUtils.isEmpty(attention))
					setContactInfoV5Req.setAttention(attention);
			}else{
				String localName=intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SETCONTACT_INFO_LOCALNAME");
				if(TextUtils.isEmpty(localName)){
					// An empty local name is sent as "" so the server clears the current one.
					setContactInfoV5Req.setLocalName("");
				}else{
					setContactInfoV5Req.setLocalName(localName);
				}
			}
			setContactInfoList.add(setContactInfoV5Req);
		}
		SetContactInfoV5ReqArgs contactInfoReq = new SetContactInfoV5ReqArgs();
		contactInfoReq.setContacts(setContactInfoList);
		SocketRequest socketRequest = new SocketRequest<>(contactInfoReq, new SocketResponseListener<SetContactInfoV5RspArgs>() {

			@Override
			public void onSocketResponse(boolean success,SetContactInfoV5RspArgs rspArgs, int status) {
				// On success the contact list is reloaded, and only the first returned contact
				// updates local tables.
				if(success&&200==rspArgs.getStatusCode()){
					getContactListInfo(-1L, false,null);
					List<SetContactInfoV5Rsp> responses = rspArgs.getContacts();
					
					if(responses!=null&&responses.size()>0){
						ContentValues cv = new ContentValues();
						cv.put("nickname", responses.get(0).getLocalName());
						mService.getContentResolver().update(
								ProviderUris.homenetworkMemberUri, cv,
								"user_id=?",
								new String[] { String.valueOf(rspArgs.getContacts().get(0).getUserId()) });
					if(type == 0){
						doUpdateContactLocalName(rspArgs.getContacts().get(0).getUserId(), responses.get(0).getLocalName());
						doUpdateDgMemberLocalName(rspArgs.getContacts().get(0).getUserId(), responses.get(0).getLocalName());
						doUpdatePgMemberLocalName(rspArgs.getContacts().get(0).getUserId(), responses.get(0).getLocalName());
						doUpdateRecentConversationDbTable(rspArgs.getContacts().get(0).getUserId(), responses.get(0).getLocalName());
						PrinofenLog.info("prinofen", "nickName = " + responses.get(0).getLocalName());
					}else if(type == 2 && responses.size() == 1){
							doUpdateContactGroupp(String.valueOf(rspArgs.getContacts().get(0).getUserId()), rspArgs.getContacts().get(0).getBuddyLists());
						}
					}
				}else{
					PrinofenLog.info("prinofen", " setUserInfo      failure");
				}
				// The server status code is broadcast when the call succeeded, and the transport
				// status when it failed.
				if(success){
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", rspArgs==null?status:rspArgs.getStatusCode());
				}else{
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", status);
				}
					mService.sendBroadcast(intent);
			}
		});
		socketRequest.setTimeout(15000);
		mService.sendRequest(socketRequest);
		
	}
	
	/**
	 * 设置用户头像.
	 * 
	 * @param intent
	 *            Intent参数.
	 */
	private void doSetUserPortrait(final Intent intent) {
		boolean isHdportrait=intent.getBooleanExtra("cn.com.prinofen.logic.UserLogic.EXTRA_IS_HD_PORTRAIT", true);
		// The URL is the configured "portrait-url" base plus the upload path. The history flag is
		// 0, and Hdportrait is 1 or 0 from the extra, which defaults to HD.
		String url = ConfigReader.readValue(mService,Account2.getLoginName(), "portrait-url",
				null)
				+ "SetPortrait.aspx?Save-history=0&Hdportrait="+(isHdportrait?"1":"0");
		byte[] portrait = intent
				.getByteArrayExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERPORTRAIT");
		try {
			HttpRequest2 request = new HttpRequest2(url, HttpRequest2.POST_METHOD,new HttpResponseListener(){
				@Override
				public void onHttpResponse(HttpResponse2 response) {
					// Receivers get the response body length in the status code extra, not an HTTP
					// status.
					int length=response.getBodyLength();
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", length);
					mService.sendBroadcast(intent);
				}});
			request.addHeader("Content-Type", "image/png");
			request.addHeader("Content-Length", String.valueOf(portrait.length));
			// Authentication goes through the ssic cookie, built from the account credential.
			request.addHeader("Cookie", "ssic=" + Account2.getCredential());
			request.setBody(portrait);
			request.setConnectTimeout(20 * 1000);
			mService.sendHttpRequest(request);
		} catch (Exception e) {
			// When building or sending fails, the intent is broadcast without a status code extra.
			mService.sendBroadcast(intent);
		}
	}

	public void doPermssionInvitedJoinGroup(Intent intent){
		int acceptResult = intent.getIntExtra("accept", -1);
		int messageId = intent.getIntExtra("messageId", -1);
		// With no message id, no accept value, or an accept value of 2, nothing is sent and
		// nothing is broadcast.
		if(messageId == -1 || acceptResult == -1 || 2 == acceptResult)
			return;
		final String groupUri = intent.getStringExtra("groupUri");
		String inviteeNickname = intent.getStringExtra("inviteeNickname");
		String inviterUri = intent.getStringExtra("inviterUri");
		String inviterNickname = intent.getStringExtra("inviterNickname");
		PGHandleInviteJoinGroupV5ReqArgs handleInviteJoinGroupV5ReqArgs = new PGHandleInviteJoinGroupV5ReqArgs();
		handleInviteJoinGroupV5ReqArgs.setGroupUri(groupUri);
		handleInviteJoinGroupV5ReqArgs.setInviteeNickname(inviteeNickname);
		handleInviteJoinGroupV5ReqArgs.setInviterNickname(inviterNickname);
		handleInviteJoinGroupV5ReqArgs.setInviterUri(inviterUri);
		// The action is always "1". The accept value only decides whether the request goes out.
		handleInviteJoinGroupV5ReqArgs.setAction("1");
		SocketRequest handleInviteJoinGroupV5SocketReq = new SocketRequest<>(handleInviteJoinGroupV5ReqArgs, new SocketResponseListener<PGHandleInviteJoinGroupV5RspArgs>() {

			@Override
			public void onSocketResponse(boolean success,
					PGHandleInviteJoinGroupV5RspArgs handleInviteJoinGroupV5Rsp,
					int status) {
				if(success&&200==handleInviteJoinGroupV5Rsp.getStatusCode()){
							// The group URI is added to the broadcast only on success.
							intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_GROUP_URI", groupUri);
							intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", handleInviteJoinGroupV5Rsp.getStatusCode());
				}else{
					if(success){
						intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", handleInviteJoinGroupV5Rsp.getStatusCode());
					}else{
						intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", status);
					}
				}
				mService.sendBroadcast(intent);
			}
		});
		mService.sendRequest(handleInviteJoinGroupV5SocketReq);
	}
	
}
