package com.obvalin.sdk.imps.bop.relation.impl;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.common.inter.Action;
import com.obvalin.sdk.imps.BaseLogic;
import com.obvalin.sdk.imps.BzLogicManager;
import com.obvalin.sdk.imps.McpRequest;
import com.obvalin.sdk.imps.OnMcpResponse;
import com.obvalin.sdk.imps.bop.login.inter.OnlineStatus;
import com.obvalin.sdk.imps.bop.login.inter.ResponseArgs;
import com.obvalin.sdk.imps.bop.relation.inter.ContactData;
import com.obvalin.sdk.imps.bop.relation.inter.DelAddressListRequestArgs;
import com.obvalin.sdk.imps.bop.relation.inter.GetAddressListRequestArgs;
import com.obvalin.sdk.imps.bop.relation.inter.GetContactStatusRequestArgs;
import com.obvalin.sdk.imps.bop.relation.inter.GetContactStatusResponseArgs;
import com.obvalin.sdk.imps.bop.relation.inter.GetRelationShipRequestArgs;
import com.obvalin.sdk.imps.bop.relation.inter.IsRegisterRequestArgs;
import com.obvalin.sdk.imps.bop.relation.inter.UpAddressListRequestArgs;
import com.obvalin.sdk.protocol.ClientInfoMap;
import com.obvalin.sdk.user.login.PresenceItem;
import com.obvalin.sdk.user.relations.AddressInfo;
import com.obvalin.sdk.user.relations.AddresslistIdDetailCombo;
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
import java.util.List;

/**
 * Turns the address book intents of RelationsModuleImpl into socket requests, keeps the answers
 * in the contact table (through RelationsBiz) and hands the result to the caller's callback.
 * As in the other logics, -10 means no intent and -11 no request args under the action's key;
 * a failed request passes its native error code.
 */
public class RelationsLogic extends BaseLogic {
    private static final String TAG = "RelationsLogic";

    public static final String ACTION_DEL_CONTACTS = "com.obvalin.logic.RelationsLogic.ACTION_DEL_CONTACTS";
    public static final String ACTION_GET_CONTACTS = "com.obvalin.logic.RelationsLogic.ACTION_GET_CONTACTS";
    public static final String ACTION_GET_RELATIONSHIP_CONTACT = "com.obvalin.logic.RelationsLogic.ACTION_GET_RELATIONSHIP_CONTACT";
    public static final String ACTION_IS_REGISTER = "com.obvalin.logic.RelationsLogic.ACTION_IS_REGISTER";
    public static final String ACTION_UPLOAD_SYSTEM_CONTACT = "com.obvalin.logic.RelationsLogic.ACTION_UPLOAD_SYSTEM_CONTACT";
    public static final String ACTION_UPDATE_CONTACT = "com.obvalin.logic.RelationsLogic.ACTION_UPDATE_CONTACT";
    public static final String ACTION_GET_CONTACT_STATUS = "com.obvalin.logic.RelationsLogic.ACTION_GET_CONTACT_STATUS";

    /** Type of an address book entry whose detail is an AddressInfo in protobuf. */
    static final String TYPE_PB = "PB";

    private final List<String> actions = new ArrayList<String>();
    private final BzLogicManager bzLogicManager;
    private final Context mContext;

    public RelationsLogic(BzLogicManager bzLogicManager) {
        this.bzLogicManager = bzLogicManager;
        this.mContext = bzLogicManager.getContext();
        actions.add(ACTION_DEL_CONTACTS);
        actions.add(ACTION_GET_CONTACTS);
        actions.add(ACTION_GET_RELATIONSHIP_CONTACT);
        actions.add(ACTION_IS_REGISTER);
        actions.add(ACTION_UPLOAD_SYSTEM_CONTACT);
        actions.add(ACTION_UPDATE_CONTACT);
        actions.add(ACTION_GET_CONTACT_STATUS);
    }

    @Override
    public List<String> getAction() {
        return actions;
    }

