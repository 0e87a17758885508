/*
 * Holds fixed two-way lookup tables between client type names and numeric ids, between client
 * version strings and version ids, and between protocol command codes and the request and response
 * entity class names each command uses. The static initializer fills them at class load, mostly
 * through loadType, loadCmd and loadVersion, each of which writes a forward and a reverse entry.
 * The public query methods only read these tables, giving -1 for an unknown name and null for an
 * unknown id or code. A group of predicates sorts command codes into categories such as
 * notifications, message traffic and commands that need a socket connection.
 */
package com.obvalin.sdk.protocol;

import android.util.SparseArray;

import com.obvalin.sdk.args.StatusRspArgs;
import com.obvalin.sdk.certpic.MakeCertPicRspRets;
import com.obvalin.sdk.certpic.VerifyCertPicReqArgs;
import com.obvalin.sdk.certpic.VerifyCertPicRspRets;
import com.obvalin.sdk.group.CreateGroupArgs;
import com.obvalin.sdk.group.CreateGroupResult;
import com.obvalin.sdk.group.DeleteGroupArgs;
import com.obvalin.sdk.group.ExitGroupArgs;
import com.obvalin.sdk.group.GetGroupFileCredencialArgs;
import com.obvalin.sdk.group.GetGroupFileCredencialResult;
import com.obvalin.sdk.group.GetGroupListArgs;
import com.obvalin.sdk.group.GetGroupListResult;
import com.obvalin.sdk.group.GetGroupMemberListArgs;
import com.obvalin.sdk.group.GetGroupMemberListResult;
import com.obvalin.sdk.group.GroupListChangedArgs;
import com.obvalin.sdk.group.HandleApproveInviteJoinArgs;
import com.obvalin.sdk.group.HandleApproveInviteJoinResult;
import com.obvalin.sdk.group.InviteJoinGroupArgs;
import com.obvalin.sdk.group.KickOutGroupArgs;
import com.obvalin.sdk.group.SetGroupInfoArgs;
import com.obvalin.sdk.message.DeleteMsgReqArgs;
import com.obvalin.sdk.message.DeleteMsgResult;
import com.obvalin.sdk.message.MessageEntityArgs;
import com.obvalin.sdk.message.MultiMessageEntityArgs;
import com.obvalin.sdk.message.PullMsgReqArgs;
import com.obvalin.sdk.message.PullMsgResults;
import com.obvalin.sdk.message.RoamingMessageByOrderArgs;
import com.obvalin.sdk.message.RoamingMessageByOrderRespArgs;
import com.obvalin.sdk.message.RoamingMessageDeleteArgs;
import com.obvalin.sdk.message.RoamingMessageDeleteResults;
import com.obvalin.sdk.message.SendMsgResult;
import com.obvalin.sdk.notify.NewMsgNotifyArgs;
import com.obvalin.sdk.notify.NotifyInfo;
import com.obvalin.sdk.offlinenotify.PullNotifyResults;
import com.obvalin.sdk.rtc.RtcInviteReqArgs;
import com.obvalin.sdk.rtc.RtcInviteRspArgs;
import com.obvalin.sdk.rtc.RtcReplyReqArgs;
import com.obvalin.sdk.rtc.RtcReplyRspArgs;
import com.obvalin.sdk.rtc.RtcUpdateReqArgs;
import com.obvalin.sdk.rtc.RtcUpdateRspArgs;
import com.obvalin.sdk.sms.PMGSendSmsReqArgs;
import com.obvalin.sdk.sms.PMGSendSmsRspArgs;
import com.obvalin.sdk.user.login.BNKickNotifyArgs;
import com.obvalin.sdk.user.login.GetPresenceArgs;
import com.obvalin.sdk.user.login.GetPresenceResult;
import com.obvalin.sdk.user.login.GetSmsPwdReqArgs;
import com.obvalin.sdk.user.login.GetSmsPwdRspArgs;
import com.obvalin.sdk.user.login.KeepAliveArgs;
import com.obvalin.sdk.user.login.KeepAliveRspRets;
import com.obvalin.sdk.user.login.LoginArgs;
import com.obvalin.sdk.user.login.LoginWithPwdRspRets;
import com.obvalin.sdk.user.login.LoginWithSmsPwdReqRets;
import com.obvalin.sdk.user.login.LoginWithSmsPwdRspRets;
import com.obvalin.sdk.user.login.SetUserOnlineStatusReqArgs;
import com.obvalin.sdk.user.login.SetUserOnlineStatusRspArgs;
import com.obvalin.sdk.user.login.UploadBuddyListArgs;
import com.obvalin.sdk.user.login.UploadBuddyListRes;
import com.obvalin.sdk.user.passwd.ModifyPwdReqArgs;
import com.obvalin.sdk.user.passwd.ModifyPwdRspRets;
import com.obvalin.sdk.user.passwd.ResetPwdReqArgs;
import com.obvalin.sdk.user.passwd.ResetPwdRspRets;
import com.obvalin.sdk.user.register.RegisterWithCertPicReqArgs;
import com.obvalin.sdk.user.register.RegisterWithCertPicRspRets;
import com.obvalin.sdk.user.relations.DelAddressListReqArgs;
import com.obvalin.sdk.user.relations.GetAddressListReqArgs;
import com.obvalin.sdk.user.relations.GetAddressListRspArgs;
import com.obvalin.sdk.user.relations.GetContactStatuReqArgs;
import com.obvalin.sdk.user.relations.GetContactStatuRspRets;
import com.obvalin.sdk.user.relations.GetRelationShipReqArgs;
import com.obvalin.sdk.user.relations.GetRelationShipRspArgs;
import com.obvalin.sdk.user.relations.IsRegisterReqArgs;
import com.obvalin.sdk.user.relations.IsRegisterRspArgs;
import com.obvalin.sdk.user.relations.SimpleRspArgs;
import com.obvalin.sdk.user.relations.UpAddressListReqArgs;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 客户端类型、版本号以及命令与协议实体之间的映射
 */
