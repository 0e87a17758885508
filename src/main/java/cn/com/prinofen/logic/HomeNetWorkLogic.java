/*
 * Turns home-network intents received by the service into socket requests, and broadcasts each
 * caller's intent back with the outcome added as extras. Each request handler builds a protobuf
 * request from the intent's extras and hands it to the service. Its response listener then records
 * whether the server answered and which status code came back, and some handlers change local
 * tables before broadcasting. Fetching the member list rewrites the member table on a background
 * thread, picking each member's display name from the local user, contact and system-contact
 * tables, and then copies member status into the contact tables. A separate check sends all
 * contacts to the server in pages of fifty and stores the carrier region it returns, reporting
 * progress through broadcasts guarded by a shared flag.
 */
package cn.com.prinofen.logic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.homenet.Contact;
import cn.com.prinofen.protobuf.homenet.DeleteHomeNetworkMemberV5ReqArgs;
import cn.com.prinofen.protobuf.homenet.DeleteHomeNetworkMemberV5RspArgs;
import cn.com.prinofen.protobuf.homenet.DiscardHomeNetworkV5ReqArgs;
import cn.com.prinofen.protobuf.homenet.DiscardHomeNetworkV5RspArgs;
import cn.com.prinofen.protobuf.homenet.ExitHomeNetworkV5ReqArgs;
import cn.com.prinofen.protobuf.homenet.ExitHomeNetworkV5RspArgs;
import cn.com.prinofen.protobuf.homenet.GetDHQLWChargeTypeV5ReqArgs;
import cn.com.prinofen.protobuf.homenet.GetDHQLWChargeTypeV5RspArgs;
import cn.com.prinofen.protobuf.homenet.GetHomeNetworkListV5ReqArgs;
import cn.com.prinofen.protobuf.homenet.GetHomeNetworkListV5RspArgs;
import cn.com.prinofen.protobuf.homenet.InviteHomeNetworkMemberV5ReqArgs;
import cn.com.prinofen.protobuf.homenet.InviteHomeNetworkMemberV5RspArgs;
import cn.com.prinofen.protobuf.homenet.JoinHomeNetWorkV5ReqArgs;
import cn.com.prinofen.protobuf.homenet.JoinHomeNetworkV5RspArgs;
import cn.com.prinofen.protobuf.homenet.OpenHomeNetWorkV5ReqArgs;
import cn.com.prinofen.protobuf.homenet.OpenHomeNetWorkV5RspArgs;
import cn.com.prinofen.protobuf.homenet.UpdateDHQLWChargeTypeV5ReqArgs;
import cn.com.prinofen.protobuf.homenet.UpdateDHQLWChargeTypeV5RspArgs;
import cn.com.prinofen.protobuf.user.GetIsBuddyReqArgs;
import cn.com.prinofen.protobuf.user.GetIsBuddyRspArgs;
import cn.com.prinofen.protobuf.user.UserInfo;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.ProviderUris;

import java.util.ArrayList;
import java.util.List;

public class HomeNetWorkLogic extends BaseLogic {
    /**
     * The service supplies the content resolver, request sending, broadcasting and the owner id
     * read with getAppConfigValue(-1), which tags and selects member rows.
     */
    private final PrinofenService mService;
    public static final String ACTION_BN_GET_LIST = "cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_BN_GET_LIST";
    /**
     * Carries the status code of a network handler's result: the server's status code, 5000 when
     * the server answered without a body, or 5001 when storing the fetched member list threw.
     */
    public static final String RES_HOMENETWORK_CODE = "cn.com.prinofen.logic.HomeNetWorkLogic.RES_HOMENETWORK_CODE";
    public static final String EXTRA_HOMENETWORK_HOMESTATUS = "cn.com.prinofen.logic.HomeNetWorkLogic.EXTRA_HOMENETWORK_HOMESTATUS";

    public static final String ACTION_FILTER_ALREADY_HOMENET_MEMBER = "cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_FILTER_ALREADY_HOMENET_MEMBER";
    /**
     * The three SHOW_* actions below are broadcast only by the paged contact check; they carry no
     * extras.
     */
    public static final String ACTION_FILTER_ALREADY_HOMENET_SHOW_TIMEOUT = "cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_FILTER_ALREADY_HOMENET_SHOW_TIMEOUT";
    public static final String ACTION_FILTER_ALREADY_HOMENET_SHOW_FAILED = "cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_FILTER_ALREADY_HOMENET_SHOW_FAILED";
    public static final String ACTION_FILTER_ALREADY_HOMENET_SHOW_SEARCH_LAYOUT = "cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_FILTER_ALREADY_HOMENET_SHOW_SEARCH_LAYOUT";
    /**
     * 开通家庭圈
     */
    public static final String ACTION_HN_OPEN_HOMENET = "cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_HN_OPEN_HOMENET";
    /**
     * For open and join this holds the caller's own mobile; the invite handler reuses the key on
     * its reply to carry the invited mobile or sid.
     */
    public static final String EXTRA_HOMENETWORK_MOBILE_ME = "cn.com.prinofen.logic.HomeNetWorkLogic.EXTRA_HOMENETWORK_MOBILE_ME";
    /**
     * Read by openHomeNet, where a missing value or any value below 1 is sent as 1.
     */
    public static final String EXTRA_HOMENETWORK_FLAG = "cn.com.prinofen.logic.HomeNetWorkLogic.EXTRA_HOMENETWORK_FLAG";
    /**
     * 申请加入
     */
    public static final String ACTION_JN_APPLY_JOIN = "cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_JN_APPLY_JOIN";
    /**
     * The target of join, invite and delete; the delete handler overwrites it with the mobile or
     * sid returned by the server.
     */
    public static final String EXTRA_HOMENETWORK_DEST_MOBILE_OR_SID = "cn.com.prinofen.logic.HomeNetWorkLogic.EXTRA_HOMENETWORK_DEST_MOBILE_OR_SID";
    public static final String EXTRA_HOMENETWORK_ISMASTER = "cn.com.prinofen.logic.HomeNetWorkLogic.EXTRA_HOMENETWORK_ISMASTER";

