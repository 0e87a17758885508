package cn.com.prinofen.logic;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.format.DateFormat;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.MarkerInterface;
import cn.com.prinofen.common.biz.extras.GroupExtras;
import cn.com.prinofen.common.biz.extras.GroupMemberExtras;
import cn.com.prinofen.net.ProtocolResponse;
import cn.com.prinofen.protobuf.message.NTFOpSysMsgVersion;
import cn.com.prinofen.protobuf.message.SVCNewMsgNotify;
import cn.com.prinofen.protobuf.message.SubscribeServiceNotifyReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAsynDGGroupListInfoChangedReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAsynOverJoinDGGroupLimitRequest;
import cn.com.prinofen.protobuf.receiver.BNAsynPGFEOJoinGroupReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAsynPGFEOQuitGroupReqArgs;
import cn.com.prinofen.protobuf.receiver.BNKbNotifyV502RepArgs;
import cn.com.prinofen.protobuf.receiver.BNPGApproveInviteJoinNotify;
import cn.com.prinofen.protobuf.receiver.BNPGApproveInviteJoinV5UserReq;
import cn.com.prinofen.protobuf.receiver.BNPGGroupListInfoChangedReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGInviteJoinResultReqArgs;
import cn.com.prinofen.protobuf.receiver.NTFProfileInfoChange;
import cn.com.prinofen.protobuf.roaming.BNSessionStatusV5ReqArgs;
import cn.com.prinofen.protobuf.user.NTF_BlackListChange;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;

public class ReceiverLogic extends BaseLogic
{
  private MarkerInterface friendOnLineStatusChangeListener;
  private final PrinofenService mService;

  private void doQuitFEOPGroupNotify(ProtocolResponse response)
  {
    BNAsynPGFEOQuitGroupReqArgs args = (BNAsynPGFEOQuitGroupReqArgs)response.getBody();
    String memberUri = args.getFEOgroupMemberUri();
    String groupUri = args.getFEOgroupUri();
    Intent intent = new Intent(PGroupLogic.ACTION_PGFEO_QUIT_PGFEOGROUP_INFO_UI_NOTIFY);
    intent.putExtra(GroupMemberExtras.MEMBER_URI, memberUri);
    intent.putExtra(GroupExtras.DGROUP_URI, groupUri);
    notifyMainProcess(intent);
  }

  private void doJoinFEOPGroupNotify(ProtocolResponse response)
  {
    BNAsynPGFEOJoinGroupReqArgs args = (BNAsynPGFEOJoinGroupReqArgs)response.getBody();
    String memberUri = args.getFEOgroupMemberUri();
    String memberNickname = args.getFEOgroupMemberNickname();
    int memberUserId = args.getFEOgroupMemberUserid();
    String groupUri = args.getFEOgroupUri();
    Intent intent = new Intent(PGroupLogic.ACTION_PGFEO_ENTER_PGFEOGROUP_INFO_UI_NOTIFY);
    intent.putExtra(GroupMemberExtras.MEMBER_URI, memberUri);
    intent.putExtra(GroupMemberExtras.MEMBER_NICKNAME, memberNickname);
    intent.putExtra(GroupMemberExtras.MEMBER_USERID, memberUserId);
    intent.putExtra(GroupExtras.DGROUP_URI, groupUri);
    notifyMainProcess(intent);
  }

  private void notifyMainProcess(Intent intent)
  {
    this.mService.sendBroadcast(intent);
  }