public class ClientInfoMap {

	/**
	 * Every CMD_ constant here is registered by loadCmd in the static block, and the values are
	 * distinct, so no registration overwrites another in mCmdToProtoEntity; the four 29xxxx codes
	 * are the ones loaded with no response class.
	 */
	public static final int CMD_ADD_ADDRESSLIST = 220108;
	public static final int CMD_CREATE_GROUP = 240101;
	public static final int CMD_DELETE_GROUP = 240102;
	public static final int CMD_DEL_ADDRESS_LIST = 220103;
	public static final int CMD_EXIT_GROUP = 240103;
	public static final int CMD_GET_ADDRESS_LIST = 220102;
	public static final int CMD_GET_CONTACTSTATUS = 220116;
	public static final int CMD_GET_GROUP_FILE_CREDENCIAL = 240110;
	public static final int CMD_GET_GROUP_LIST = 240104;
	public static final int CMD_GET_GROUP_MEMBER = 240105;
	public static final int CMD_GET_MSG_CONTACT = 230201;
	public static final int CMD_GET_MSG_GROUP = 230205;
	public static final int CMD_GET_NOTIFY = 210121;
	public static final int CMD_GET_ONLINE_STATUS = 220110;
	public static final int CMD_GET_RELATIONSHIP = 220104;
	public static final int CMD_GET_SMSPWD = 210113;
	public static final int CMD_GROUP_LIST_CHANGE_NTF = 290105;
	public static final int CMD_HANDLE_APPROVE_INVITE_JOIN = 240111;
	public static final int CMD_INVITE_JOIN_GROUP = 240106;
	public static final int CMD_IS_REGISTER = 220105;
	public static final int CMD_KEEP_ALIVE = 210116;
	public static final int CMD_KICKOUT_GROUP = 240107;
	public static final int CMD_KICK_NOTIFY = 290104;
	public static final int CMD_LOGIN_BY_SMSPWD = 210103;
	public static final int CMD_MAKE_PIC = 210115;
	public static final int CMD_MARK_MSG_DELIVERY_CONTACT = 230203;
	public static final int CMD_MARK_MSG_DELIVERY_GROUP = 230207;
	public static final int CMD_MODIFY_PWD = 220107;
	public static final int CMD_NEW_MSG_NOTIFY = 290102;
	public static final int CMD_NOTIFY_INFO = 290103;
	public static final int CMD_NOTIFY_PULL_STATU = 210122;
	public static final int CMD_REG = 210111;
	public static final int CMD_REG2 = 210102;
	public static final int CMD_RESET_PWD = 220101;
	public static final int CMD_ROAMING_DELETE_MESSAGE = 230253;
	public static final int CMD_ROAMING_MESSAGE = 230252;
	public static final int CMD_RTC_INVITE = 250101;
	public static final int CMD_RTC_REPLY = 250102;
	public static final int CMD_RTC_UPDATE = 250103;
	public static final int CMD_SEND_MSG_CONTACT = 230202;
	public static final int CMD_SEND_MSG_GROUP = 230206;
	public static final int CMD_SEND_MULTI_MESSAGE = 230211;
	public static final int CMD_SEND_SMS = 230213;
	public static final int CMD_SEND_SMS_CONTACT = 230209;
	public static final int CMD_SEND_SMS_GROUP = 230210;
	public static final int CMD_SET_GROUP_INFO = 240109;
	public static final int CMD_SET_SETUSERONLINESTATUS = 220115;
	public static final int CMD_UN_REG = 210117;
	public static final int CMD_UPDATE_ADDRESSLIST = 220109;
	public static final int CMD_UPLOAD_BUDDYLIST = 220111;
	public static final int CMD_UP_ADDRESSLIST = 220106;
	public static final int CMD_VERIFY_PIC = 210114;

