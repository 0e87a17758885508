package cn.com.prinofen.logic;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.text.HandlerTaskQueue;
import cn.com.prinofen.net.SocketClient;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.net.concurrent.transfer.BackgroundManager;
import cn.com.prinofen.protobuf.pgroup.ApproveInviteJoinV5Req;
import cn.com.prinofen.protobuf.pgroup.ApproveInviteJoinV5Rsp;
import cn.com.prinofen.protobuf.pgroup.PGApproveMemberInviteJoinReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGApproveMemberInviteJoinRspArgs;
import cn.com.prinofen.protobuf.user.GetContactInfoNickNameV5ReqArgs;
import cn.com.prinofen.protobuf.user.GetContactInfoNickNameV5RspArgs;
import cn.com.prinofen.protobuf.user.OpenMembershipRequest;
import cn.com.prinofen.protobuf.user.OpenMembershipResponse;
import cn.com.prinofen.protobuf.user.UserInfoForCircle;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import java.util.ArrayList;
import java.util.List;

public class UserLogic extends BaseLogic{

	/**
	 * Runs the system-contact upload off the thread that dispatches actions.
	 */
	private class UploadSystemContactsThread extends Thread {
		private final Intent intent;

		public UploadSystemContactsThread(Intent intent) {
			super();
			this.intent = intent;
		}

		public void run() {
			try {
				// currentLoginNumber is refreshed on the worker thread just before each upload, so
				// the upload sees the login that is current at that moment.
				currentLoginNumber = getCurrentUseInfo();
				doUploadSystemContacts(intent);
			} catch (Exception ex) {
				// Failures are only logged; this thread broadcasts no result.
				PrinofenLog.error(fTag,
						"doUploadSystemContacts Exception:" + ex.getMessage());
			}
			// The thread was built with no Runnable target, so Thread.run() does nothing here.
			super.run();
		}

	}

	
	
	private final PrinofenService mService;
	private final String fTag = "UserLogic";
	public final static String HASGROUP = "systemcontact_hasgroup";

	public static final String PORTRAIT_IMAGE_JPEG = "image/jpeg";
	public static final String PORTRAIT_IMAGE_PNG = "image/png";
	public static final String SERVER_RESPONSE = "cn.com.prinofen.logic.UserLogic.ACTION_SERVER_RESPONSE";
	public static final int STATUS_CODE_460 = 460;
	public static final int STATUS_CODE_520 = 520;
	public static final int STATUS_CODE_521 = 521;
	public static final int STATUS_CODE_404 = 404;
	public static final int STATUS_CODE_406 = 406;
	public static final int STATUS_CODE_421 = 421;
	public static final int STATUS_CODE_486 = 486;

	public static final long TIMEOUT_GET_CONTACTLISTINFO = 180000; //超时时间 180秒

	private StringBuffer sb;
	private HandlerTaskQueue mTimerTaskManager = null;
	private long mTempContactGroupVer = 0;
	private boolean mGetContactGroupIng = false;
	private long mTempContactVersion = 0;
	private boolean mGetContactIng = false;
	private boolean mGetEnterpriseInfo = false;
	private boolean isLoadingSystemContact = false;

	public static final String SYSTEM_CONTACT_GROUP = "cn.com.prinofen.logic.UserLogic.system_contact_group";

	public static final String PRINOFEN_CALL_PACKET_USER_UID = "PRINOFEN_CALL_PACKET_USER_UID";
	
	public static final String UPDATA_USER_CONTACT_GROUD_URL = "cn.com.prinofen.logic.UserLogic.UPDATA_USER_CONTACT_GROUD_URL";

	
	private boolean isNeedRedo = false;
	private String currentLoginNumber;
	