    @Override
    public void onHandleAction(Intent intent, Action<?> action) {
        if (intent == null) {
            reply(action, -10);
            return;
        }
        String name = intent.getAction();
        if (ACTION_UPLOAD_SYSTEM_CONTACT.equals(name)) {
            uploadSystemContact(action);
            return;
        }
        Object args = intent.getParcelableExtra(name);
        if (args == null) {
            if (ACTION_IS_REGISTER.equals(name)) {
                IsRegisterRspArgs rsp = new IsRegisterRspArgs();
                rsp.setRetCode(-11);
                run(action, rsp);
            } else if (ACTION_GET_CONTACT_STATUS.equals(name)) {
                GetContactStatusResponseArgs rsp = new GetContactStatusResponseArgs();
                rsp.setStatusCode(-11);
                run(action, rsp);
            } else {
                reply(action, -11);
            }
            return;
        }
        if (ACTION_DEL_CONTACTS.equals(name)) {
            delContacts((DelAddressListRequestArgs) args, action);
        } else if (ACTION_GET_CONTACTS.equals(name)) {
            getContacts((GetAddressListRequestArgs) args, action);
        } else if (ACTION_GET_RELATIONSHIP_CONTACT.equals(name)) {
            getRelationShip((GetRelationShipRequestArgs) args, action);
        } else if (ACTION_IS_REGISTER.equals(name)) {
            isRegister((IsRegisterRequestArgs) args, action);
        } else if (ACTION_UPDATE_CONTACT.equals(name)) {
            updateContacts((UpAddressListRequestArgs) args, action);
        } else if (ACTION_GET_CONTACT_STATUS.equals(name)) {
            getContactStatus((GetContactStatusRequestArgs) args, action);
        }
    }

    private void delContacts(DelAddressListRequestArgs args, final Action<?> action) {
        final DelAddressListReqArgs req = new DelAddressListReqArgs();
        req.setAddressIds(new ArrayList<String>(args.getAddressIds()));
        bzLogicManager.sendSocketRequest(new McpRequest<DelAddressListReqArgs, SimpleRspArgs>(
                ClientInfoMap.CMD_DEL_ADDRESS_LIST, req, new OnMcpResponse<SimpleRspArgs>() {
                    @Override
                    public void onMcpResponse(boolean isSuccess, SimpleRspArgs rsp, int errorCode) {
                        if (isSuccess && rsp != null && rsp.getRetCode() == 200) {
                            RelationsBiz.delContact(mContext, req.getAddressIds());
                        }
                        reply(action, status(isSuccess, rsp == null ? 0 : rsp.getRetCode(), errorCode));
                    }
                }));
    }

    private void getContacts(GetAddressListRequestArgs args, final Action<?> action) {
        GetAddressListReqArgs req = new GetAddressListReqArgs();
        req.setDetail(args.isDetail());
        req.setAddresslistIds(args.getAddresslistIds());
        req.setStartAddresslistId(args.getStartAddresslistId());
        req.setCount(args.getCount());
        bzLogicManager.sendSocketRequest(new McpRequest<GetAddressListReqArgs, GetAddressListRspArgs>(
                ClientInfoMap.CMD_GET_ADDRESS_LIST, req, new OnMcpResponse<GetAddressListRspArgs>() {
                    @Override
                    public void onMcpResponse(boolean isSuccess, GetAddressListRspArgs rsp, int errorCode) {
                        if (isSuccess && rsp != null && rsp.getRetCode() == 200 && rsp.getAddressList() != null) {
                            RelationsBiz.addContact(mContext, rsp.getAddressList());
                        }
                        reply(action, status(isSuccess, rsp == null ? 0 : rsp.getRetCode(), errorCode));
                    }
                }));
    }

    private void getRelationShip(final GetRelationShipRequestArgs args, final Action<?> action) {
        GetRelationShipReqArgs req = new GetRelationShipReqArgs();
        req.setExtentNo(args.getExtentNo());
        req.setTargetUserId(args.getTargetUserId());
        req.setStartuserId(args.getStartuserId());
        bzLogicManager.sendSocketRequest(new McpRequest<GetRelationShipReqArgs, GetRelationShipRspArgs>(
                ClientInfoMap.CMD_GET_RELATIONSHIP, req, new OnMcpResponse<GetRelationShipRspArgs>() {
                    @Override
                    public void onMcpResponse(boolean isSuccess, GetRelationShipRspArgs rsp, int errorCode) {
                        if (isSuccess && rsp != null && rsp.getRetCode() == 200) {
                            RelationsBiz.updateRelationShip(mContext, args.getExtentNo(), rsp.getRelations());
                        }
                        reply(action, status(isSuccess, rsp == null ? 0 : rsp.getRetCode(), errorCode));
                    }
                }));
    }

    private void isRegister(IsRegisterRequestArgs args, final Action<?> action) {
        IsRegisterReqArgs req = new IsRegisterReqArgs();
        req.setDestIds(args.getDestIds());
        bzLogicManager.sendSocketRequest(new McpRequest<IsRegisterReqArgs, IsRegisterRspArgs>(
                ClientInfoMap.CMD_IS_REGISTER, req, new OnMcpResponse<IsRegisterRspArgs>() {
                    @Override
                    public void onMcpResponse(boolean isSuccess, IsRegisterRspArgs rsp, int errorCode) {
                        if (isSuccess && rsp != null) {
                            if (rsp.getRetCode() == 200 && rsp.getRegisterStatus() != null) {
                                RelationsBiz.updateRegisterStatus(mContext, rsp.getRegisterStatus());
                            }
                        } else {
                            rsp = new IsRegisterRspArgs();
                            rsp.setRetCode(errorCode);
                        }
                        run(action, rsp);
                    }
                }));
    }