	/**
	 * These maps must stay declared above the static block, because Java runs static initializers
	 * in textual order and loadType would otherwise find them still null.
	 */
	private static final HashMap<String, Integer> mTypeToTypeIdMap = new HashMap<String, Integer>();
	/**
	 * SparseArray keys on primitive int ids, so id-to-name lookups avoid boxing; it keeps keys
	 * sorted and finds them by binary search.
	 */
	private static final SparseArray<String> mTypeIdToTypeMap = new SparseArray<String>();
	private static final HashMap<String, Integer> mVersionToVersionIdMap = new HashMap<String, Integer>();
	private static final SparseArray<String> mVersionIdToVersionMap = new SparseArray<String>();
	/**
	 * Equals the name loaded as type id 16, so getTypeIdFromType(TYPE_ANDROID) returns 16.
	 */
	public static final String TYPE_ANDROID = "ANDROID";

	/**
	 * request and response proto entity class names
	 */
	private static class Args {
		/**
		 * Fully qualified names from Class.getName(), not Class objects; req is null for commands
		 * with no request entity and rsp is null for notifications.
		 */
		String req;
		String rsp;

		private Args(String req, String rsp) {
			this.req = req;
			this.rsp = rsp;
		}
	}

	/**
	 * Keyed by command code, one Args per code holding both class names; the lookup methods below
	 * all read through it.
	 */
	public static final SparseArray<Args> mCmdToProtoEntity = new SparseArray<ClientInfoMap.Args>();
	/**
	 * Reverse map from request class name to command code, read by getCmdFromProtoEntity; a class
	 * shared by several commands keeps only the code loaded last.
	 */
	public static final HashMap<String, Integer> mReqProtoEntityToCmd = new HashMap<String, Integer>();
	/**
	 * Codes accepted by isSendMessageCmd, filled at the end of the static block with the contact
	 * and group pull, send and delivery-mark commands, but not the SMS or multi-message sends.
	 */
	public static final ArrayList<Integer> mSendMessageCmds = new ArrayList<Integer>();