    /**
     * Optional user id for delete; when it is present and not blank, the matching contact row is
     * also reset by user id.
     */
    public static final String EXTRA_HOMENETWORK_DEST_USERID = "cn.com.prinofen.logic.HomeNetWorkLogic.EXTRA_HOMENETWORK_DEST_USERID";
    public static final String ACTION_INVITE_HOMENETWORK_MEMBER = "cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_INVITE_HOMENETWORK_MEMBER";
    public static final String ACTION_DELETE_HOMENET_MEMBER = "cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_DELETE_HOMENET_MEMBER";
    public static final String ACTION_DISCARD_HOMENETWORK = "cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_DISCARD_HOMENETWORK";
    public static final String ACTION_EXIT_HOMENETWORK = "cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_EXIT_HOMENETWORK";

    public static final String ACTION_UPDATE_DHQLW_CHARGETYPE = "cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_UPDATE_DHQLW_CHARGETYPE";
    public static final String ACTION_GET_DHQLW_CHARGETYPE = "cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_GET_DHQLW_CHARGETYPE";

    /**
     * Starts the paged carrier-region check of all contacts; unlike the network actions, the
     * caller's intent is not broadcast back, and progress arrives as the SHOW_* broadcasts.
     */
    public static final String ACTION_GET_ISBUDDYREQARGS = "cn.com.prinofen.logic.AccountLogic.ACTION_GET_ISBUDDYREQARGS";
    /**
     * Triggers only a local copy of member status into the contact tables; no request is sent.
     */
    public static final String ACTION_REFRESH_DATABASE = "cn.com.prinofen.logic.AccountLogic.ACTION_REFRESH_DATABASE";

    /**
     * Boolean extra that every network handler puts before broadcasting the caller's intent back;
     * when it is false the intent carries no status code.
     */
    public static final String SERVER_RESPONSE = "server_response";
    /**
     * Holds the charge type returned by getDhqlwChargetype; it is set only when the server
     * answered with a body.
     */
    public static final String RES_HOMENETWORK_DATA_UPDATE = "cn.com.prinofen.logic.HomeNetWorkLogic.RES_HOMENETWORK_DATA_UPDATE";

    /**
     * This is set once any page returns users and is cleared when a new check run starts. After
     * that, later empty or unanswered pages of the same run no longer broadcast failure or timeout.
     */
    private boolean isSucessed;

    /**
     * Registers the same eleven actions that onHandleAction dispatches on, so an action added to
     * one list needs adding to the other.
     */
    public HomeNetWorkLogic(PrinofenService service) {
        super(service);
        mService = service;
        List<String> action = new ArrayList<String>();
        action.add(ACTION_HN_OPEN_HOMENET);
        action.add(ACTION_JN_APPLY_JOIN);
        action.add(ACTION_BN_GET_LIST);
        action.add(ACTION_INVITE_HOMENETWORK_MEMBER);
        action.add(ACTION_DELETE_HOMENET_MEMBER);
        action.add(ACTION_DISCARD_HOMENETWORK);
        action.add(ACTION_EXIT_HOMENETWORK);
        action.add(ACTION_UPDATE_DHQLW_CHARGETYPE);
        action.add(ACTION_GET_DHQLW_CHARGETYPE);
        action.add(ACTION_GET_ISBUDDYREQARGS);
        action.add(ACTION_REFRESH_DATABASE);
        mService.registerAction(this, action);
    }