    private void updateContacts(UpAddressListRequestArgs args, Action<?> action) {
        List<AddresslistIdDetailCombo> list = new ArrayList<AddresslistIdDetailCombo>();
        for (ContactData contact : args.getAddressList()) {
            list.add(toCombo(contact.getUserId(), contact.getName(),
                    contact.getMobile() == 0 ? null : String.valueOf(contact.getMobile()), contact.getEmail()));
        }
        upAddressList(ClientInfoMap.CMD_UPDATE_ADDRESSLIST, list, action);
    }

    /**
     * Sends the phone's own address book: every number with its name.
     */
    private void uploadSystemContact(Action<?> action) {
        List<AddresslistIdDetailCombo> list = new ArrayList<AddresslistIdDetailCombo>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String number = normalizeNumber(cursor.getString(1));
                if (number.length() > 0) {
                    list.add(toCombo(number, cursor.getString(0), number, null));
                }
            }
        } catch (SecurityException e) {
            LogF.e(TAG, "uploadSystemContact: no access to the address book");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (list.isEmpty()) {
            reply(action, 400);
            return;
        }
        upAddressList(ClientInfoMap.CMD_UP_ADDRESSLIST, list, action);
    }

    private void upAddressList(int cmd, final List<AddresslistIdDetailCombo> list, final Action<?> action) {
        UpAddressListReqArgs req = new UpAddressListReqArgs();
        req.setType(TYPE_PB);
        req.setAddressList(list);
        bzLogicManager.sendSocketRequest(new McpRequest<UpAddressListReqArgs, SimpleRspArgs>(cmd, req,
                new OnMcpResponse<SimpleRspArgs>() {
                    @Override
                    public void onMcpResponse(boolean isSuccess, SimpleRspArgs rsp, int errorCode) {
                        if (isSuccess && rsp != null && rsp.getRetCode() == 200) {
                            RelationsBiz.addContact(mContext, list);
                        }
                        reply(action, status(isSuccess, rsp == null ? 0 : rsp.getRetCode(), errorCode));
                    }
                }));
    }

    private void getContactStatus(GetContactStatusRequestArgs args, final Action<?> action) {
        GetContactStatuReqArgs req = new GetContactStatuReqArgs();
        req.setUserList(args.getUserList());
        bzLogicManager.sendSocketRequest(new McpRequest<GetContactStatuReqArgs, GetContactStatuRspRets>(
                ClientInfoMap.CMD_GET_CONTACTSTATUS, req, new OnMcpResponse<GetContactStatuRspRets>() {
                    @Override
                    public void onMcpResponse(boolean isSuccess, GetContactStatuRspRets rsp, int errorCode) {
                        GetContactStatusResponseArgs result = new GetContactStatusResponseArgs();
                        result.setStatusCode(status(isSuccess, rsp == null ? 0 : rsp.getStatusCode(), errorCode));
                        if (isSuccess && rsp != null && rsp.getResList() != null) {
                            List<OnlineStatus> statusList = new ArrayList<OnlineStatus>();
                            for (PresenceItem item : rsp.getResList()) {
                                OnlineStatus status = new OnlineStatus();
                                status.setUserId(item.getUserId());
                                status.setPresenceValue(item.getPresenceValue());
                                statusList.add(status);
                            }
                            result.setStatusList(statusList);
                        }
                        run(action, result);
                    }
                }));
    }

    /**
     * An address book entry whose detail is the name, mobile and email in protobuf.
     */
    static AddresslistIdDetailCombo toCombo(String id, String name, String mobile, String email) {
        AddressInfo info = new AddressInfo();
        info.setName(name);
        info.setMobile(mobile);
        info.setEmail(email);
        AddresslistIdDetailCombo combo = new AddresslistIdDetailCombo();
        combo.setType(TYPE_PB);
        combo.setAddresslistId(id);
        try {
            combo.setAddresslistDetail(info.toPbByteArray());
        } catch (Exception e) {
            LogF.e(TAG, "toCombo " + id, e);
        }
        return combo;
    }

    /**
     * The digits of a phone number, with a leading +86 or 86 country code dropped.
     */
    static String normalizeNumber(String number) {
        if (number == null) {
            return "";
        }
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits;
    }

    /** The server's code when the request went through, else the native error code. */
    static int status(boolean isSuccess, int retCode, int errorCode) {
        return isSuccess ? retCode : errorCode;
    }

    private static void reply(Action<?> action, int statusCode) {
        ResponseArgs res = new ResponseArgs();
        res.setStatusCode(statusCode);
        run(action, res);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void run(Action<?> action, Object result) {
        if (action != null) {
            ((Action) action).run(result);
        }
    }
}