	static {
		// type 常量
		loadType("PC", 1);
		// Ids run 1 to 40 without gaps, so getTypeFromTypeId(16) gives "ANDROID" and
		// getTypeIdFromType("ANDROID") gives 16.
		loadType("SMARTPHONE", 2);
		loadType("POCKETPC", 3);
		loadType("SYMBIAN", 4);
		loadType("J2ME", 5);
		loadType("WAP", 6);
		loadType("WEB", 7);
		loadType("WV", 8);
		loadType("POC", 9);
		loadType("SYMBIANR1", 10);
		loadType("J2MER1", 11);
		loadType("LINUXMOTO", 12);
		loadType("SMS", 13);
		loadType("OMS", 14);
		loadType("IPHONE", 15);
		loadType("ANDROID", 16);
		loadType("MTKVRE", 17);
		loadType("MTKMYTHROAD", 18);
		loadType("MTKDALOADER", 19);
		loadType("MTKMORE", 20);
		loadType("ROBOT", 21);
		loadType("BLACKBERRY", 22);
		loadType("PCGAME", 23);
		loadType("WEBGAME", 24);
		loadType("PCMUSIC", 25);
		loadType("PCSMART", 26);
		loadType("WEBBAR", 27);
		loadType("IPAD", 28);
		loadType("WEBUNION", 29);
		loadType("MTKMEX", 30);
		loadType("MTKSXM", 31);
		loadType("MTK", 32);
		loadType("EANDROID", 33);
		loadType("ESYMBIAN", 34);
		loadType("EIPHONE", 35);
		loadType("WINPHONE", 36);
		loadType("WIN8", 37);
		loadType("PCMAC", 38);
		loadType("SMSDEP", 39);
		loadType("SMSBP", 40);

		// cmd 常量
		loadCmd(CMD_REG,
				RegisterWithCertPicReqArgs.class,
				RegisterWithCertPicRspRets.class);
		loadCmd(CMD_REG2, LoginArgs.class,
				LoginWithPwdRspRets.class);
		loadCmd(CMD_LOGIN_BY_SMSPWD, LoginWithSmsPwdReqRets.class,
				LoginWithSmsPwdRspRets.class);
		loadCmd(CMD_VERIFY_PIC,
				VerifyCertPicReqArgs.class,
				VerifyCertPicRspRets.class);
		// A null request class makes getReqProtoEntityFromCmd return null for this code, and
		// loadCmd stores the code under a null key in mReqProtoEntityToCmd.
		loadCmd(CMD_MAKE_PIC, null,
				MakeCertPicRspRets.class);
		loadCmd(CMD_KEEP_ALIVE, KeepAliveArgs.class,
				KeepAliveRspRets.class);
		// Also has no request class, so this later call replaces CMD_MAKE_PIC as the value under
		// the null key of the reverse map.
		loadCmd(CMD_UN_REG,null,
				StatusRspArgs.class);		
		// PullMsgReqArgs is shared with CMD_GET_MSG_CONTACT and CMD_GET_MSG_GROUP below; the group
		// command is loaded last, so an instance maps back to CMD_GET_MSG_GROUP.
		loadCmd(CMD_GET_NOTIFY, PullMsgReqArgs.class,
				PullNotifyResults.class);
		// DeleteMsgReqArgs is also used by both delivery-mark commands, so the reverse map
		// resolves it to CMD_MARK_MSG_DELIVERY_GROUP, the last loaded.
		loadCmd(CMD_NOTIFY_PULL_STATU, DeleteMsgReqArgs.class,
				DeleteMsgResult.class);
		loadCmd(CMD_GET_ONLINE_STATUS, GetPresenceArgs.class,
				GetPresenceResult.class);
		loadCmd(CMD_UPLOAD_BUDDYLIST,
				UploadBuddyListArgs.class, UploadBuddyListRes.class);
		loadCmd(CMD_SET_SETUSERONLINESTATUS,
				SetUserOnlineStatusReqArgs.class,
				SetUserOnlineStatusRspArgs.class);
		loadCmd(CMD_GET_CONTACTSTATUS,
				GetContactStatuReqArgs.class,
				GetContactStatuRspRets.class);

		loadCmd(CMD_GET_SMSPWD, GetSmsPwdReqArgs.class,
				GetSmsPwdRspArgs.class);

		loadCmd(CMD_RESET_PWD, ResetPwdReqArgs.class,
				ResetPwdRspRets.class);

		// 地址簿
		loadCmd(CMD_GET_ADDRESS_LIST,
				GetAddressListReqArgs.class, GetAddressListRspArgs.class);
		loadCmd(CMD_DEL_ADDRESS_LIST,
				DelAddressListReqArgs.class, SimpleRspArgs.class);
		loadCmd(CMD_GET_RELATIONSHIP,
				GetRelationShipReqArgs.class,
				GetRelationShipRspArgs.class);
		loadCmd(CMD_IS_REGISTER, IsRegisterReqArgs.class,
				IsRegisterRspArgs.class);
		// UpAddressListReqArgs serves three commands; the reverse map ends up holding
		// CMD_UPDATE_ADDRESSLIST for it.
		loadCmd(CMD_UP_ADDRESSLIST,
				UpAddressListReqArgs.class, SimpleRspArgs.class);
		loadCmd(CMD_ADD_ADDRESSLIST,
				UpAddressListReqArgs.class, SimpleRspArgs.class);
		loadCmd(CMD_UPDATE_ADDRESSLIST, UpAddressListReqArgs.class,
				SimpleRspArgs.class);
		loadCmd(CMD_MODIFY_PWD, ModifyPwdReqArgs.class,
				ModifyPwdRspRets.class);

		loadCmd(CMD_GET_MSG_CONTACT,
				PullMsgReqArgs.class, PullMsgResults.class);
		// MessageEntityArgs serves four commands and resolves back to CMD_SEND_SMS_GROUP, so an
		// instance alone does not identify which of the four it was built for.
		loadCmd(CMD_SEND_MSG_CONTACT, MessageEntityArgs.class,
				SendMsgResult.class);
		loadCmd(CMD_MARK_MSG_DELIVERY_CONTACT, DeleteMsgReqArgs.class,
				DeleteMsgResult.class);
		loadCmd(CMD_GET_MSG_GROUP,
				PullMsgReqArgs.class, PullMsgResults.class);
		loadCmd(CMD_SEND_MSG_GROUP, MessageEntityArgs.class,
				SendMsgResult.class);
		loadCmd(CMD_MARK_MSG_DELIVERY_GROUP, DeleteMsgReqArgs.class,
				DeleteMsgResult.class);
		loadCmd(CMD_SEND_SMS_CONTACT, MessageEntityArgs.class,
				SendMsgResult.class);
		loadCmd(CMD_SEND_SMS_GROUP, MessageEntityArgs.class,
				SendMsgResult.class);

		// 发送普通短信
		loadCmd(CMD_SEND_SMS, PMGSendSmsReqArgs.class,
				PMGSendSmsRspArgs.class);

		loadCmd(CMD_ROAMING_MESSAGE,
				RoamingMessageByOrderArgs.class,
				RoamingMessageByOrderRespArgs.class);
		loadCmd(CMD_ROAMING_DELETE_MESSAGE,
				RoamingMessageDeleteArgs.class,
				RoamingMessageDeleteResults.class);
		loadCmd(CMD_SEND_MULTI_MESSAGE,
				MultiMessageEntityArgs.class, SendMsgResult.class);
		// group
		loadCmd(CMD_CREATE_GROUP,
				CreateGroupArgs.class, CreateGroupResult.class);

		loadCmd(CMD_DELETE_GROUP,
				DeleteGroupArgs.class, StatusRspArgs.class);

		loadCmd(CMD_EXIT_GROUP,
				ExitGroupArgs.class, StatusRspArgs.class);

		loadCmd(CMD_GET_GROUP_LIST,
				GetGroupListArgs.class, GetGroupListResult.class);

		loadCmd(CMD_GET_GROUP_MEMBER,
				GetGroupMemberListArgs.class,
				GetGroupMemberListResult.class);

		loadCmd(CMD_INVITE_JOIN_GROUP,
				InviteJoinGroupArgs.class, StatusRspArgs.class);

		loadCmd(CMD_KICKOUT_GROUP,
				KickOutGroupArgs.class, StatusRspArgs.class);

		loadCmd(CMD_SET_GROUP_INFO,
				SetGroupInfoArgs.class, StatusRspArgs.class);

		loadCmd(CMD_GET_GROUP_FILE_CREDENCIAL,
				GetGroupFileCredencialArgs.class,
				GetGroupFileCredencialResult.class);

		loadCmd(CMD_HANDLE_APPROVE_INVITE_JOIN,
				HandleApproveInviteJoinArgs.class,
				HandleApproveInviteJoinResult.class);

		// rtc
		loadCmd(CMD_RTC_INVITE, RtcInviteReqArgs.class,
				RtcInviteRspArgs.class);
		loadCmd(CMD_RTC_REPLY, RtcReplyReqArgs.class,
				RtcReplyRspArgs.class);
		loadCmd(CMD_RTC_UPDATE, RtcUpdateReqArgs.class,
				RtcUpdateRspArgs.class);

		// notification
		loadCmd(CMD_GROUP_LIST_CHANGE_NTF,
				GroupListChangedArgs.class, null);
		// These notifications register a request class but no response class, so
		// getRspProtoEntityFromCmd returns null for them.
		loadCmd(CMD_NEW_MSG_NOTIFY,
				NewMsgNotifyArgs.class, null);
		loadCmd(CMD_NOTIFY_INFO, NotifyInfo.class,
				null);
		loadCmd(CMD_KICK_NOTIFY,
				BNKickNotifyArgs.class, null);

		// version
		loadVersion("5.0", 0x01);
		// Version ids follow the strings in order, 0x01 for "5.0" up to 0x0a (10) for "5.9".
		loadVersion("5.1", 0x02);
		loadVersion("5.2", 0x03);
		loadVersion("5.3", 0x04);
		loadVersion("5.4", 0x05);
		loadVersion("5.5", 0x06);
		loadVersion("5.6", 0x07);
		loadVersion("5.7", 0x08);
		loadVersion("5.8", 0x09);
		loadVersion("5.9", 0x0a);

		// isSendMessageCmd only tests membership, so the order of these adds has no effect.
		mSendMessageCmds.add(CMD_GET_MSG_CONTACT);
		mSendMessageCmds.add(CMD_SEND_MSG_CONTACT);
		mSendMessageCmds.add(CMD_MARK_MSG_DELIVERY_CONTACT);
		mSendMessageCmds.add(CMD_GET_MSG_GROUP);
		mSendMessageCmds.add(CMD_SEND_MSG_GROUP);
		mSendMessageCmds.add(CMD_MARK_MSG_DELIVERY_GROUP);
	}