    @Override
    public void onHandleAction(final Intent intent) {
        // A null intent is ignored, and so is any action that matches no branch below.
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (ACTION_HN_OPEN_HOMENET.equals(action)) {
            openHomeNet(intent);
        } else if (ACTION_JN_APPLY_JOIN.equals(action)) {
            applyJoin(intent);
        } else if (ACTION_BN_GET_LIST.equals(action)) {
            getList(intent);
        } else if (ACTION_INVITE_HOMENETWORK_MEMBER.equals(action)) {
            inviteHomenetworkMember(intent);
        } else if (ACTION_DELETE_HOMENET_MEMBER.equals(action)) {
            deleteHomenetMember(intent);
        } else if (ACTION_DISCARD_HOMENETWORK.equals(action)) {
            discardHomeNetWork(intent);
        } else if (ACTION_EXIT_HOMENETWORK.equals(action)) {
            exitHomeNetWork(intent);
        } else if (ACTION_UPDATE_DHQLW_CHARGETYPE.equals(action)) {
            updateDhqlwChargetype(intent);
        } else if (ACTION_GET_DHQLW_CHARGETYPE.equals(action)) {
            getDhqlwChargetype(intent);
        } else if (ACTION_GET_ISBUDDYREQARGS.equals(action)) {
            // Runs on a new thread so the count query and the paged contact queries do not run on
            // the thread that delivered the intent.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Clearing the flag first means a failure or timeout in this run is reported
                    // unless some page of this run has already returned users.
                    isSucessed = false;
                    int needCount = getCount();
                    // Rounds the page count up: 120 contacts give 120 / 50 = 2 with 20 left over,
                    // so 3 pages; 100 give exactly 2; 0 contacts give no pages, no requests and no
                    // broadcast.
                    int docount = needCount / 50;
                    docount = needCount % 50 == 0 ? docount : docount + 1;
                    // Pages are numbered from 1 because loadUserInfo computes the offset as (index
                    // - 1) * 50, giving offsets 0, 50 and 100 for three pages.
                    for (int i = 1; i <= docount; i++) {
                        // Each page becomes one request, and the loop does not wait for earlier
                        // responses, so answers may arrive in any order.
                        ArrayList<UserInfo> infos = loadUserInfo(50, i);
                        getIsBuddyReqArgs(infos);
                    }
                }
            }).start();
        } else if (ACTION_REFRESH_DATABASE.equals(action)) {
            updateDataBaseStatus();
        }
    }

    /**
     * Sends the open request with the caller's own mobile and a flag of at least 1, then
     * broadcasts the intent back with the result.
     */
    private void openHomeNet(final Intent intent) {
        OpenHomeNetWorkV5ReqArgs args = new OpenHomeNetWorkV5ReqArgs();
        String mobilme = intent.getStringExtra(EXTRA_HOMENETWORK_MOBILE_ME);
        int flag = intent.getIntExtra(EXTRA_HOMENETWORK_FLAG, 0);
        // Clamps the flag: a missing extra reads as 0 and is sent as 1, while 3 stays 3.
        flag = flag >= 1 ? flag : 1;
        args.setFlag(flag);
        args.setMobile(mobilme);
        SocketRequest socketRequest = new SocketRequest<>(args,
                new NetworkManager2.SocketResponseListener<OpenHomeNetWorkV5RspArgs>() {
                    @Override
                    public void onSocketResponse(boolean isServerResponse,
                            OpenHomeNetWorkV5RspArgs out, int nativeStatusCode) {
                        // Put before any branch so each broadcast, including one without a server
                        // answer, tells receivers which case they got.
                        intent.putExtra(SERVER_RESPONSE, isServerResponse);
                        if (isServerResponse) {
                            if (out != null) {
                                int onStatusCode = out.getStatusCode();
                                intent.putExtra(RES_HOMENETWORK_CODE, onStatusCode);
                            } else {
                                // The server answered but no response body arrived; 5000 marks
                                // that case so receivers can tell it from a real status.
                                intent.putExtra(RES_HOMENETWORK_CODE, 5000);
                            }
                        }
                        // The same intent instance is broadcast, so receivers see its original
                        // action and extras together with the result extras.
                        mService.sendBroadcast(intent);
                    }
                });
        mService.sendRequest(socketRequest);
    }

    /**
     * The join request names the caller as source and the target's mobile or sid as destination;
     * the reply handling matches openHomeNet.
     */
    private void applyJoin(final Intent intent) {
        JoinHomeNetWorkV5ReqArgs args = new JoinHomeNetWorkV5ReqArgs();
        String mobilme = intent.getStringExtra(EXTRA_HOMENETWORK_MOBILE_ME);
        String destMobile = intent.getStringExtra(EXTRA_HOMENETWORK_DEST_MOBILE_OR_SID);
        args.setDestMobile(destMobile);
        args.setSrcMobile(mobilme);
        SocketRequest socketRequest = new SocketRequest<>(args,
                new NetworkManager2.SocketResponseListener<JoinHomeNetworkV5RspArgs>() {
                    @Override
                    public void onSocketResponse(boolean isServerResponse,
                            JoinHomeNetworkV5RspArgs out, int nativeStatusCode) {
                        intent.putExtra(SERVER_RESPONSE, isServerResponse);
                        if (isServerResponse) {
                            if (out != null) {
                                int onStatusCode = out.getStatusCode();
                                intent.putExtra(RES_HOMENETWORK_CODE, onStatusCode);
                            } else {
                                intent.putExtra(RES_HOMENETWORK_CODE, 5000);
                            }
                        }
                        mService.sendBroadcast(intent);
                    }
                });
        mService.sendRequest(socketRequest);
    }

    /**
     * Fetches the member list and, when it contains contacts, replaces the local member table with
     * it before broadcasting the intent back.
     */
    private void getList(final Intent intent) {
        GetHomeNetworkListV5ReqArgs args = new GetHomeNetworkListV5ReqArgs();
        // The request is always sent with the refresh field set to 1.
        args.setIsrefresh(1);
        SocketRequest socketRequest = new SocketRequest<>(
                args,
                new NetworkManager2.SocketResponseListener<GetHomeNetworkListV5RspArgs>() {
                    @Override
                    public void onSocketResponse(boolean isServerResponse,
                            GetHomeNetworkListV5RspArgs out, int nativeStatusCode) {
                        intent.putExtra(SERVER_RESPONSE, isServerResponse);
                        if (isServerResponse) {
                            if (out != null) {
                                int onStatusCode = out.getStatusCode();
                                intent.putExtra(RES_HOMENETWORK_CODE, onStatusCode);
                                // A null list and an empty list differ: null skips the table
                                // rewrite, while an empty list clears the table.
                                final List<Contact> contacts = out.getContacts();
                                PrinofenLog.log("homenetworklogic:", "code=" + onStatusCode);
                                if (contacts != null) {
                                    PrinofenLog.log("homenetworklogic:", "contact不是空              " + contacts.size());
                                    PrinofenLog.log("homenetworklogic:", "contacts的size为" + contacts.size());
                                    // The table rewrite runs on its own thread, and the broadcast
                                    // is made from that thread's finally block, so receivers are
                                    // notified only after the rewrite ends.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                final ContentResolver cr = mService
                                                        .getContentResolver();
                                                // Deletes every member row, whatever its owner,
                                                // before inserting the new list; an empty list
                                                // therefore leaves the table empty.
                                                cr.delete(ProviderUris.homenetworkMemberUri, null,
                                                        null);
                                                // One ContentValues object is reused for every
                                                // member, and setNikeName puts portrait_crc only
                                                // when it finds one, so the clear in the loop keeps
                                                // a previous member's values out of the next row.
                                                ContentValues values = new ContentValues();
                                                for (Contact conv : contacts) {
                                                    // each member starts from empty values
                                                    values.clear();
                                                    PrinofenLog.log("homenetworklogic:", conv.toString());
                                                    setNikeName(conv, values);
                                                    values.put("mobile",
                                                            conv.getMobile());
                                                    values.put("user_id",
                                                            conv.getUserid());
                                                    values.put(
                                                            "shortnumber",
                                                            conv.getShortnumber());
                                                    values.put("ismaster",
                                                            conv.getIsmaster());
                                                    values.put(
                                                            "impresa",
                                                            conv.getImpresa());
                                                    values.put(
                                                            "fetionstatus",
                                                            conv.getPrinofenStatus());
                                                    values.put(
                                                            "homestatus",
                                                            conv.getHomeStatus());
                                                    values.put(
                                                            "isNewCharageType",
                                                            conv.getIsNewCharageType());
                                                    values.put("uri",
                                                            conv.getUri());
                                                    // Each inserted row is tagged with the owner id from
                                                    // the app config; updateDataBaseStatus later selects
                                                    // rows by this same value.
                                                    values.put(
                                                            "ower_id",
                                                            mService.getAppConfigValue(-1));
                                                    cr.insert(
                                                            ProviderUris.homenetworkMemberUri,
                                                            values);
                                                }
                                                if (values != null) {
                                                    values.clear();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                // A failure in any query or insert ends the loop, so
                                                // rows inserted before it stay and later members are
                                                // missing; 5001 replaces the server status already
                                                // in the intent.
                                                intent.putExtra(RES_HOMENETWORK_CODE,
                                                        5001);
                                                // The return does not skip the finally block: a
                                                // failed rewrite still triggers the status copy and
                                                // both broadcasts, carrying 5001.
                                                return;
                                            } finally {
                                                // updateDataBaseStatus starts yet another thread, so
                                                // the contact tables may still be updating when the
                                                // two broadcasts below go out.
                                                updateDataBaseStatus();
                                                mService.sendBroadcast(intent);
                                                Intent intent1 = new Intent(
                                                        ACTION_REFRESH_DATABASE);
                                                // A second broadcast with the refresh action follows
                                                // the caller's intent; it carries no extras.
                                                mService.sendBroadcast(intent1);
                                            }
                                        }
                                    }).start();
                                } else {
                                    // A response without a contact list leaves the stored members
                                    // untouched and broadcasts only the status code.
                                    PrinofenLog.log("homenetworklogic:", "contact是空");
                                    mService.sendBroadcast(intent);
                                }
                            } else {
                                intent.putExtra(RES_HOMENETWORK_CODE, 5000);
                                mService.sendBroadcast(intent);
                            }
                        } else {
                            // Without a server response the intent goes back with SERVER_RESPONSE
                            // false and no status code, and the member table is not changed.
                            mService.sendBroadcast(intent);
                        }
                    }
                });
        mService.sendRequest(socketRequest);
    }

    /**
     * Fills nickname and portrait_crc for one member from several sources in turn: the server
     * nickname, a Prinofen contact matched by mobile and then by user id, and system contacts
     * matched by phone and then by user id. A local_name wins over the server nickname because it
     * is put later into the same key, while a contact nick_name or a system-contact name is used
     * only while no name has been found. Example: server nickname "A" with a contact local_name
     * "B" leaves "B"; a blank server name, no local_name and nick_name "C" leaves "C".
     */
    private void setNikeName(Contact conv, ContentValues values) {
        Cursor cursor = null;
        // result1: a nickname has been put, result2: a local name has been put
        boolean result1 = false, result2 = false;
        try {
            // Only for the signed-in user's own row: the portrait checksum comes from the user
            // table matched by mobile, and any later lookup that finds a non-empty checksum
            // replaces it.
            if (conv.getUserid() == Account2.getUserId()) {
                try {
                    cursor = mService.getContentResolver().query(
                            ProviderUris.userUri,
                            new String[] {
                                    "nick_name",
                                    "portrait_crc"
                            }, "mobile_no=?", new String[] {
                                conv.getMobile()
                            }, null);

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            values.put("portrait_crc", cursor.getString(cursor
                                    .getColumnIndex("portrait_crc")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            String nickName = conv.getNickname();
            // A null or blank server nickname is not put here, and the local lookups below still
            // run.
            if (nickName != null && !TextUtils.isEmpty(nickName.trim())) {
                values.put("nickname", conv.getNickname());
                result1 = true;
            }
            // Contact lookups by mobile are skipped for an empty mobile or "0", so such members
            // can only be matched by user id.
            if (!TextUtils.isEmpty(conv.getMobile()) && !"0".equals(conv.getMobile())) {
                try {
                    cursor = mService.getContentResolver().query(ProviderUris.contactUri,
                            new String[] {
                                    "nick_name", "local_name",
                                    "portrait_crc"
                            }, "mobile_no=?", new String[] {
                                conv.getMobile()
                            }, null);
                    // getLocalName leaves the cursor on its first row, so the putNickName call
                    // below reads nick_name from that same row without moving it.
                    result2 = getLocalName(values, cursor, "local_name",
                            "portrait_crc");
                    // A contact nick_name is taken only when neither this row's local_name nor the
                    // server nickname gave a name; result1 then records that a name is present.
                    if (!result2 && !result1) {
                        result1 = putNickName(values, cursor, "nick_name",
                                "local_name", "portrait_crc");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // Runs only when no local_name was found by mobile, including when the mobile lookup
            // was skipped; a local_name found here can still replace a nickname put earlier.
            if (!result2
                    && !TextUtils.isEmpty("" + conv.getUserid())
                    && conv.getUserid() != 0) {
                try {
                    cursor = mService.getContentResolver().query(ProviderUris.contactUri,
                            new String[] {
                                    "nick_name", "local_name",
                                    "portrait_crc"
                            }, "user_id=?", new String[] {
                                "" + conv.getUserid()
                            }, null);

                    result2 = getLocalName(values, cursor, "local_name",
                            "portrait_crc");
                    if (!result2 && !result1) {
                        result1 = putNickName(values, cursor, "nick_name",
                                "local_name", "portrait_crc");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // System contacts are consulted only after both Prinofen contact lookups and the server
            // nickname have produced nothing.
            if (!result2 && !result1
                    && !TextUtils.isEmpty(conv.getMobile()) && !"0".equals(conv.getMobile())) {
                // Passing null as the local-name column makes putNickName move to the first row
                // itself, since no getLocalName call has positioned this cursor.
                try {
                    cursor = mService.getContentResolver().query(ProviderUris.systemContactUri,
                            new String[] {
                                    "name", "portrait_crc"
                            }, "phone=?", new String[] {
                                conv.getMobile()
                            }, null);
                    result1 = putNickName(values, cursor, "name", null, "portrait_crc");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // The last local source: system contacts matched by user id, tried only when the phone
            // match gave no name or was skipped.
            if (!result2 && !result1
                    && !TextUtils.isEmpty("" + conv.getUserid())
                    && conv.getUserid() != 0) {
                try {
                    cursor = mService.getContentResolver().query(ProviderUris.systemContactUri,
                            new String[] {
                                    "name", "portrait_crc"
                            }, "user_id=?", new String[] {
                                "" + conv.getUserid()
                            }, null);
                    result1 = putNickName(values, cursor, "name", null, "portrait_crc");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // nothing found locally: fall back to the nickname sent by the server
        if (!result2 && !result1) {
            // This also runs after the outer catch, and it puts the server value even when that
            // value is null or blank.
            values.put("nickname", conv.getNickname());
        }
    }

    /**
     * Copies mobile, user_id and homestatus from every remaining row into new Contact objects; a
     * null cursor adds nothing.
     */
    private void getContactToList(List<Contact> contacts, Cursor contactCursor) {
        if (contactCursor != null) {
            // The cursor starts before its first row, so moveToNext visits each row once, the
            // first included.
            while (contactCursor.moveToNext()) {
                Contact contact = new Contact();
                String prinofenNum = contactCursor
                        .getString(contactCursor
                                .getColumnIndex("mobile"));
                int userId = contactCursor.getInt(contactCursor
                        .getColumnIndex("user_id"));
                int homeStatus = contactCursor.getInt(contactCursor
                        .getColumnIndex("homestatus"));
                contact.setMobile(prinofenNum);
                contact.setUserid(userId);
                contact.setHomeStatus(homeStatus);
                contacts.add(contact);
            }
        }
    }

    /**
     * Puts a non-blank name from the given column as nickname and a non-empty checksum as
     * portrait_crc, returning true only when a nickname was put. It also closes the cursor, and
     * the callers' finally blocks close it again.
     */
    private boolean putNickName(ContentValues values, Cursor cursor, String nick, String localName,
            String header) {
        boolean isReulst = false;
        if (cursor != null && cursor.getCount() > 0) {
            // A null localName means no getLocalName call has moved this cursor yet, so it must be
            // moved onto its first row here; otherwise it already sits there.
            if (localName == null) {
                cursor.moveToNext();
            }
            String nickName = cursor.getString(cursor.getColumnIndex(nick));
            // A blank name counts as missing, so the caller's result flag stays false and the next
            // source is tried.
            if (nickName != null && !TextUtils.isEmpty(nickName.trim())) {
                values.put("nickname", nickName);
                isReulst = true;
            }
            // The checksum is put even when no name was found, so a later source that finds a name
            // may come without a portrait.
            String portraitcrc = cursor.getString(cursor.getColumnIndex(header));
            if (!TextUtils.isEmpty(portraitcrc)) {
                values.put("portrait_crc", portraitcrc);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return isReulst;
    }

    /**
     * This moves the cursor to its first row and does not close it; the caller's finally block
     * does. A null value in the name column puts no nickname, so the caller can still use the
     * nick_name fallback for that lookup.
     */
    private boolean getLocalName(ContentValues values, Cursor cursor, String name,
            String portraitCrc) {
        boolean isReulst = false;
        if (cursor != null && cursor.getCount() > 0) {
            // Moves from before the first row onto the first row; only that row is read when
            // several contacts share the mobile or user id.
            cursor.moveToNext();
            String nickName = null;
            // With a null column name only the checksum is read and the method returns false.
            if (name != null) {
                nickName = cursor.getString(cursor.getColumnIndex(name));

                if (nickName != null && !TextUtils.isEmpty(nickName.trim())) {
                    values.put("nickname", nickName);
                    isReulst = true;
                }
            }
            // The checksum is put whether or not a local name was found, replacing any value put
            // by an earlier source.
            String portraitcrc = cursor.getString(cursor.getColumnIndex(portraitCrc));
            if (!TextUtils.isEmpty(portraitcrc)) {
                values.put("portrait_crc", portraitcrc);
            }
        }
        return isReulst;
    }

    /**
     * Sends the invite for the target mobile or sid and broadcasts the intent back with the status
     * and the target the server echoed.
     */
    private void inviteHomenetworkMember(final Intent intent) {
        InviteHomeNetworkMemberV5ReqArgs args = new InviteHomeNetworkMemberV5ReqArgs();
        String destMobile = intent.getStringExtra(EXTRA_HOMENETWORK_DEST_MOBILE_OR_SID);
        args.setMobileorsid(destMobile);
        SocketRequest socketRequest = new SocketRequest<>(args,
                new NetworkManager2.SocketResponseListener<InviteHomeNetworkMemberV5RspArgs>() {
                    @Override
                    public void onSocketResponse(boolean isServerResponse,
                            InviteHomeNetworkMemberV5RspArgs out, int nativeStatusCode) {
                        intent.putExtra(SERVER_RESPONSE, isServerResponse);
                        if (isServerResponse) {
                            if (out != null) {
                                int onStatusCode = out.getStatusCode();
                                // The server's mobile or sid, not the requested one, goes back to
                                // receivers under the own-mobile key.
                                String mobime = out.getMobileorsid();
                                intent.putExtra(RES_HOMENETWORK_CODE, onStatusCode);
                                intent.putExtra(EXTRA_HOMENETWORK_MOBILE_ME, mobime);
                            } else {
                                intent.putExtra(RES_HOMENETWORK_CODE, 5000);
                            }
                        } else {
                            // Without a server answer the requested target is put instead, so
                            // receivers still learn which invite failed; a server answer without a
                            // body puts neither value.
                            intent.putExtra(EXTRA_HOMENETWORK_MOBILE_ME, destMobile);
                        }
                        mService.sendBroadcast(intent);
                    }
                });
        mService.sendRequest(socketRequest);
    }

    /**
     * Sends the removal request and then updates local tables by result: success clears the member
     * everywhere, while a failure or no answer sets homestatus 1 on the member row.
     */
    private void deleteHomenetMember(final Intent intent) {
        DeleteHomeNetworkMemberV5ReqArgs args = new DeleteHomeNetworkMemberV5ReqArgs();
        String destMobile = intent.getStringExtra(EXTRA_HOMENETWORK_DEST_MOBILE_OR_SID);
        // Read before the request so the listener can use it; the server reply does not return a
        // user id.
        final String destuserId = intent.getStringExtra(EXTRA_HOMENETWORK_DEST_USERID);
        args.setMobileorsid(destMobile);
        SocketRequest socketRequest = new SocketRequest<>(args,
                new NetworkManager2.SocketResponseListener<DeleteHomeNetworkMemberV5RspArgs>() {
                    @Override
                    public void onSocketResponse(boolean isServerResponse,
                            DeleteHomeNetworkMemberV5RspArgs out, int nativeStatusCode) {
                        intent.putExtra(SERVER_RESPONSE, isServerResponse);
                        if (isServerResponse) {
                            if (out != null) {
                                int onStatusCode = out.getStatusCode();
                                String mobime = out.getMobileorsid();
                                // Only status 200 removes the member locally; every other server
                                // status takes the else branch below.
                                if (onStatusCode == 200) {
                                    ContentValues contentvalues = new ContentValues();
                                    contentvalues.put("addto_homenet_status", 0);
                                    // The user-id update runs only for a non-blank id; the mobile
                                    // and phone updates below run in any case.
                                    if (destuserId != null
                                            && !TextUtils.isEmpty(destuserId.trim())) {
                                        mService.getContentResolver().update(
                                                ProviderUris.contactUri, contentvalues,
                                                "user_id=?", new String[] {
                                                    destuserId
                                                });
                                    }
                                    // Contact and system-contact rows are matched by the mobile
                                    // returned by the server, not by the requested one.
                                    mService.getContentResolver().update(ProviderUris.contactUri,
                                            contentvalues, "mobile_no=?", new String[] {
                                                mobime
                                            });
                                    mService.getContentResolver().update(
                                            ProviderUris.systemContactUri, contentvalues,
                                            "phone=?", new String[] {
                                                mobime
                                            });
                                    // The row is deleted only for the signed-in user's owner id
                                    // and that mobile, so other owners' rows stay.
                                    mService.getContentResolver().delete(
                                            ProviderUris.homenetworkMemberUri,
                                            "ower_id=" + Account2.getUserId() + " and mobile=?",
                                            new String[] {
                                                String.valueOf(mobime)
                                            });
                                } else {
                                    // On a non-200 status the member row is kept and its
                                    // homestatus set to 1, matched by the server's mobile.
                                    ContentValues values = new ContentValues();
                                    values.put("homestatus", 1);
                                    mService.getContentResolver().update(
                                            ProviderUris.homenetworkMemberUri, values,
                                            "ower_id=" + Account2.getUserId() + " and mobile=?",
                                            new String[] {
                                                String.valueOf(mobime)
                                            });
                                }

                                intent.putExtra(RES_HOMENETWORK_CODE, onStatusCode);
                                intent.putExtra(EXTRA_HOMENETWORK_DEST_MOBILE_OR_SID, mobime);
                                mService.sendBroadcast(intent);
                            } else {
                                intent.putExtra(RES_HOMENETWORK_CODE, 5000);
                                mService.sendBroadcast(intent);
                            }
                        } else {
                            // With no server answer the same homestatus update is made, matched by
                            // the requested target because no reply mobile exists.
                            ContentValues values = new ContentValues();
                            values.put("homestatus", 1);
                            mService.getContentResolver().update(
                                    ProviderUris.homenetworkMemberUri,
                                    values,
                                    "ower_id=" + Account2.getUserId() + " and mobile=?",
                                    new String[] {
                                        String.valueOf(destMobile)
                                    });
                            mService.sendBroadcast(intent);
                        }
                    }
                });
        mService.sendRequest(socketRequest);
    }

    /**
     * Asks the server to dissolve the home network; only status 200 clears the member table, for
     * every owner.
     */
    private void discardHomeNetWork(final Intent intent) {
        DiscardHomeNetworkV5ReqArgs args = new DiscardHomeNetworkV5ReqArgs();
        SocketRequest socketRequest = new SocketRequest<>(args,
                new NetworkManager2.SocketResponseListener<DiscardHomeNetworkV5RspArgs>() {
                    @Override
                    public void onSocketResponse(boolean isServerResponse,
                            DiscardHomeNetworkV5RspArgs out, int nativeStatusCode) {
                        intent.putExtra(SERVER_RESPONSE, isServerResponse);
                        if (isServerResponse) {
                            if (out != null) {
                                int onStatusCode = out.getStatusCode();
                                intent.putExtra(RES_HOMENETWORK_CODE, onStatusCode);
                                // Any non-200 status leaves the member table as it was while still
                                // passing the status on.
                                if (onStatusCode == 200) {
                                    ContentResolver resolver = mService.getContentResolver();
                                    resolver.delete(ProviderUris.homenetworkMemberUri, null, null);
                                }
                            } else {
                                intent.putExtra(RES_HOMENETWORK_CODE, 5000);
                            }
                        }
                        mService.sendBroadcast(intent);
                    }
                });
        mService.sendRequest(socketRequest);
    }

    /**
     * Asks the server to leave the home network; like discard, only status 200 clears the whole
     * member table.
     */
    private void exitHomeNetWork(final Intent intent) {
        ExitHomeNetworkV5ReqArgs args = new ExitHomeNetworkV5ReqArgs();
        SocketRequest socketRequest = new SocketRequest<>(args,
                new NetworkManager2.SocketResponseListener<ExitHomeNetworkV5RspArgs>() {
                    @Override
                    public void onSocketResponse(boolean isServerResponse,
                            ExitHomeNetworkV5RspArgs out, int nativeStatusCode) {
                        intent.putExtra(SERVER_RESPONSE, isServerResponse);
                        if (isServerResponse) {
                            if (out != null) {
                                int onStatusCode = out.getStatusCode();
                                intent.putExtra(RES_HOMENETWORK_CODE, onStatusCode);
                                if (onStatusCode == 200) {
                                    ContentResolver resolver = mService.getContentResolver();
                                    resolver.delete(ProviderUris.homenetworkMemberUri, null, null);
                                }
                            } else {
                                intent.putExtra(RES_HOMENETWORK_CODE, 5000);
                            }
                        }
                        mService.sendBroadcast(intent);
                    }
                });
        mService.sendRequest(socketRequest);
    }

    /**
     * The update request is sent with no fields set from the intent; only the returned status is
     * passed on.
     */
    private void updateDhqlwChargetype(final Intent intent) {
        UpdateDHQLWChargeTypeV5ReqArgs args = new UpdateDHQLWChargeTypeV5ReqArgs();
        SocketRequest socketRequest = new SocketRequest<>(args,
                new NetworkManager2.SocketResponseListener<UpdateDHQLWChargeTypeV5RspArgs>() {
                    @Override
                    public void onSocketResponse(boolean isServerResponse,
                            UpdateDHQLWChargeTypeV5RspArgs out, int nativeStatusCode) {
                        intent.putExtra(SERVER_RESPONSE, isServerResponse);
                        if (isServerResponse) {
                            if (out != null) {
                                int onStatusCode = out.getStatusCode();
                                intent.putExtra(RES_HOMENETWORK_CODE, onStatusCode);
                            } else {
                                intent.putExtra(RES_HOMENETWORK_CODE, 5000);
                            }
                        }
                        mService.sendBroadcast(intent);
                    }
                });
        mService.sendRequest(socketRequest);
    }

    /**
     * Reads the current charge type; the caller gets the status code and, when a body arrived, the
     * charge type.
     */
    private void getDhqlwChargetype(final Intent intent) {
        GetDHQLWChargeTypeV5ReqArgs args = new GetDHQLWChargeTypeV5ReqArgs();
        SocketRequest socketRequest = new SocketRequest<>(args,
                new NetworkManager2.SocketResponseListener<GetDHQLWChargeTypeV5RspArgs>() {
                    @Override
                    public void onSocketResponse(boolean isServerResponse,
                            GetDHQLWChargeTypeV5RspArgs out, int nativeStatusCode) {
                        intent.putExtra(SERVER_RESPONSE, isServerResponse);
                        if (isServerResponse) {
                            if (out != null) {
                                int onStatusCode = out.getStatusCode();
                                int newChargeType = out.getChargeType();
                                intent.putExtra(RES_HOMENETWORK_CODE, onStatusCode);
                                intent.putExtra(RES_HOMENETWORK_DATA_UPDATE, newChargeType);
                            } else {
                                intent.putExtra(RES_HOMENETWORK_CODE, 5000);
                            }
                        }
                        mService.sendBroadcast(intent);
                    }
                });
        mService.sendRequest(socketRequest);
    }

    /**
     * Counts all rows in the contact table for the paging loop; the projection does not change the
     * count, and 0 is returned when the resolver is null or the query throws.
     */
    private int getCount() {
        Cursor pCur = null;
        int count = 0;
        try {
            final ContentResolver cr = mService.getContentResolver();
            if (cr != null) {
                pCur = cr.query(ProviderUris.contactUri, new String[] {
                        "mobile_no", "sid", "user_id"
                }, null, null, null);
                if (pCur != null) {
                    count = pCur.getCount();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pCur != null) {
                pCur.close();
            }
        }
        return count;
    }

    /**
     * Asks the server about the given users and stores their carrier region in the contacts.
     */
    private void getIsBuddyReqArgs(ArrayList<UserInfo> userInfos) {
        // loadUserInfo returns null for an empty page or a failed query, so such a page sends no
        // request and reports nothing.
        if (userInfos == null) {
            PrinofenLog.log("HomeNetWorkLogic", "userInfos === " + userInfos);
            return;
        }
        GetIsBuddyReqArgs getIsBuddyReqArgs = new GetIsBuddyReqArgs();
        getIsBuddyReqArgs.setUserInfos(userInfos);
        SocketRequest socketRequest = new SocketRequest<>(getIsBuddyReqArgs,
                new NetworkManager2.SocketResponseListener<GetIsBuddyRspArgs>() {
                    @Override
                    public void onSocketResponse(boolean isServerResponse, GetIsBuddyRspArgs out,
                            int nativeStatusCode) {
                        PrinofenLog.log("HomeNetWorkLogic", "isServerResponse === " + isServerResponse
                                + " ,,, nativeStatusCode ==== " + nativeStatusCode);
                        // A server answer without a body is treated like a timeout and takes the
                        // outer else branch.
                        if (isServerResponse && out != null) {
                            List<UserInfo> userInfoList = out.getUserInfo();
                            // A page counts as a success only when the returned user list is
                            // non-empty; an empty list takes the failure branch.
                            if (userInfoList != null && userInfoList.size() > 0) {
                                // Once set, this flag stops failure and timeout broadcasts from
                                // every later page until the next run clears it.
                                isSucessed = true;
                                // Sent once for each page that returns users, before its rows are
                                // stored.
                                mService.sendBroadcast(new Intent(
                                        ACTION_FILTER_ALREADY_HOMENET_SHOW_SEARCH_LAYOUT));
                                for (int i = 0; i < userInfoList.size(); i++) {
                                    UserInfo userInfo = userInfoList.get(i);
                                    if (userInfo != null) {
                                        PrinofenLog.log("HomeNetWorkLogic", "userInfo.getMobile() === "
                                                + userInfo.getMobile());
                                        PrinofenLog.log("HomeNetWorkLogic", "userInfo.getSid() === "
                                                + userInfo.getSid());
                                        PrinofenLog.log("HomeNetWorkLogic", "userInfo.getUserid() === "
                                                + userInfo.getUserid());
                                        ContentResolver cr = mService.getContentResolver();
                                        if (cr != null) {
                                            ContentValues values = new ContentValues();
                                            values.put("carrier_region",
                                                    userInfo.getRegion());
                                            // The row is matched by the same precedence
                                            // loadUserInfo used to build the request: mobile
                                            // unless empty or "0", then sid likewise, then user
                                            // id.
                                            if (!TextUtils.isEmpty(userInfo.getMobile())
                                                    && !userInfo.getMobile().equals("0")) {
                                                cr.update(ProviderUris.contactUri, values,
                                                        "mobile_no=?",
                                                        new String[] {
                                                            userInfo.getMobile()
                                                        });
                                            } else if (!TextUtils.isEmpty(userInfo.getSid())
                                                    && !userInfo.getSid().equals("0")) {
                                                cr.update(ProviderUris.contactUri, values,
                                                        "sid=?", new String[] {
                                                            userInfo.getSid()
                                                        });
                                            } else {
                                                // The user-id match is used even when the returned
                                                // user id is empty; such an update matches nothing.
                                                cr.update(ProviderUris.contactUri, values,
                                                        "user_id=?",
                                                        new String[] {
                                                            userInfo
                                                                    .getUserid()
                                                        });
                                            }
                                        }
                                    }
                                }
                            } else {
                                // An empty or missing list reports failure only if no earlier page
                                // of this run has succeeded.
                                if (!isSucessed) {
                                    Intent intent = new Intent(
                                            HomeNetWorkLogic.ACTION_FILTER_ALREADY_HOMENET_SHOW_FAILED);
                                    mService.sendBroadcast(intent);
                                }
                            }
                        } else {
                            // No server answer, or an answer without a body, reports a timeout
                            // under the same rule.
                            if (!isSucessed) {
                                Intent intent = new Intent(
                                        HomeNetWorkLogic.ACTION_FILTER_ALREADY_HOMENET_SHOW_TIMEOUT);
                                mService.sendBroadcast(intent);
                            }

                        }
                    }
                });
        mService.sendRequest(socketRequest);

    }

    /**
     * Reads one page of contacts ordered by _id and builds one UserInfo per row. The limit and
     * offset are appended to the sort order, so page index 3 with limit 50 reads rows 101 to 150.
     */
    private ArrayList<UserInfo> loadUserInfo(int limit, int index) {
        Cursor cursor = null;
        ArrayList<UserInfo> userInfos = null;
        try {
            ContentResolver contentResolver = mService.getContentResolver();
            if (contentResolver != null) {
                cursor = contentResolver.query(ProviderUris.contactUri, new String[] {
                        "mobile_no", "sid", "user_id"
                }, null, null, " _id limit " + limit + " offset " + ((index - 1) * limit));
                // An empty page returns null rather than an empty list.
                if (cursor != null && cursor.getCount() > 0) {
                    userInfos = new ArrayList<UserInfo>();
                    while (cursor.moveToNext()) {
                        String mobile = cursor.getString(0);
                        String sid = cursor.getString(1);
                        String userid = cursor.getString(2);
                        UserInfo userInfo = new UserInfo();
                        // Each UserInfo carries one identifier only: the mobile unless empty or
                        // "0", else the sid under the same test, else the user id as read.
                        if (!TextUtils.isEmpty(mobile) && !mobile.equals("0")) {
                            userInfo.setMobile(mobile);
                        } else if (!TextUtils.isEmpty(sid) && !sid.equals("0")) {
                            userInfo.setSid(sid);
                        } else {
                            userInfo.setUserid(userid);
                        }
                        userInfos.add(userInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Also null when the resolver is null or the query throws; rows read before an exception
        // are not returned.
        return userInfos;
    }

    /**
     * Copies each stored member's homestatus into the contact and system-contact tables as
     * addto_homenet_status, on a new thread, so callers return before the copy ends.
     */
    private void updateDataBaseStatus() {
        new Thread(new Runnable() {
            // Held as a field of the runnable so the finally block can close it after the query.
            Cursor cursor = null;

            @Override
            public void run() {
                List<Contact> list = new ArrayList<Contact>();
                try {
                    if (mService.getContentResolver() != null) {
                        // Selects only rows whose owner matches the current config value, the same
                        // value getList writes.
                        cursor = mService.getContentResolver().query(ProviderUris.homenetworkMemberUri,
                                null, "ower_id=" + mService.getAppConfigValue(-1), null, null);
                        if (cursor != null && cursor.getCount() > 0) {
                            getContactToList(list, cursor);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // An empty member list or a failed query leaves list empty, so no contact row is
                // touched and earlier statuses stay.
                for (int i = 0; i < list.size(); i++) {
                    ContentValues values = new ContentValues();
                    values.put("addto_homenet_status", list.get(i).getHomeStatus());
                    // Contact rows are matched by user id and owner together, so another owner's
                    // contact with the same user id is not changed.
                    mService.getContentResolver().update(ProviderUris.contactUri, values,
                            "user_id= ? and ower_id=?", new String[] {
                                    list.get(i).getUserid() + "",
                                    mService.getAppConfigValue(-1) + ""
                            });
                    // System contacts are matched by phone alone; a member with a null mobile is
                    // matched against the text "null".
                    mService.getContentResolver().update(ProviderUris.systemContactUri, values,
                            "phone=? ", new String[] {
                                list.get(i).getMobile() + ""
                            });
                }
            }
        }).start();
    }
}
