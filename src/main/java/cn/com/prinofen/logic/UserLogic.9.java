package cn.com.prinofen.logic;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2.HttpResponseListener;
import cn.com.prinofen.net.NetworkManager2.SocketResponseListener;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.pgroup.PGHandleApplicationReq;
import cn.com.prinofen.protobuf.pgroup.PGHandleApplicationV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGHandleApplicationV5RspArgs;
import cn.com.prinofen.protobuf.receiver.KickEndpointReqArgs;
import cn.com.prinofen.protobuf.receiver.KickEndpointReqArgsEndpoint;
import cn.com.prinofen.protobuf.receiver.KickEndpointRspArgs;
import cn.com.prinofen.protobuf.receiver.KickEndpointRspArgsEndpoint;
import cn.com.prinofen.protobuf.user.pulllistandinfo.AddressBookReq;
import cn.com.prinofen.protobuf.user.pulllistandinfo.AddressBookRsp;
import cn.com.prinofen.protobuf.user.pulllistandinfo.UploadAddressBookReqArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.UploadAddressBookRspArgs;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.util.ContactSyncHelper;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UserLogic extends BaseLogic {

    // 上传系统通讯录相关变量
    private boolean isLoadingSystemContact;
    /**
     * Records a single redo request that arrived while a load was running. It is replayed after
     * the current load finishes.
     */
    private boolean isNeedRedo;
    private final PrinofenService mService;

    /**
     * 主动踢用户下线的逻辑请求
     * 
     * @param intent
     */
    private void doKickDevice(final Intent intent) {
        String deviceId = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_KICK_DEVICE_ID");
        KickEndpointReqArgs requestArgs = new KickEndpointReqArgs();
        List<KickEndpointReqArgsEndpoint> reqArgsEndpoints = new ArrayList<KickEndpointReqArgsEndpoint>();
        KickEndpointReqArgsEndpoint reqArgsEndpoint = new KickEndpointReqArgsEndpoint();
        reqArgsEndpoint.setDeviceId(deviceId);
        reqArgsEndpoints.add(reqArgsEndpoint);
        requestArgs.setEndpointList(reqArgsEndpoints);
        SocketRequest<KickEndpointRspArgs> request = new SocketRequest<KickEndpointRspArgs>(requestArgs,
                new SocketResponseListener<KickEndpointRspArgs>() {
                    @Override
                    public void onSocketResponse(boolean isSucess, KickEndpointRspArgs rsp, int statueCode) {
                        PrinofenLog.debug("test", "发送用户主动踢设备下线的通知 返回码" + rsp.getStatusCode());
                        // A broadcast is sent only when both the response status and the first
                        // endpoint's status are 200. Any other outcome sends nothing.
                        if (isSucess && 200 == rsp.getStatusCode()) {
                            Log.e("test", "发送用户主动踢设备下线的通知 返回为 200成功===========================");
                            List<KickEndpointRspArgsEndpoint> endpoints = rsp.getEndpointList();
                            KickEndpointRspArgsEndpoint endpoint = endpoints.get(0);
                            int reasonCode = endpoint.getStatusCode();
                            if (reasonCode == 200) {
                                Log.e("test", "踢设备成功````````````````````````````````````````````````````");
                                // The original intent is reused, so the receiver still has the
                                // device id it asked to kick, alongside the result code.
                                intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_KICK_DEVICE_STATUS_CODE", reasonCode);
                                mService.sendBroadcast(intent);
                            }
                        }
                    }
                });
        mService.sendRequest(request);
    }

    /**
     * 处理加群申请
     * 
     * @param intent
     */
    public void doPermssionJoinGroupRequest(final Intent intent) {
        // The state defaults to 3 when the extra is absent. A note is read only when the state is
        // 2.
        int state = intent.getIntExtra("join_approved_type", 3);
        final String groupUri = intent.getStringExtra("uri");
        String senderUri = intent.getStringExtra("msg_sender_uri");
        String item = null;
        if (2 == state) {
            item = intent.getStringExtra("note");
        }
        // 构造操作请求
        PGHandleApplicationV5ReqArgs requestArgs = new PGHandleApplicationV5ReqArgs();
        List<PGHandleApplicationReq> authorizes = new ArrayList<PGHandleApplicationReq>();
        PGHandleApplicationReq req = new PGHandleApplicationReq();
        req.setGroupUri(groupUri);
        req.setApplyUserUri(senderUri);
        req.setApproveAdvice(state);

        // An empty note is treated like a missing one and is not set on the request.
        if (item != null && !item.equals("")) {
            req.setNote(item);
        }
        authorizes.add(req);
        requestArgs.setAuthorizes(authorizes);
        SocketRequest<PGHandleApplicationV5RspArgs> request = new SocketRequest<PGHandleApplicationV5RspArgs>(
                requestArgs, new SocketResponseListener<PGHandleApplicationV5RspArgs>() {
                    @Override
                    public void onSocketResponse(boolean isSuccess, PGHandleApplicationV5RspArgs rsp, int statueCode) {
                        int applyStateCode = 0;
                        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_GROUP_URI", groupUri);
                        // The listener's own code is kept unless the transport succeeded, in which
                        // case the response's status replaces it.
                        if (isSuccess) {
                            statueCode = rsp.getStatusCode();
                        }
                        // The per-application code comes from the first authorize entry only when
                        // the overall status is 200. Otherwise 0 is sent. A broadcast with the
                        // group URI is sent in every case.
                        if (200 == statueCode) {
                            applyStateCode = rsp.getAuthorizes().get(0).getStatusCode();
                        }
                        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statueCode);
                        intent.putExtra("cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_JOINGROUP_REQUEST", applyStateCode);
                        mService.sendBroadcast(intent);
                    }
                });

        mService.sendRequest(request);
    }

    /**
     * 逻辑处理上传系统通讯录
     * 
     * @param intent
     * 
     */
    private void doUploadSystemContacts(final Intent intent) {
        final boolean needRedo = intent.getBooleanExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_SYSTEM_CONTACT_NEED_REDO", false);
        // If a load is already running and this intent asks for a redo, only one redo is
        // remembered and the intent is dropped. A later redo request while one is pending falls
        // through to the plain guard below and is also dropped.
        if (isLoadingSystemContact && !isNeedRedo && needRedo) {
            isNeedRedo = true;
            return;
        }

        if (isLoadingSystemContact) {
            return;
        }
        isLoadingSystemContact = true;
        LogWriter.appendLog("doUploadSystemContacts", "通讯录:加载系统通讯录开始时间", "Action.log", true, true);
        final List<AddressBookReq> addressBookReqList = new ArrayList<AddressBookReq>();

        loadSystemContact(addressBookReqList, intent);
        PrinofenLog.debug("UserLogic", "UploadSystemContacts.sendBroadcast statusCode = -2");
        mService.getApplicationContext().getContentResolver()
                .notifyChange(ProviderUris.systemContactUri, null);
        // -2 marks that the local contacts have finished loading. It is broadcast before any
        // upload, so the UI does not wait on the server.
        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -2);//加载系统通讯录结束
        LogWriter.appendLog("doUploadSystemContacts", "通讯录:加载系统通讯录结束时间", "Action.log", true, true);
        // 发送一次通知，通知没有系统通讯录的UI停滞状态
        mService.sendBroadcast(intent);

        // 获取上次服务器返回486出现的时间
        long outOfTime = PrinofenConfig.UserShareStore.getLong("system_contact_upload_486_current_time", 0L);
        PrinofenLog.debug("UserLogic", "UploadSystemContacts.sendBroadcast outOfTime = " + outOfTime);
        // After a 486 response, uploads are skipped until isNextDay accepts the stored time. The
        // stored time is removed before uploading again, so a new 486 records a fresh time.
        if (outOfTime == 0L || isNextDay(outOfTime)) {
            if (outOfTime != 0L) {
                PrinofenConfig.UserShareStore.removeKey("system_contact_upload_486_current_time");
            }

            // 发起各请求
            int totalCount = addressBookReqList.size();
            PrinofenLog.debug("UserLogic", "UploadSystemContacts.totalCount=" + totalCount);
            // Ceiling division into batches of 100 contacts. For example, 250 contacts give 3
            // requests covering 0–100, 100–200 and 200–250. 200 contacts give exactly 2 requests.
            // An empty list sends no request.
            int reqCount = (totalCount % 100 > 0 ? 1 : 0);
            reqCount += (totalCount / 100);
            List<SocketRequest<UploadAddressBookRspArgs>> socketRequests = new ArrayList<SocketRequest<UploadAddressBookRspArgs>>();
            for (int index = 1; index <= reqCount; index++) {
                final List<AddressBookReq> subAddressBookReqList;
                if (index != reqCount) {
                    // subList returns a view backed by addressBookReqList, not a copy. The full
                    // list must not be structurally changed while batches are outstanding, because
                    // the failure callback reads this view.
                    subAddressBookReqList = addressBookReqList.subList((index - 1) * 100, index * 100);
                } else {
                    subAddressBookReqList = addressBookReqList.subList((index - 1) * 100, totalCount);
                }

                UploadAddressBookReqArgs requestArgs = new UploadAddressBookReqArgs();
                requestArgs.setAddressBookReqList(subAddressBookReqList);
                // This random id ties the start and end log entries of one batch together. It is
                // not part of the request arguments.
                final String packageName = UUID.randomUUID().toString();
                PrinofenLog.debug("UserLogic", "UploadSystemContacts.request.packageName=" + packageName);

                SocketRequest<UploadAddressBookRspArgs> request = new SocketRequest<UploadAddressBookRspArgs>(requestArgs,
                        new SocketResponseListener<UploadAddressBookRspArgs>() {
                            @Override
                            public void onSocketResponse(boolean isSuccess, UploadAddressBookRspArgs rsp, int statusCode) {
                                if (isSuccess) {
                                    statusCode = rsp.getStatusCode();
                                }
                                PrinofenLog.debug("UserLogic", "UploadSystemContacts.response.packageName=" + packageName
                                        + " >> UploadSystemContacts.statusCode=" + statusCode);
                                if (statusCode == 200) {
                                    // 测试数据输出
                                    List<AddressBookRsp> list = rsp.getAddressBookRspList();
                                    if (list != null) {
                                        for (AddressBookRsp adBookRsp : list) {
                                            if (adBookRsp != null) {
                                                PrinofenLog.error("Server返回过来的数据", "userID:"
                                                        + adBookRsp.getUserId() + " mobile:"
                                                        + adBookRsp.getMobile() + "   sid:"
                                                        + adBookRsp.getSid() + "   subPrinofen:"
                                                        + adBookRsp.getSubPrinofen() + "   carrier"
                                                        + adBookRsp.getCarrier() + "   isCMcc"
                                                        + adBookRsp.getIsCMCC() + "    Region:"
                                                        + adBookRsp.getRegion());
                                            }
                                        }
                                    }
                                    // 解析服务器返回数据
                                    updateSystemContacts(list);
                                } else {
                                    updateSystemContactsForUploadFailed(subAddressBookReqList);
                                }
                                // 记录服务器返回486的时间
                                if (statusCode == 486) {
                                    PrinofenConfig.UserShareStore.putLong("system_contact_upload_486_current_time",
                                            System.currentTimeMillis());
                                }
                                PrinofenLog.debug("UserLogic", "UploadSystemContacts.response.packageName=" + packageName
                                        + " >> update finished");
                                LogWriter.appendLog("doUploadSystemContacts", "通讯录：结束时间(" + packageName + ")", "Action.log", true, true);
                                // The same intent is shared by every batch callback. Receivers get
                                // the -2 broadcast first, then one broadcast per batch, each
                                // carrying that batch's status code.
                                intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);

                                PrinofenLog.debug("UserLogic", "UploadSystemContacts upload rsp.statusCode =" + statusCode);
                                mService.sendBroadcast(intent);
                            }
                        });
                socketRequests.add(request);
                LogWriter.appendLog("doUploadSystemContacts", "通讯录：开始时间(" + packageName + ")", "Action.log", true, true);
            }
            for (SocketRequest<UploadAddressBookRspArgs> request : socketRequests) {
                PrinofenLog.debug("UserLogic", "UploadSystemContacts upload req send");
                mService.sendRequest(request);
                PrinofenLog.error("UserLogic:上传通讯录的请求request:", "" + request.getRequestArgs().toString());
            }
        }

        "1".equals(PrinofenConfig.UserShareStore.getString(
                "IS_SYSTEM_CONTACT_OPENED" + mService.getAppConfigValue(-1), "0"));
        intent.getBooleanExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SYSTEM_CONTACT_FORCE", false);

        // Both flags are cleared once the batches are queued, not when their responses arrive. A
        // new load can therefore start while earlier batches are still in flight.
        if (isNeedRedo) {
            isNeedRedo = false;
            isLoadingSystemContact = false;
            // The redo extra is removed before the intent is dispatched again, so the replayed
            // call runs as a normal load and does not arm another redo.
            intent.removeExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_SYSTEM_CONTACT_NEED_REDO");
            mService.onStartCommand(intent, 0, 0);
        } else {
            isLoadingSystemContact = false;
        }
        // 掉垃圾回收机制
        System.gc();
    }

    private void fullAmountUpload() {
        PrinofenLog.debug("UserLogic", "fullAmountUpload.start");
        try {
            String syncPath = ConfigReader.getConfigValue(mService, Account2.getLoginName(),
                    "sync-addressbook-url", null)
                    + "?c="
                    + URLEncoder.encode(PrinofenConfig.UserShareStore.getString(
                            "ENCRYPT_CREDENTIAL", ""));
            HttpRequest2 request = new HttpRequest2(syncPath, HttpRequest2.POST_METHOD,
                    new HttpResponseListener() {

                        @Override
                        public void onHttpResponse(HttpResponse2 httpResponse2) {
                            PrinofenLog.debug("UserLogic",
                                    "fullAmountUpload.response.code=" + httpResponse2.getBodyLength());
                        }
                    });
            request.addHeader("Content-Type", "application/json");
            request.setBody(ContactSyncHelper.getInstance().buildContactPayload(mService));
            mService.sendHttpRequest(request);
            PrinofenLog.debug("UserLogic", "fullAmountUpload.end");
        } catch (Exception e) {
            PrinofenLog.error("UserLogic", e.getMessage());
        }
    }

    @SuppressWarnings("unused")
    private List<String> getPhones(int id, ContentResolver contentResolver) {
        Cursor phones = null;
        // If the query throws, the method returns null because the list is created after the
        // query. When the cursor is null or has no rows, the list holds a single empty string.
        List<String> phoneNumbers = null;
        try {
            phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] {
                        Phone.NUMBER
                    }, Phone.CONTACT_ID + " = " + id, null, null);
            phoneNumbers = new ArrayList<String>(3);
            if (phones != null && phones.moveToFirst()) {
                do {
                    String phone = phones.getString(phones.getColumnIndex(Phone.NUMBER));
                    // Null numbers are skipped, so the list can have fewer entries than the cursor
                    // has rows.
                    if (phone != null) {
                        phoneNumbers.add(phone);
                    }
                } while (phones.moveToNext());
            } else {
                phoneNumbers.add("");
            }
        } catch (Exception e) {
            PrinofenLog.error("UserLogic", e.toString());
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (phones != null) {
                phones.close();
            }
        }
        return phoneNumbers;
    }

}