  private void doBNPGApproveInviteJoin(ProtocolResponse response)
  {
    BNPGApproveInviteJoinNotify notify = (BNPGApproveInviteJoinNotify)response.getBody();
    PrinofenLog.debug("ReceiverLogic", "管理员审批成员邀请好友加入群" + notify.toString());
    ContentValues values = new ContentValues();
    String inviterNickname = notify.getGroupInviterNickname();
    String groupUri = notify.getGroupUri();
    String groupName = notify.getGroupName();
    notify.getGroupInviterRemark();
    String inviterUri = notify.getGroupInviterUri();
    BNPGApproveInviteJoinV5UserReq userReq = notify.getGroupUserList();
    String inviteeUri = userReq.getUri();
    String inviteeNickname = userReq.getNickname();
    values.put("msg_type", Integer.valueOf(-12));
    values.put("msg_sender_uri", inviterUri);
    values.put("msg_sender_identifier", groupUri);
    values.put("msg_content", inviterNickname);
    values.put("msg_content_extra1", inviteeUri);
    values.put("msg_content_extra2", inviteeNickname);
    values.put("msg_title", groupName);
    values.put("msg_create_time", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
    values.put("msg_operation_type", Integer.valueOf(1));
    values.put("msg_operation_result", Integer.valueOf(3));
    String[] selectionArgs = { inviterUri, inviteeUri, String.valueOf(-12), String.valueOf(3), groupUri };
    Cursor cursor = this.mService.getContentResolver().query(ProviderUris.MESSAGE_URI, new String[] { "msg_sender_uri" }, "msg_sender_uri = ? and msg_content_extra1 = ? and msg_type = ? and msg_operation_result = ? and msg_sender_identifier = ?", selectionArgs, null);
    if ((cursor != null) && (cursor.getCount() > 0))
    {
      this.mService.getContentResolver().update(ProviderUris.MESSAGE_URI, values, "msg_sender_uri = ? and msg_content_extra1 = ? and msg_type = ? and msg_operation_result = ? and msg_sender_identifier = ?", selectionArgs);
    }
    else
    {
      this.mService.getContentResolver().insert(ProviderUris.MESSAGE_URI, values);
    }
    values.clear();
    values.put("message_category", Integer.valueOf(7));
    values.put("message_type", Integer.valueOf(-12));
    values.put("display_title", groupName);
    values.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
    values.put("send_sort_key", Long.valueOf(System.currentTimeMillis()));
    values.put("content", inviteeNickname);
    values.put("sender_nickname", inviterNickname);
    if ((cursor != null) && (cursor.getCount() > 0))
      values.put("message_al", "unmind");
    values.put("target", "system_apply_target");
    storeOrUpdateRecentConversation(values, -1);
    Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
    intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", inviteeUri);
    intent.putExtra("message_category", 7);
    intent.putExtra("message_type", -12);
    intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
    this.mService.sendBroadcast(intent);
    if (cursor != null)
      cursor.close();
  }

  private void doBNPGSuccessInviteJionResult(ProtocolResponse response)
  {
    BNPGInviteJoinResultReqArgs args = (BNPGInviteJoinResultReqArgs)response.getBody();
    PrinofenLog.debug("ReceiverLogic", "邀请好友成功的通知" + args.toString());
    String groupUri = args.getGroupUri();
    String inviteeNickname = args.getGroupInviteeNickname();
    String inviteeUri = args.getGroupInviteeUri();
    String inviterNickname = args.getGroupInviterNickname();
    String inviterUri = args.getGroupInviterUri();
    args.getGroupJoinResult();
    ContentValues values = new ContentValues();
    ContentResolver contentResolver = this.mService.getContentResolver();
    Cursor cursor = null;
    String groupName = "";
    try
    {
      cursor = this.mService.getContentResolver().query(ProviderUris.GROUP_URI, new String[] { "name" }, "uri=?", new String[] { groupUri }, null);
      if ((cursor != null) && (cursor.moveToFirst()))
        groupName = cursor.getString(cursor.getColumnIndex("name"));
      else
        groupName = "";
    }
    catch (Exception e)
    {
      // the group name is optional; continue with an empty title
      groupName = "";
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    values.put("msg_title", groupName);
    values.put("msg_sender_identifier", groupUri);
    values.put("msg_content_extra2", inviteeUri);
    values.put("msg_sender_uri", inviterUri);
    values.put("msg_content", inviterNickname);
    values.put("msg_content_extra1", inviteeNickname);
    values.put("msg_type", Integer.valueOf(-14));
    values.put("msg_create_time", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
    values.put("msg_operation_result", Integer.valueOf(3));
    contentResolver.insert(ProviderUris.MESSAGE_URI, values);
    values.clear();
    values.put("message_category", Integer.valueOf(7));
    values.put("display_title", groupName);
    values.put("message_type", Integer.valueOf(-14));
    values.put("content", inviterNickname);
    values.put("sender_nickname", inviteeNickname);
    values.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
    values.put("send_sort_key", Long.valueOf(System.currentTimeMillis()));
    values.put("target", "system_apply_target");
    storeOrUpdateRecentConversation(values, -1);
    Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
    intent.putExtra("message_category", 7);
    intent.putExtra("message_type", -14);
    intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
    intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", String.valueOf(-1));
    this.mService.sendBroadcast(intent);
  }

  private void doCloudNotify(ProtocolResponse response)
  {
    SubscribeServiceNotifyReqArgs args = (SubscribeServiceNotifyReqArgs)response.getBody();
    if (args != null)
    {
      if ("SubscribeService".equals(args.getEvent()))
      {
        PrinofenConfig.UserShareStore.putInt("IS_OPEN_CLOUD", 1);
        Intent intent = new Intent("cn.com.prinofen.logic.AccountLogic.REFRESH_SWITCH_UI_BROADCAST");
        intent.putExtra("RESULT_CODE", 1);
        this.mService.sendBroadcast(intent);
      }
      else
      {
        PrinofenConfig.UserShareStore.putInt("IS_OPEN_CLOUD", 0);
        Intent intent = new Intent("cn.com.prinofen.logic.AccountLogic.REFRESH_SWITCH_UI_BROADCAST");
        intent.putExtra("RESULT_CODE", 0);
        this.mService.sendBroadcast(intent);
      }
    }
  }

  private void doNtfCredentialLogin(ProtocolResponse response)
  {
    BNKbNotifyV502RepArgs args = (BNKbNotifyV502RepArgs)response.getBody();
    String mobileno = args.getMobileno();
    String kb = args.getKb();
    int userId = args.getUserId();
    PrinofenLog.debug("ReceiverLogic", "doNtfCredentialLogin: mobileno = " + mobileno + "  userID == " + userId);
    if ((userId > 0) && (AccountLogic.loadCurrentLoginStatus() == 1) && (AccountLogic.LOGIN_SMS_UP_CANCEL))
    {
      PrinofenConfig.GlobalShareStore.putInt("CURRENT_USER_ID", userId);
      PrinofenConfig.UserShareStore.putInt("USER_ID", userId);
      Account2.setLoginName(mobileno);
      Account2.setUserId(userId);
      this.mService.setLoginStatus(userId);
      PrinofenConfig.UserShareStore.putGlobalString("USER_LONIN_NAME", mobileno);
      Intent intent = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_UPSMS_BROADCAST");
      intent.putExtra("sms_up_userid", userId);
      intent.putExtra("sms_up_mobileno", mobileno);
      intent.putExtra("sms_up_kb", kb);
      intent.putExtra("cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_SMS_LOGIN_KA", SmsPasswordLogic.clientKey);
      this.mService.sendBroadcast(intent);
    }
    else
    {
      this.mService.sendBroadcast(new Intent("cn.com.fetionlauncher.logic.AccountLogic.NOTIFY_MESSAGE_UP_LOGIN_FAILED_ACTION"));
    }
  }

  private void doBlackListChange(ProtocolResponse response)
  {
    String storedVersion = null;
    Cursor cursor = null;
    long blackListVersion = ((NTF_BlackListChange)response.getBody()).getBlackListVersion();
    ContentResolver contentResolver = this.mService.getContentResolver();
    try
    {
      cursor = contentResolver.query(ProviderUris.userUri, new String[] { "blacklist_version" }, "_id=?", new String[] { "" + this.mService.getAppConfigValue(-1) }, null);
      if ((cursor != null) && (cursor.moveToFirst()))
        storedVersion = cursor.getString(cursor.getColumnIndex("blacklist_version"));
    }
    catch (Exception e)
    {
      // an unreadable local version leads to a fresh blacklist request
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    if ((storedVersion == null) || (!storedVersion.equals("" + blackListVersion)))
    {
      Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_GET_BLACKLIST");
      this.mService.onStartCommand(intent, 0, 0);
    }
  }

  private void doBnOverJoinDGGroupLimitChanged(ProtocolResponse response)
  {
    BNAsynOverJoinDGGroupLimitRequest request = (BNAsynOverJoinDGGroupLimitRequest)response.getBody();
    PrinofenLog.debug("ReceiverLogic", "doBnOverJoinDGGroupLimitChanged() limitRequest:" + request);
    ContentResolver contentResolver = this.mService.getContentResolver();
    ContentValues values = new ContentValues();
    values.put("msg_type", Integer.valueOf(-11));
    values.put("msg_sender_uri", request.getInviteeUri());
    values.put("msg_sender_identifier", request.getUri());
    String hintMsg = getDgLimitHintMsg(request);
    values.put("msg_content", hintMsg);
    values.put("msg_title", request.getName());
    values.put("msg_create_time", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
    values.put("msg_operation_type", Integer.valueOf(3));
    values.put("msg_operation_result", Integer.valueOf(7));
    contentResolver.insert(ProviderUris.MESSAGE_URI, values);
    values.clear();
    values.put("message_category", Integer.valueOf(3));
    values.put("message_type", Integer.valueOf(-11));
    values.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
    values.put("send_sort_key", Long.valueOf(System.currentTimeMillis()));
    values.put("content", hintMsg);
    values.put("content_type", "text/plain");
    values.put("target", request.getUri());
    values.put("display_title", request.getName());
    values.put("sender_nickname", request.getName());
    storeOrUpdateRecentConversation(values, -1);
    Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
    intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", request.getInviteeUri());
    intent.putExtra("message_category", 3);
    intent.putExtra("message_type", -11);
    intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
    this.mService.sendBroadcast(intent);
  }

  private String getDgLimitHintMsg(BNAsynOverJoinDGGroupLimitRequest request)
  {
    return "你的好友" + request.getInvterNickname() + "添加你加入" + request.getName() + "讨论组，您的讨论组已经达到上限";
  }

  private void doBNPGGroupListInfoChanged(ProtocolResponse response)
  {
    PrinofenLog.debug("ReceiverLogic", "doBNPGGroupListInfoChanged !!!! ");
    BNPGGroupListInfoChangedReqArgs args = (BNPGGroupListInfoChangedReqArgs)response.getBody();
    Intent intent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_LIST").putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_NAME", String.valueOf(args.getPgGroupListInfoVersion()));
    this.mService.onStartCommand(intent, 0, 0);
  }

  private void doProfileInfoChange(ProtocolResponse response)
  {
    NTFProfileInfoChange change = (NTFProfileInfoChange)response.getBody();
    if (change == null)
    {
      PrinofenLog.debug("UserLogic", "个人信息变更通知为空！！！");
    }
    else
    {
      PrinofenLog.debug("UserLogic", change.toString());
      Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_CHANGE_PROFILEINFO");
      intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_PROFILEINFOVERSION", change.getProfileInfoVersion());
      this.mService.sendBroadcast(intent);
    }
  }

  private void doBNDGGroupListInfoChanged(ProtocolResponse response)
  {
    PrinofenLog.debug("ReceiverLogic", "doBNDGGroupListInfoChanged() response:" + response);
    Intent intent = new Intent("cn.com.prinofen.logic.GroupLogic.ACTION_DG_GET_GROUP_LIST");
    intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_LONG_DG_SERVER_VERSION", ((BNAsynDGGroupListInfoChangedReqArgs)response.getBody()).getDgGroupListInfoVersion());
    intent.setComponent(new ComponentName(this.mService.getApplicationContext(), PrinofenService.class));
    this.mService.startService(intent);
  }

  public void registerListener(MarkerInterface friendOnLineStatusChangeListener)
  {
    this.friendOnLineStatusChangeListener = friendOnLineStatusChangeListener;
  }

  private void doBNNewMSGNotification(ProtocolResponse response)
  {
    SVCNewMsgNotify notify = (SVCNewMsgNotify)response.getBody();
    if (notify == null)
    {
      PrinofenLog.debug("MsgReceiverLogic", "消息通知为空！！！");
    }
    else
    {
      PrinofenLog.debug("MsgReceiverLogic", notify.toString());
      Intent intent = new Intent("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_MESSAGE_NOTIFICATION_HANDLE");
      intent.putExtra("cn.com.prinofen.logic.MessageReceiverLogic.NAME_MESSAGE_NOTIFICATION_USERID", notify.getUserId());
      intent.putExtra("cn.com.prinofen.logic.MessageReceiverLogic.NAME_MESSAGE_NOTIFICATION_MSGTYPE", notify.getMsgType());
      this.mService.sendBroadcast(intent);
    }
  }

  private void doSysPublicPlatformMsgVersion(ProtocolResponse response)
  {
    NTFOpSysMsgVersion msgVersion = (NTFOpSysMsgVersion)response.getBody();
    if (msgVersion == null)
    {
      PrinofenLog.debug("MsgReceiverLogic", "系统公众平台消息版本号通知为Null.");
    }
    else
    {
      PrinofenLog.debug("MsgReceiverLogic", msgVersion.toString());
      int version = msgVersion.getVersion();
      if (version >= 0)
      {
        Intent intent = new Intent("cn.com.prinofen.logic.MessageReceiverLogic.ACTION_BN_SYS_PUBLICPLATFORMMSG_VERSION");
        intent.putExtra("cn.com.prinofen.logic.MessageReceiverLogic.NAME_SYSPUBLICPLATFORMMSG_VERSION", version);
        this.mService.sendBroadcast(intent);
      }
    }
  }

  private void doBNSessionStatus(ProtocolResponse response)
  {
    BNSessionStatusV5ReqArgs args = (BNSessionStatusV5ReqArgs)response.getBody();
    String contactId = args.getContactId();
    int type = args.getType();
    int status = args.getStatus();
    if (contactId != null)
    {
      // strip the uri prefix and domain for single and group contacts
      String target = (contactId.contains("@")) && (type == 1) ? contactId.substring(6, contactId.indexOf('@'))
          : (contactId.contains("@")) && (type == 2) ? contactId.substring(6, contactId.indexOf('@')) : contactId;
      ContentValues values = new ContentValues();
      if (status == 1)
      {
        values.put("unread_count", Integer.valueOf(0));
        this.mService.getContentResolver().update(ProviderUris.recentConversationUri, values, "target=?", new String[] { target });
      }
    }
  }

  private void doBNSetMessageReaded(ProtocolResponse response)
  {
  }
}