	/**
	 * A repeated name or id would overwrite one map's entry while the other map keeps the earlier
	 * pair.
	 */
	private static void loadType(String type, int typeId) {
		mTypeToTypeIdMap.put(type, typeId);
		mTypeIdToTypeMap.put(typeId, type);
	}

	private static void loadVersion(String version, int versionId) {
		mVersionToVersionIdMap.put(version, versionId);
		mVersionIdToVersionMap.put(versionId, version);
	}

	/**
	 * With HashMap.put a repeated request name keeps the latest code, so the order of loadCmd
	 * calls decides every reverse lookup.
	 */
	private static void loadCmd(int cmd, Class<?> reqClass, Class<?> rspClass) {
		String req = (reqClass == null) ? null : reqClass.getName();
		String rsp = (rspClass == null) ? null : rspClass.getName();
		mCmdToProtoEntity.put(cmd, new Args(req, rsp));
		mReqProtoEntityToCmd.put(req, cmd);
	}

	public static boolean hasType(String type) {
		return mTypeToTypeIdMap.containsKey(type);
	}

	/**
	 * Keys are case-sensitive: "IPAD" gives 28 and "ipad" gives -1; -1 never clashes with a real
	 * id, since loaded ids start at 1.
	 */
	public static int getTypeIdFromType(String type) {
		return mTypeToTypeIdMap.containsKey(type) ? mTypeToTypeIdMap.get(type)
				: -1;
	}

