package cn.com.prinofen.logic;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.com.prinofen.net.ProtocolResponse;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.protobuf.receiver.BNAddBuddyApplicationV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNChangedEndpoint;
import cn.com.prinofen.protobuf.receiver.BNEndpoint;
import cn.com.prinofen.protobuf.receiver.BNPCActiveChangeArgs;
import cn.com.prinofen.protobuf.receiver.BNPermissionResponseV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNRegistrationReqArgs;
import cn.com.prinofen.protobuf.receiver.BNUpdateEndpointReqArgs;
import cn.com.prinofen.protobuf.receiver.ResponseEvent;
import cn.com.prinofen.protobuf.user.ContactOnlineStatusNotifyV5ReqArgs;
import cn.com.prinofen.protobuf.user.PresenceInfo;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.util.NetworkUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles server-pushed notifications. Each handler casts response.getArgs() to the argument type
 * of its notification, so a handler must only receive its matching response kind or the cast
 * throws.
 */
public class ReceiverLogic extends BaseLogic
{
  private final PrinofenService mService;

  private void doPublicMobilePhoneResponse(ProtocolResponse response)
  {
    BNPermissionResponseV5ReqArgs permissionResponse = (BNPermissionResponseV5ReqArgs)response.getArgs();
    List<ResponseEvent> responseEvents = permissionResponse.getEvents();
    for (ResponseEvent responseEvent : responseEvents) {
      // Only "identity" permission events are handled; every other permission in the batch is
      // skipped. Each matching event writes one system message, one recent-conversation entry and
      // one broadcast.
      if (responseEvent.getPermission().equals("identity")) {
        int userId = responseEvent.getUserId();
        String localName = null;
        Cursor cursor = null;
        try {
          cursor = this.mService.getContentResolver().query(ProviderUris.contactUri, null, "user_id = ? ", new String[] { String.valueOf(userId) }, null);
          // With no matching contact row, or if the query throws, localName stays null and the
          // message is still stored with a null title and content.
          if ((cursor != null) && (cursor.moveToFirst())) {
            String sid = cursor.getString(cursor.getColumnIndex("sid"));
            String name = cursor.getString(cursor.getColumnIndex("local_name"));
            String nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
            String mobileNo = cursor.getString(cursor.getColumnIndex("mobile_no"));
            // Fall back to the sid when no better display name is found
            localName = sid;
            if ((!TextUtils.isEmpty(name)) && (name.trim().length() > 0)) {
              localName = name;
            } else if ((!TextUtils.isEmpty(nickName)) && (nickName.trim().length() > 0)) {
              localName = nickName;
            } else if ((!TextUtils.isEmpty(mobileNo)) && (mobileNo.trim().length() > 0) && (RegexUtil.matches("^[1][3-8]\\d{9}$", mobileNo))) {
              localName = mobileNo;
            }
          }
        } catch (Exception localException) {
          PrinofenLog.error("ReceiverLogic", localException.toString());
        } finally {
          if (cursor != null) {
            cursor.close();
          }
        }
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("msg_type", Integer.valueOf(-3));
        localContentValues.put("msg_sender_identifier", Integer.valueOf(userId));
        localContentValues.put("msg_create_time", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
        localContentValues.put("msg_operation_result", Integer.valueOf(3));
        localContentValues.put("msg_title", localName);
        String albumUrl = getUrl(String.valueOf(userId));
        localContentValues.put("msg_sender_uri", albumUrl);

        this.mService.getContentResolver().insert(ProviderUris.systemMessageUri, localContentValues);
        localContentValues.clear();

        localContentValues.put("message_category", Integer.valueOf(7));
        localContentValues.put("message_type", Integer.valueOf(-3));
        localContentValues.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
        localContentValues.put("send_sort_key", Long.valueOf(System.currentTimeMillis()));
        localContentValues.put("target", "system_apply_target");
        localContentValues.put("content", localName);
        localContentValues.put("sender_nickname", localName);
        storeOrUpdateRecentConversation(localContentValues, -1);

        Intent broadcastIntent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
        broadcastIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", String.valueOf(userId));
        broadcastIntent.putExtra("message_category", 7);
        broadcastIntent.putExtra("message_type", -3);
        broadcastIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
        this.mService.sendBroadcast(broadcastIntent);
      }
    }
  }

  /**
   * Returns the contact's "uri" column, or null when no row matches or the query throws.
   * Exceptions are swallowed here.
   */
  private String getUrl(String userId) {
    String url = null;
    Cursor cursor = null;
    try {
      cursor = this.mService.getContentResolver().query(ProviderUris.contactUri, new String[] { "uri" }, "user_id=?", new String[] { userId }, null);
      if ((cursor != null) && (cursor.moveToFirst()))
        url = cursor.getString(0);
    }
    catch (Exception localException)
    {
    }
    finally {
      if (cursor != null) {
        cursor.close();
    } }

    return url;
  }

  private void doUpdateEndpoint(ProtocolResponse response)
  {
    BNUpdateEndpointReqArgs updateEndpoint = (BNUpdateEndpointReqArgs)response.getArgs();
    List<BNChangedEndpoint> changedEndpointList = updateEndpoint.getChangedEndpointList();
    List<BNEndpoint> endpointList = updateEndpoint.getEndpointList();
    BNEndpoint pcEndpoint = null;
    boolean flag = false;
    if (endpointList != null)
    {
      for (BNEndpoint endpoint : endpointList) {
        PrinofenLog.debug("ReceiverLogic", "endpiont：" + endpoint.toString());
        // Every kickable endpoint that is not Android gets its own broadcast. A null kickable or
        // device type throws here, while isSelf and action below are compared constant-first and
        // tolerate null.
        if ((endpoint.getKickable().equals("true")) && (!endpoint.getDeviceType().equals("Android"))) {
          Intent broadcastIntent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_MUTIL_BEFORE_LOGIN");
          broadcastIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_MUTIL_LOGIN_DEVICE_BEFORE", endpoint.getDeviceType());
          broadcastIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_KICK_DEVICE_STATUS_CODE", endpoint.getDeviceId());
          this.mService.sendBroadcast(broadcastIntent);
        }

        // If several PC endpoints are listed, the last one decides is_pc_mydevice.
        if (endpoint.getDeviceType().equals("PC")) {
          pcEndpoint = endpoint;
          flag = true;
        }
      }
    }

    PrinofenLog.debug("ReceiverLogic", "flag:" + flag);
    if (flag) {
      PrinofenConfig.UserShareStore.putBoolean("IS_PC_ON_LINE", true);
      if (judge(pcEndpoint.getDeviceCapsEx()))
        PrinofenConfig.UserShareStore.putBoolean("is_pc_mydevice", true);
      else
        PrinofenConfig.UserShareStore.putBoolean("is_pc_mydevice", false);
    }
    else {
      PrinofenConfig.UserShareStore.putBoolean("IS_PC_ON_LINE", false);
      PrinofenConfig.UserShareStore.putBoolean("is_pc_mydevice", false);
    }
    PrinofenLog.debug("ReceiverLogic", "MyDevice:-->isPcActivity:" + PrinofenConfig.UserShareStore.getBoolean("IS_PC_ON_LINE", false) + ",isMyDevice:" + PrinofenConfig.UserShareStore.getBoolean("is_pc_mydevice", false));

    // The changed-endpoint list is applied after the full endpoint list, so its register and
    // unregister events have the final say over the PC flags written above.
    if (changedEndpointList != null)
    {
      for (BNChangedEndpoint changedEndpoint : changedEndpointList) {
        // Only endpoints that are not this client trigger the login and exit broadcasts.
        if (("false".equals(changedEndpoint.getIsSelf())) && ("register".equals(changedEndpoint.getAction())))
        {
          if (changedEndpoint.getDeviceType().equals("PC")) {
            PrinofenConfig.UserShareStore.putBoolean("IS_PC_ON_LINE", true);
            if (judge(changedEndpoint.getDeviceCapsEx()))
              PrinofenConfig.UserShareStore.putBoolean("is_pc_mydevice", true);
            else {
              PrinofenConfig.UserShareStore.putBoolean("is_pc_mydevice", false);
            }
          }
          Intent broadcastIntent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_MUTIL_LOGIN");
          broadcastIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MUTIL_LOGIN_DEVICE", changedEndpoint.getDeviceType());
          broadcastIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_KICK_DEVICE_ID", changedEndpoint.getDeviceId());
          this.mService.sendBroadcast(broadcastIntent);
        }
        else if (("false".equals(changedEndpoint.getIsSelf())) && ("unregister".equals(changedEndpoint.getAction())))
        {
          // On a PC unregister, IS_PC_ON_LINE is cleared, but is_pc_mydevice is still taken from
          // the leaving endpoint's capabilities rather than reset.
          if (changedEndpoint.getDeviceType().equals("PC")) {
            PrinofenConfig.UserShareStore.putBoolean("IS_PC_ON_LINE", false);
            changedEndpoint.getDeviceCapsEx();
            if (judge(changedEndpoint.getDeviceCapsEx()))
              PrinofenConfig.UserShareStore.putBoolean("is_pc_mydevice", true);
            else {
              PrinofenConfig.UserShareStore.putBoolean("is_pc_mydevice", false);
            }
          }
          Intent broadcastIntent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_MUTIL_EXIT");
          broadcastIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MUTIL_LOGIN_DEVICE", changedEndpoint.getDeviceType());
          broadcastIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_KICK_DEVICE_ID", changedEndpoint.getDeviceId());
          this.mService.sendBroadcast(broadcastIntent);
        }
      }
    }
    PrinofenLog.debug("ReceiverLogic", "end-->MyDevice:-->isMyDevice:" + PrinofenConfig.UserShareStore.getBoolean("IS_PC_ON_LINE", false) + ",isMyDevice:" + PrinofenConfig.UserShareStore.getBoolean("is_pc_mydevice", false));
  }

  public static boolean judge(String flag)
  {
    // The hex string is parsed as a signed long and only bit 31 (0x80000000) is tested. For
    // example, "80000000" gives true and "7fffffff" gives false. Null, empty or non-hex input
    // throws NumberFormatException. So does a value above Long.MAX_VALUE, such as 16 hex digits
    // starting with 8 to f.
    return (Long.parseLong(flag, 16) & 2147483648L) != 0L;
  }

  private void doUpdatePcActive(ProtocolResponse response) {
    BNPCActiveChangeArgs updatePcActiveArgs = (BNPCActiveChangeArgs)response.getArgs();
    if (!TextUtils.isEmpty(updatePcActiveArgs.getPcActive())) {
      String pcActive = updatePcActiveArgs.getPcActive();
      // Only "1" and "0" are stored. Any other value leaves the previous PCACTIVE untouched.
      if ((pcActive.equals("1")) || (pcActive.equals("0")))
        PrinofenConfig.UserShareStore.putString("PCACTIVE", pcActive);
    }
  }

  private void doContactOnlineStatusNotify(ProtocolResponse response)
  {
    ContactOnlineStatusNotifyV5ReqArgs contactOnlineResults = (ContactOnlineStatusNotifyV5ReqArgs)response.getArgs();
    // The list must be an ArrayList or this cast throws. When it is null, no broadcast is sent.
    ArrayList res = (ArrayList)contactOnlineResults.getPresenceinfos();
    if (res != null) {
      int resSize = res.size();
      for (int i = 0; i < resSize; i++) {
        PresenceInfo info = (PresenceInfo)res.get(i);
        // Entries without an SMS status are skipped, so existing values in the contact row are
        // kept.
        if (info.getSmsOnlineStatus() != null) {
          int Userid = info.getUserId();
          ContentValues values = new ContentValues();
          values.put("sms_online_status", info.getSmsOnlineStatus());
          this.mService.getContentResolver().update(ProviderUris.contactUri, values, "user_id=?", new String[] { String.valueOf(Userid) });
        }
      }

      // The broadcast goes out once per notification, even if no row was updated.
      Intent broadcastIntent = new Intent("cn.com.prinofen.logic.MessageLogic.EXTRA_CONTACT_ONLINE_STATUS");
      broadcastIntent.putExtra("contactonline", contactOnlineResults);
      this.mService.sendBroadcast(broadcastIntent);
    }
  }

  private void doRegistration(ProtocolResponse response)
  {
    BNRegistrationReqArgs regArgs = (BNRegistrationReqArgs)response.getArgs();
    Intent registrationIntent = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTRATION");

    // A kick moves the login status to 4 and disables login from the cache. Any other event type
    // sets status 1. Both cases broadcast the event and client type.
    if (BNRegistrationReqArgs.isKicked(regArgs.getEventType())) {
      AccountLogic.changeLoginStatus(4);
      PrinofenLog.debug("ReceiverLogic", "isKicked");
      PrinofenConfig.UserShareStore.putBoolean("USER_CAN_LOGIN_FOR_CACHE", false);
    }
    else {
      AccountLogic.changeLoginStatus(1);
    }
    registrationIntent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_REGISTRATION_EVENT_TYPE", regArgs.getEventType());
    registrationIntent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_REGISTRATION_CLIENT_TYPE", regArgs.getClientType());

    this.mService.sendBroadcast(registrationIntent);
  }

  private void doAddbuddyAppliaction(ProtocolResponse response)
  {
    ContentResolver resolver = this.mService.getContentResolver();
    BNAddBuddyApplicationV5ReqArgs application = (BNAddBuddyApplicationV5ReqArgs)response.getArgs();
    boolean hasOne = false;

    PrinofenLog.debug("ReceiverLogic", "CMD_BN_ADD_BUDDY_APPLICATION__response:" + application.toString());

    Cursor cursor = null;
    try {
      // A sender together with begin_time identifies one application. A repeat push with both
      // equal is dropped before anything is written. If this query throws, the application is
      // treated as new.
      cursor = resolver.query(ProviderUris.systemMessageUri, new String[] { "_id" }, "msg_sender_identifier=? AND begin_time=?", new String[] { String.valueOf(application.getUserId()), application.getTime() }, null);
      // The same application was already stored
      if ((cursor != null) && (cursor.moveToFirst())) {
        return;
      }
    }
    catch (Exception localException3) {
    }
    finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    Cursor sameSenderCursor = null;
    PrinofenLog.debug("ReceiverLogic", "CMD_BN_ADD_BUDDY_APPLICATION__sameSenderCursor");
    try {
      // Each sender keeps at most one stored application with msg_operation_type 1. A later
      // application from the same sender overwrites that row instead of adding another.
      sameSenderCursor = resolver.query(ProviderUris.systemMessageUri, new String[] { "_id" }, "msg_sender_identifier=? AND msg_operation_type=?", new String[] { String.valueOf(application.getUserId()), String.valueOf(1) }, null);
      if ((sameSenderCursor != null) && (sameSenderCursor.moveToFirst())) {
        hasOne = true;
      }
    }
    catch (Exception localException4)
    {
    }
    finally {
      if (sameSenderCursor != null)
        sameSenderCursor.close();
    }
    ContentValues values = new ContentValues();

    values.put("msg_type", Integer.valueOf(-1));
    values.put("msg_sender_uri", application.getUri());
    String addBuddyPhrase = application.getAddBuddyPhrase();
    PrinofenLog.debug("ReceiverLogic", "addBuddyPhrase:" + addBuddyPhrase + ",getDesc：" + application.getDesc());
    // When the request has neither a phrase nor a description, the description is filled from the
    // name in the sender's URI. This fallback is what the title and content below then use.
    if ((TextUtils.isEmpty(addBuddyPhrase)) && (TextUtils.isEmpty(application.getDesc())))
    {
      application.setDesc(NetworkUtil.getNameFromUri(application.getUri()));
    }

    if (TextUtils.isEmpty(addBuddyPhrase)) {
      values.put("msg_content", "\"" + application.getDesc() + "\"" + "想添加你为好友");

      values.put("msg_title", application.getDesc());
    }
    else {
      values.put("msg_content", addBuddyPhrase);
      values.put("msg_title", application.getDesc());
      if (TextUtils.isEmpty(application.getDesc())) {
        values.put("msg_title", addBuddyPhrase);
      }
    }
    values.put("begin_time", application.getTime());
    values.put("msg_create_time", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
    values.put("msg_operation_result", Integer.valueOf(3));
    values.put("add_buddy_type", Integer.valueOf(application.getType()));
    // The sender id and operation type are only put on insert, since the update filter already
    // matches them.
    if (!hasOne) {
      values.put("msg_sender_identifier", Integer.valueOf(application.getUserId()));
      values.put("msg_operation_type", Integer.valueOf(1));
      resolver.insert(ProviderUris.systemMessageUri, values);
      PrinofenLog.debug("ReceiverLogic", "hasOne---No");
    }
    else {
      resolver.update(ProviderUris.systemMessageUri, values, "msg_sender_identifier=? AND msg_operation_type=?", new String[] { String.valueOf(application.getUserId()), String.valueOf(1) });

      PrinofenLog.debug("ReceiverLogic", "hasOne---Yes");
    }

    if (!isSame_RecentConversation(String.valueOf(application.getUserId()))) {
      values.clear();
      values.put("message_category", Integer.valueOf(7));
      values.put("message_type", Integer.valueOf(-1));
      values.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());

      values.put("send_sort_key", Long.valueOf(System.currentTimeMillis()));
      values.put("content", application.getDesc());
      if ((TextUtils.isEmpty(application.getDesc())) && (!TextUtils.isEmpty(addBuddyPhrase))) {
        values.put("content", addBuddyPhrase);
      }
      values.put("target", "system_apply_target");
      values.put("message_id", String.valueOf(application.getUserId()));
      storeOrUpdateRecentConversation(values, -1);
    }
    else
    {
      values.clear();
      values.put("message_category", Integer.valueOf(7));
      values.put("message_type", Integer.valueOf(-1));
      values.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
      values.put("send_sort_key", Long.valueOf(System.currentTimeMillis()));
      values.put("content", application.getDesc());
      if ((TextUtils.isEmpty(application.getDesc())) && (!TextUtils.isEmpty(addBuddyPhrase))) {
        values.put("content", addBuddyPhrase);
      }
      values.put("target", "system_apply_target");
      values.put("message_id", String.valueOf(application.getUserId()));
      values.put("unread_count", Integer.valueOf(1));
      // An existing conversation row is updated in place, and its unread_count is set to 1 rather
      // than incremented.
      resolver.update(ProviderUris.recentConversationUri, values, "message_id=?", new String[] { String.valueOf(application.getUserId()) });
    }

    PrinofenLog.debug("ReceiverLogic", "EXTRA_NEWMESSAGE_USERID--->ACTION_NEWMESSAGE_NOTIFY,id:" + String.valueOf(application.getUserId()));

    Intent broadcastIntent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
    broadcastIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", String.valueOf(application.getUserId()));
    broadcastIntent.putExtra("message_category", 7);
    broadcastIntent.putExtra("message_type", -1);
    broadcastIntent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
    this.mService.sendBroadcast(broadcastIntent);
  }
}