	@SuppressWarnings("static-access")
	public UserLogic(PrinofenService service) {
		super(service);
		this.mService = service;
		List<String> actions = new ArrayList<String>();
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_GET_NICKNAME");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_OPEN_VIP");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_CREATEBUDDYLIST");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_DELETEBUDDYLIST");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_DELCONTACT");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_DELCHAT");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_GET_PERINFO");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_SET_USERINFO");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_ADD_REQUEST");
		// This action uses the "prinofenR" prefix here and in onHandleAction. Both strings must stay
		// identical, or the branch never matches.
		actions.add("cn.com.prinofenR.logic.UserLogic.ACTION_PROCESS_PUBLIC_MOBILE");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_INVITED_JOINGROUP");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_JOINGROUP_REQUEST");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_APPROVE_MEMBER_INVITE__REQUEST");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_SET_CONTACTINFO");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_SET_USERPORTRAIT");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_GET_DYNAMIC_EMOTION");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_PERMISSION_RESPONSE");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_KICK_DEVICE");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO_ONLINE_STATUS");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_UPLOAD_SYSTEM_CONTACT");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_SET_SYSTEM_CONTACT");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_INIVTEUSER");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_INIVTEONLINEUSER");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_UPDATE_CONTACTGROUPINFO");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_UPDATE_CONTACTLISTINFO");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_GET_USERPORTRAIT");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_ADD_TO_BLACKLIST");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_REMOVE_FROM_BLACKLIST");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_GET_BLACKLIST");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_CREATE_QR_CODE");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_ANALYSIS_QR_CODE");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_GET_RECENT_IMAGES");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_UPLOAD_PERSONALBACKGROUND");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_DOWNLOAD_PERSONALBACKGROUND");
		actions.add("cn.com.prinofen.logic.UserLogic.ACTION_CONTACT_BACKGROUND");
		
		actions.add(UPDATA_USER_CONTACT_GROUD_URL);
		
		actions.add("cn.com.prinofen.logic.UserLogic.EXTRA_CREATE_OR_UPDATA_SMS_TEMPLATE");
		actions.add("cn.com.prinofen.logic.UserLogic.EXTRA_DELETE_SMS_TEMPLATE");
		actions.add("cn.com.prinofen.logic.UserLogic.EXTRA_GET_SMS_TEMPLATE_LIST");
		
		
		// Every action string tested in onHandleAction, apart from the account notifications
		// below, appears in this list. Keep the two in sync when adding a branch.
		mService.registerAction(this, actions);

		List<String> mSUPLoginNotify = new ArrayList<String>();
		mSUPLoginNotify.add("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN");
		mSUPLoginNotify.add("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE");
		mSUPLoginNotify.add("cn.com.prinofen.logic.UserLogic.ACTION_CHANGE_PROFILEINFO");
		mSUPLoginNotify.add("cn.com.prinofen.logic.AccountLogic.ACTION_SMSUP_LOGIN");
		// These notifications are also dispatched through onHandleAction.
		// ACTION_CHANGE_PROFILEINFO is registered here rather than with the actions above.
		mService.registerAccountNotify(this, mSUPLoginNotify);
	}

	@Override
	public void onHandleAction(Intent intent) {

		String action = intent.getAction();
		PrinofenLog.debug(fTag, "action=" + action);
		if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN".equals(intent.getAction())
				|| "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE".equals(intent.getAction())) {
			final int statusCode = intent.getIntExtra(
					"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
			// Only a 200 login status continues; a missing extra reads as -1 and is ignored.
			// Versions are requested first. Personal info is then requested with
			// EXTRA_NET_FIRST_ACCOUNT_SID set on the login intent itself.
			if (200 == statusCode) {
				getVersions(new Intent());
				intent.putExtra("EXTRA_NET_FIRST_ACCOUNT_SID", true);
				doGetPersonalInfo(intent);
			}
		}else if("cn.com.prinofen.logic.UserLogic.ACTION_CHANGE_PROFILEINFO".equals(action)){
			PrinofenLog.debug(fTag, "进入获取个人资料");
			doGetPersonalInfo(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_GET_PERINFO".equals(intent.getAction())) {
			getPersonalInfo(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_UPDATE_CONTACTGROUPINFO".equals(action)) {
			// The version is kept in mTempContactGroupVer before the request is made, with 0 as
			// the second argument. A missing extra yields version 0.
			mTempContactGroupVer = intent.getLongExtra(
					"contact_group_info_version", 0);
			getContactGroup(mTempContactGroupVer, 0);
		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_UPDATE_CONTACTLISTINFO".equals(action)) {
			long version = intent.getLongExtra("contact_list_info_version",
					0);
			// -1 is a sentinel. It requests the list with the flag set and leaves
			// mTempContactVersion untouched. A missing extra defaults to 0 and takes the other
			// branch, which does store 0.
			if (version == -1) {
				getContactListInfo(-1, true, null);
			} else {
				mTempContactVersion = version;
				getContactListInfo(mTempContactVersion, false, null);
			}

		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY".equals(intent.getAction())) {
			doAddBuddy(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_DELCONTACT".equals(intent.getAction())) {
			doDelContact(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_DELCHAT".equals(intent.getAction())) {
			doDelChat(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_SET_USERINFO".equals(intent.getAction())) {
			PrinofenLog.debug(fTag, "ACTION_SET_USERINFO");
			doSetUserInfo(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_SET_CONTACTINFO".equals(intent.getAction())) {
			doSetContactInfo(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_ADD_REQUEST".equals(intent.getAction())) {
			doProcessAddBuddyRequest(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO".equals(intent.getAction())) {
			doGetContactInfo(intent);
		}else if ("cn.com.prinofenR.logic.UserLogic.ACTION_PROCESS_PUBLIC_MOBILE".equals(intent.getAction())) {
			doProcessPublicMobile(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_SET_USERPORTRAIT".equals(intent.getAction())) {
			doSetUserPortrait(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_GET_DYNAMIC_EMOTION".equals(intent.getAction())) {
			// registered, but nothing is done for this action
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_PERMISSION_RESPONSE".equals(action)) {
			doPermssionResponse(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_INVITED_JOINGROUP".equals(action)) { // PGroup
			doPermssionInvitedJoinGroup(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_JOINGROUP_REQUEST".equals(action)) { // PGroup
			doPermssionJoinGroupRequest(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO_ONLINE_STATUS".equals(intent.getAction())) {
			doGetContactInfoOnlineStatus(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_UPLOAD_SYSTEM_CONTACT".equals(intent.getAction())) {
			// Each upload intent gets its own thread, so uploads requested close together run
			// concurrently.
			new UploadSystemContactsThread(intent).start();

		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_GET_USERPORTRAIT".equals(intent.getAction())) {
			doDownloadHDPortrait(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_SET_SYSTEM_CONTACT".equals(intent.getAction())) {
			doSetSystemContacts(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_INIVTEUSER".equals(action)) {
			doInivteUser(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_KICK_DEVICE".equals(action)) {
			doKickDevice(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_INIVTEONLINEUSER".equals(action)) {
			doInviteOnlineUser(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_ADD_TO_BLACKLIST".equals(action)) {
			doAddToBlackList(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_REMOVE_FROM_BLACKLIST".equals(action)) {
			doRemoveFromBlackList(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_GET_BLACKLIST".equals(action)) {	
			doGetBlackList(intent, -1);
		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_CREATE_QR_CODE".equals(action)) {			
			doCreatQRCode(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_ANALYSIS_QR_CODE".equals(action)) {
			doAnalysisQRimg(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_APPROVE_MEMBER_INVITE__REQUEST".equals(action)) { // PGroup
			doPermssionMemberInvite(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_UPLOAD_PERSONALBACKGROUND".equals(action)){		
			PrinofenLog.debug(fTag, "ACTION_UPLOAD_PERSONALBACKGROUND");
			uploadPersonBackground(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_DOWNLOAD_PERSONALBACKGROUND".equals(action)){
			PrinofenLog.debug(fTag, "ACTION_DOWNLOAD_PERSONALBACKGROUND");
			downloadPersonalBackground(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_CONTACT_BACKGROUND".equals(action)) {
			PrinofenLog.debug(fTag, "ACTION_CONTACT_BACKGROUND");
			downloadContactBackground(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_CREATEBUDDYLIST".equals(action)) {
			createContactGroup(intent);
		} else if("cn.com.prinofen.logic.UserLogic.ACTION_DELETEBUDDYLIST".equals(action)){
			deleteContactGroup(intent);
		} else if (UPDATA_USER_CONTACT_GROUD_URL.equals(intent.getAction())){
			
			upDataContactGroudInfo(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.EXTRA_CREATE_OR_UPDATA_SMS_TEMPLATE".equals(action)){
			
			createSmsTemplate(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.EXTRA_DELETE_SMS_TEMPLATE".equals(action)){
			
			deleteSmsTemplate(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.EXTRA_GET_SMS_TEMPLATE_LIST".equals(action)){
			
			getSmsTemplateList(intent);
		} else if ("cn.com.prinofen.logic.UserLogic.ACTION_OPEN_VIP".equals(action)) {
			vipOpen(intent);
		}else if ("cn.com.prinofen.logic.UserLogic.ACTION_GET_NICKNAME".equals(action)) {
			getUserNickName(intent);
		}else if ("cn.com.prinofen.logic.AccountLogic.ACTION_SMSUP_LOGIN".equals(action)) {
			// Enterprise org info is requested at most once per UserLogic instance, because the
			// flag is never cleared here. If no mobile number is known yet, the flag stays false,
			// so a later SMS-up login can still trigger the request.
			if (!TextUtils.isEmpty(Account2.getMobileNo()) && !mGetEnterpriseInfo) {
				mService.onStartCommand(new Intent().setAction("cn.com.prinofen.logic.enterpriselogic.action_getorginfolist").putExtra("cn.com.prinofen.logic.enterpriselogic.extra_mobileno", Account2.getMobileNo()), 0, 0);
				mGetEnterpriseInfo = true;
			}
		}
	
	}
	
	/**
	 * Fetches a contact's nickname and writes it into the recommended-friends rows for that user.
	 * Nothing is broadcast, so the result is visible only through the content provider.
	 */
	public void getUserNickName(Intent intent) {
		GetContactInfoNickNameV5ReqArgs getContactInfo = new GetContactInfoNickNameV5ReqArgs();
		final String userid = intent.getStringExtra("userid_from_contact");
		// userid must be a decimal int string. A null or non-numeric extra makes parseInt throw
		// NumberFormatException before any request is sent.
		getContactInfo.setUserid(Integer.parseInt(userid));
		getContactInfo.setRequestflag(2);
		
		
		SocketRequest socketRequest = new SocketRequest<>(
				getContactInfo, new SocketClient.SocketResponseListener<GetContactInfoNickNameV5RspArgs>() {
					
					@Override
					public void onSocketResponse(boolean isSuccess,
							GetContactInfoNickNameV5RspArgs resp, int statusCode) {
						
						if (isSuccess && (resp != null)) {
							PrinofenLog.debug(fTag, "statuscode : " +  resp.getStatusCode());
							if (200 == resp.getStatusCode()) {
								List<UserInfoForCircle> userinfos = resp.getUserinfo();
								if (userinfos != null) {
									for (UserInfoForCircle  userinfo : userinfos) {
										String nickname = userinfo.getNickname();
										
										PrinofenLog.debug(fTag, "nickname :" + nickname);
										if (nickname != null) {
											
											
											ContentValues values1 = new ContentValues();
											values1.put("type", "1");
											values1.put("contactType", "3");
											values1.put("nick", nickname);
											// Every returned entry updates the rows of the
											// requested userid, not an id taken from the entry.
											// With several entries, the last non-null nickname is
											// the one kept.
											mService.getContentResolver().update(ProviderUris.recommendFriendsUri,
													values1, "user_id=?", new String[]{userid});
										}
									}
							}
								
							
								 
							}
						}
					}
				});
		mService.sendRequest(socketRequest);
		
	}
	public void vipOpen(Intent intent) {
		
		final int svcId = intent.getIntExtra("svcId", 0);
		
		
		OpenMembershipRequest openvip = new OpenMembershipRequest();
		openvip.setSvcId(svcId);
		
		SocketRequest socketRequest = new SocketRequest<>(
				openvip, new SocketClient.SocketResponseListener<OpenMembershipResponse>() {
					
					@Override
					public void onSocketResponse(boolean isSuccess,
							OpenMembershipResponse resp, int statusCode) {
						if (isSuccess && (resp != null)) {
							int responseCode =  resp.getResponseCode();
							intent.putExtra("ResponseCode", responseCode);
							if (responseCode == 200) {
								
								// On success svcId is stored as a decimal string under EXP_VIP;
								// for example, svcId 5 is stored as "5". A missing svcId extra is
								// sent and stored as 0.
								PrinofenConfig.UserShareStore.putString("EXP_VIP", svcId + "");
							}	
						}
						// The incoming intent is broadcast back on every outcome. ResponseCode is
						// present only when a response arrived, so its absence means no answer was
						// received.
						mService.sendBroadcast(intent);
					}
				});
		mService.sendRequest(socketRequest);
	}


	/* 个人背景 */

	private void uploadPersonBackground(Intent intent) {
		String fileAddress = intent.getStringExtra("fileAddress");
		PrinofenLog.debug(fTag, "fileAddress:" + fileAddress);
		// A new BackgroundManager is created for each call, so no manager state is shared between
		// uploads and downloads here.
		new BackgroundManager().syncBackground(fileAddress, mService, intent);
	}
	
	private void downloadPersonalBackground(Intent intent) {
		PrinofenLog.debug(fTag, "downloadPersonalBackground");
		new BackgroundManager().loadMyBackground(mService, intent);
	}

	// 下载好友的个人背景
	private void downloadContactBackground(Intent intent) {
		new BackgroundManager().loadContactBackground(mService, intent);
	}

	/**
	 * Sends an approval decision for one invitee whom a member invited into a group, then always
	 * broadcasts the incoming intent back with the result. The group and user URI extras are added
	 * only when the server returns at least one user.
	 */
	private void doPermssionMemberInvite(final Intent intent) {

		// A missing join_approved_type defaults to 3 and is sent as its decimal string, "3". The
		// request always carries exactly one invitee.
		final int approveType = intent.getIntExtra("join_approved_type", 3);
		
		final String groupUri = intent.getStringExtra("uri");
		final String inviteeNickname = intent.getStringExtra("inviteeNickname");
		final String inviterUri = intent.getStringExtra("inviterUri");
		final String inviteeUri = intent.getStringExtra("inviteeUri");
		final String inviterNickname = intent.getStringExtra("inviterNickname");
		final String groupName = intent.getStringExtra("groupName");

		PGApproveMemberInviteJoinReqArgs pgApproveMemberJoinInvite = new PGApproveMemberInviteJoinReqArgs();

		List<ApproveInviteJoinV5Req> infos = new ArrayList<ApproveInviteJoinV5Req>();
		ApproveInviteJoinV5Req info = new ApproveInviteJoinV5Req();
		info.setUserNickname(inviteeNickname);
		info.setUserUri(inviteeUri);
		infos.add(info);

		
		
		pgApproveMemberJoinInvite.setType("PGJoinGroup");
		pgApproveMemberJoinInvite.setApproveAdvice(String.valueOf(approveType));
		pgApproveMemberJoinInvite.setGroupName(groupName);
		pgApproveMemberJoinInvite.setGroupUri(groupUri);
		pgApproveMemberJoinInvite.setInviterNickname(inviterNickname);
		pgApproveMemberJoinInvite.setInviterUri(inviterUri);
		pgApproveMemberJoinInvite.setUserInfo(infos);
		
		SocketRequest socketRequest = new SocketRequest<>(
				pgApproveMemberJoinInvite, new SocketClient.SocketResponseListener<PGApproveMemberInviteJoinRspArgs>() {
					
					@Override
					public void onSocketResponse(boolean isSuccess,
							PGApproveMemberInviteJoinRspArgs resp, int statusCode) {
						List<ApproveInviteJoinV5Rsp> users = null;
						int userstatuscode = 0; 
						if (isSuccess) {
							// When the transport succeeds, the status in the response body
							// replaces the transport status, so the later check and the broadcast
							// carry the server's answer. This path expects resp to be non-null
							// whenever isSuccess is true.
							statusCode = resp.getStatusCode();
						}
						if (statusCode == 200) {
							users = resp.getUsers();
							
							if (users != null && !users.isEmpty()) {
								ApproveInviteJoinV5Rsp user = users.get(0);
								userstatuscode = user.getStatusCode();
								intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_GROUP_URI", resp.getGroupUri());
								intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USER_URI", user.getUserUri());
							}
						}
						
						intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
						// The per-invitee result is stored under an extra whose key is the
						// ACTION_PROCESS_JOINGROUP_REQUEST string, so receivers must read that
						// key. It stays 0 when the server returned no users. Only the first user's
						// code is ever read.
						intent.putExtra("cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_JOINGROUP_REQUEST", userstatuscode);
						
						mService.sendBroadcast(intent);
					}
				});

		mService.sendRequest(socketRequest);
	}

	
}