	public static boolean hasTypeId(int typeId) {
		return mTypeIdToTypeMap.indexOfKey(typeId) >= 0;
	}

	/**
	 * Returns null for ids outside 1 to 40, such as 0 or 41.
	 */
	public static String getTypeFromTypeId(int typeId) {
		return mTypeIdToTypeMap.get(typeId, null);
	}

	public static boolean hasVersion(String version) {
		return mVersionToVersionIdMap.containsKey(version);
	}

	/**
	 * Same -1 convention as getTypeIdFromType; "5.10" is not loaded and gives -1.
	 */
	public static int getVersionIdFromVersion(String version) {
		return mVersionToVersionIdMap.containsKey(version) ? mVersionToVersionIdMap
				.get(version) : -1;
	}

	public static boolean hasVersionId(int versionId) {
		return mVersionIdToVersionMap.indexOfKey(versionId) >= 0;
	}

	/**
	 * Returns null for any id other than 1 through 10.
	 */
	public static String getVersionFromVersionId(int versionId) {
		return mVersionIdToVersionMap.get(versionId, null);
	}

	/**
	 * True for every CMD_ constant in this class.
	 */
	public static boolean hasCmd(int cmd) {
		return mCmdToProtoEntity.indexOfKey(cmd) >= 0;
	}

	/**
	 * Looks up the runtime class's fully qualified name, so a subclass instance gives -1 unless
	 * its own name was loaded; null also gives -1.
	 */
	public static int getCmdFromProtoEntity(Object entity) {
		if (entity != null) {
			String name = entity.getClass().getName();
			return mReqProtoEntityToCmd.containsKey(name) ? mReqProtoEntityToCmd
					.get(name) : -1;
		}
		return -1;
	}

	/**
	 * Returns null both for unknown codes and for CMD_MAKE_PIC and CMD_UN_REG, which have no
	 * request class; hasCmd tells these cases apart.
	 */
	public static String getReqProtoEntityFromCmd(int cmd) {
		String req = null;
		if (mCmdToProtoEntity.indexOfKey(cmd) >= 0) {
			Args bean = mCmdToProtoEntity.get(cmd);
			req = (bean == null) ? null : bean.req;
		}
		return req;
	}

	/**
	 * Returns null for unknown codes and for the four notification codes.
	 */
	public static String getRspProtoEntityFromCmd(int cmd) {
		String rsp = null;
		if (mCmdToProtoEntity.indexOfKey(cmd) >= 0) {
			Args bean = mCmdToProtoEntity.get(cmd);
			rsp = (bean == null) ? null : bean.rsp;
		}
		return rsp;
	}

	/**
	 * True for exactly these seven codes; isLoginAndLogoutCmd builds on this set.
	 */
	public static boolean isNeedSocketConnectCmd(int cmd) {
		return (CMD_REG2 == cmd)
				|| (CMD_MAKE_PIC == cmd)
				|| (CMD_RESET_PWD == cmd)
				|| (CMD_MODIFY_PWD == cmd)
				|| (CMD_REG == cmd)
				|| (CMD_LOGIN_BY_SMSPWD == cmd)
				|| (CMD_GET_SMSPWD == cmd);
	}

	/**
	 * Only CMD_NEW_MSG_NOTIFY counts, so the other three notification codes give false here though
	 * isNotify accepts them.
	 */
	public static boolean isReceiverMsgCmd(int cmd) {
		return CMD_NEW_MSG_NOTIFY == cmd;
	}

	/**
	 * The seven codes above plus CMD_UN_REG, eight in all.
	 */
	public static boolean isLoginAndLogoutCmd(int cmd) {
		return isNeedSocketConnectCmd(cmd) || CMD_UN_REG == cmd;
	}

	/**
	 * contains boxes cmd and compares with Integer.equals, so it matches by value.
	 */
	public static boolean isSendMessageCmd(int cmd) {
		return mSendMessageCmds.contains(cmd);
	}

	/**
	 * Union of the six list codes and CMD_NEW_MSG_NOTIFY.
	 */
	public static boolean isMessageCmd(int cmd) {
		return isSendMessageCmd(cmd) || isReceiverMsgCmd(cmd);
	}

	/**
	 * Matches the four codes loaded with a null response class.
	 */
	public static boolean isNotify(int cmd) {
		return (CMD_GROUP_LIST_CHANGE_NTF == cmd)
				|| (CMD_NEW_MSG_NOTIFY == cmd)
				|| (CMD_NOTIFY_INFO == cmd)
				|| (CMD_KICK_NOTIFY == cmd);
	}

}
