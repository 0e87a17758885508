/*
 * Keeps the local organization, department and organization-contact tables in step with the server
 * for the signed-in mobile number. The service hands each intent to one handler, which sends a
 * socket request and, on status 200, replaces or patches content-provider rows in one batch. A
 * successful org-list fetch starts a department-structure fetch and a contact fetch, passing the
 * server's versions to each. Each of those compares the passed version with a per-number version
 * kept in the OrgInfo preferences and skips work when they match. Contact pulls are paged: a busy
 * flag and a one-slot cache of pending versions keep them one at a time, and each page schedules
 * the next until the server reports nothing left to pull.
 */
package cn.com.prinofen.logic;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.enterprise.AddressInfo;
import cn.com.prinofen.protobuf.enterprise.DeptInfo;
import cn.com.prinofen.protobuf.enterprise.GetOrgAddressInfoReqArgs;
import cn.com.prinofen.protobuf.enterprise.GetOrgAddressInfoRspArgs;
import cn.com.prinofen.protobuf.enterprise.GetOrgInfoListReqArgs;
import cn.com.prinofen.protobuf.enterprise.GetOrgInfoListRspArgs;
import cn.com.prinofen.protobuf.enterprise.GetOrgStructureReqArgs;
import cn.com.prinofen.protobuf.enterprise.GetOrgStructureRspArgs;
import cn.com.prinofen.protobuf.enterprise.OrgInfo;
import cn.com.prinofen.protobuf.enterprise.QuitOrgCompanyReqArgs;
import cn.com.prinofen.protobuf.enterprise.QuitOrgCompanyRspArgs;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.ProviderUris;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseLogic extends BaseLogic
{
    private static final String TAG = "EnterpriseLogic";

    public static final String ACTION_GETORGINFO = "cn.com.prinofen.logic.enterpriselogic.action_getorginfo";
    public static final String ACTION_GETORGSTRUCTURE = "cn.com.prinofen.logic.enterpriselogic.action_getorgstructure";
    public static final String ACTION_GETORGADDRESSINFO = "cn.com.prinofen.logic.enterpriselogic.action_getorgaddressinfo";
    public static final String ACTION_GETORGINFOLIST = "cn.com.prinofen.logic.enterpriselogic.action_getorginfolist";
    public static final String ACTION_QUITORGCOMPANY = "cn.com.prinofen.logic.enterpriselogic.action_quitorgcompany";
    public static final String ACTION_ORG_PASS_CHANGED = "cn.com.prinofen.logic.enterpriselogic.action_org_pass_changed";

    /**
     * The intent extra carrying the server's contact version. It holds the same string as
     * EXTRA_GETORGADDRESSINFO_ORGSTRUCTUREVERSION, so either constant reads the same extra.
     */
    public static final String EXTRA_GETORGADDRESSINFO_ORGADDRESSVERSION = "cn.com.prinofen.logic.enterpriselogic.extra_getorgaddressinfo_orgaddressversion";

    public static final String ACTION_DISSOLVE_COMPANY_NOTIFY = "cn.com.prinofen.logic.enterpriselogic.action_dissolve_company_notify";
    public static final String ACTION_ORG_CHANGED_NOTIFY = "cn.com.prinofen.logic.enterpriselogic.action_org_changed_notify";
    public static final String EXTRA_ORGPASSCHANGEDSTATUS = "cn.com.prinofen.logic.enterpriselogic.extra_org_pass_changed_status";

    public static final String ACTION_ORG_USER_STATUS_NOTIFY = "cn.com.prinofen.logic.enterpriselogic.action_org_user_status_notify";

    public static final String EXTRA_GETORGADDRESSINFOCHANGE_TYPE = "cn.com.prinofen.logic.enterpriselogic.extra_getorgaddressinfochange_type";

    /**
     * Holds the same string as the address-version extra, which is why getOrgStructure finds the
     * structure version that getOrgInfoList puts under EXTRA_GETORGADDRESSINFO_ORGADDRESSVERSION.
     */
    public final static String EXTRA_GETORGADDRESSINFO_ORGSTRUCTUREVERSION = "cn.com.prinofen.logic.enterpriselogic.extra_getorgaddressinfo_orgaddressversion";

    public final static String EXTRA_GETORGADDRESSINFO_PULLTYPE = "cn.com.prinofen.logic.enterpriselogic.extra_getorgaddressinfo_pulltype";
    public final static String EXTRA_ISDELETEVERSIONNO = "cn.com.prinofen.logic.enterpriselogic.extra_is_delete_version_no";

    public final static String EXTRA_ORGNAME = "cn.com.prinofen.logic.enterpriselogic.extra_orgname";
    public final static String EXTRA_ORGID = "cn.com.prinofen.logic.enterpriselogic.extra_orgid";

    public final static String EXTRA_DEPTNAME = "cn.com.prinofen.logic.enterpriselogic.extra_deptname";
    public final static String EXTRA_DEPTID = "cn.com.prinofen.logic.enterpriselogic.extra_deptid";

    public final static String EXTRA_USERNOTIFYSTATUS = "cn.com.prinofen.logic.enterpriselogic.extra_usernotifystatus";
    public final static String EXTRA_MOBILENO = "cn.com.prinofen.logic.enterpriselogic.extra_mobileno";
    /**
     * Static and shared by every handler. Each request path overwrites it from
     * Account2.getMobileNo() just before building its request.
     */
    private static long mobile;
    // 集团信息的key

    public final static String SP_NAME = "OrgInfo";
    public final static String SP_ORGLOGO = "orgLog";
    public final static String SP_ORGNAME = "orgName";
    public final static String SP_ORGNOTICE = "orgNotice";
    public final static String SP_ORGABSTRACT = "orgAbstract";
    public final static String SP_ORGADDRESS = "orgAddress";
    public final static String SP_ORGTEL = "orgTel";
    /**
     * Stored versions are keyed as the mobile number followed by one of these suffixes, so each
     * account keeps its own versions inside the one OrgInfo preferences file.
     */
    public final static String SP_ORGSTRUCTUREVERSION = "orgStructureVersion";
    public final static String SP_ORGADDRESSVERSION = "orgAddressVersion ";

    /**
     * Name of a separate preferences file that getOrgStructure empties after each successful
     * structure refresh.
     */
    public final static String SP_PARENTDEPTS = "parentDepts";

    /**
     * Status sent back to the quit caller when no mobile number has been stored under
     * USER_MOBILE_NUMBER.
     */
    public final static int ERROR_ARGUMENTS_MISSED = -1;

    private final PrinofenService mService;

    /**
     * Registers this instance for seven actions, so the service routes those intents to
     * onHandleAction.
     */
    public EnterpriseLogic(PrinofenService service) {
        super(service);
        mService = service;

        List<String> actions = new ArrayList<String>();
        actions.add(ACTION_GETORGINFO);
        actions.add(ACTION_GETORGINFOLIST);
        actions.add(ACTION_GETORGSTRUCTURE);
        actions.add(ACTION_GETORGADDRESSINFO);
        actions.add(ACTION_QUITORGCOMPANY);
        actions.add(ACTION_ORG_CHANGED_NOTIFY);
        actions.add(ACTION_ORG_PASS_CHANGED);
        mService.registerAction(this, actions);
    }

    @Override
    public void onHandleAction(Intent intent) {
        // Any action that matches none of the five branches below is ignored.
        final String action = intent.getAction();
        if (ACTION_GETORGINFOLIST.equals(action)) {
            getOrgInfoList(intent);
        } else if (ACTION_GETORGADDRESSINFO.equals(action)) {
            getOrgAddressInfo(intent);
        } else if (ACTION_GETORGSTRUCTURE.equals(action)) {
            getOrgStructure(intent);
        } else if (ACTION_QUITORGCOMPANY.equals(action)) {
            doQuitCompany(intent);
        } else if (ACTION_ORG_PASS_CHANGED.equals(action)) {
            doOrgPassChanged(intent);
        }
    }

    /**
     * Re-runs the org-list fetch without clearing stored versions, so the structure and contact
     * refreshes that follow stay incremental.
     */
    private void doOrgPassChanged(Intent intent) {
        PrinofenLog.debug(TAG, "doOrgPassChanged() start");
        mService.onStartCommand(new Intent().setAction(EnterpriseLogic.ACTION_GETORGINFOLIST), 0, 0);
    }

    private void doQuitCompany(Intent intent) {
        PrinofenLog.debug(TAG, "doQuitCompany() start");
        // A stored value of -1 (the default) or any other negative value counts as missing. The
        // caller then gets status -1 and no request is sent.
        long mobileNo = PrinofenConfig.UserShareStore.getLong("USER_MOBILE_NUMBER", -1L);
        if (mobileNo < 0) {
            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", ERROR_ARGUMENTS_MISSED);
            mService.sendBroadcast(intent);
            return;
        }

        // Defaults to 0 when the caller did not supply an org id.
        long orgId = intent.getLongExtra(EXTRA_ORGID, 0);
        QuitOrgCompanyReqArgs requestArgs = new QuitOrgCompanyReqArgs();
        requestArgs.setMobileNo(mobileNo);
        requestArgs.setOrgId(orgId);

        // The response handler fills in the caller's own intent with the status and the org id the
        // server echoed, then broadcasts that intent back.
        SocketRequest request = new SocketRequest<>(
            requestArgs, new NetworkManager2.SocketResponseListener<QuitOrgCompanyRspArgs>() {

                @Override
                public void onSocketResponse(boolean success, QuitOrgCompanyRspArgs responseArgs, int errorCode) {
                    if (success) {
                        int statusCode = responseArgs.getStatusCode();
                        long orgId = responseArgs.getOrgId();
                        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
                        intent.putExtra(EXTRA_ORGID, orgId);
                        // After a successful quit, the full org list is fetched again with both
                        // stored versions deleted. Both are then read as 0, so the structure is
                        // refetched unless the server's version is also 0, and the contacts are
                        // pulled in full and the contact table is replaced.
                        if (statusCode == 200) {
                            mService.onStartCommand(new Intent().putExtra(EXTRA_ISDELETEVERSIONNO, true)
                                .setAction(EnterpriseLogic.ACTION_GETORGINFOLIST), 0, 0);
                        }
                    } else {
                        intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", errorCode);
                    }
                    // The broadcast is sticky and is sent for success, server errors and transport
                    // failures alike, so a receiver registered later still gets the result.
                    mService.sendStickyBroadcast(intent);
                }
            });
        mService.sendRequest(request);
    }

    /**
     * Nothing happens if no mobile number is known. This is also the case for the caller: no
     * broadcast is sent on any path of this method.
     */
    private void getOrgStructure(final Intent intent) {
        if (!TextUtils.isEmpty(Account2.getMobileNo())) {
            mobile = Long.parseLong(Account2.getMobileNo());
            // Default -1 never equals a stored version, because stored versions default to 0. An
            // intent without the extra therefore always triggers a request.
            long intentVersion = intent.getLongExtra(EXTRA_GETORGADDRESSINFO_ORGSTRUCTUREVERSION, -1);
            long version = getVersionNo(Account2.getMobileNo() + SP_ORGSTRUCTUREVERSION);
            // Example: stored 5 and intent 5 returns here. Stored 5 and intent 7 sends a request
            // carrying version 5.
            if (version == intentVersion) {
                return;
            }
            GetOrgStructureReqArgs requestArgs = new GetOrgStructureReqArgs();
            requestArgs.setOrgStructureVersion(version);
            requestArgs.setMobileNo(mobile);
            SocketRequest socketRequest = new SocketRequest<>(
                requestArgs, new NetworkManager2.SocketResponseListener<GetOrgStructureRspArgs>() {
                    @Override
                    public void onSocketResponse(boolean success, GetOrgStructureRspArgs args, int errorCode) {
                        // A failed transport keeps the error code, which is not 200, so the
                        // response is dropped with no local change.
                        int stateCode = errorCode;
                        if (success) {
                            stateCode = args.getStatusCode();
                        }
                        if (stateCode != 200) {
                            return;
                        }
                        // Every department row owned by the current user is removed before the new
                        // ones are inserted. This is a full replace, and an empty depts list
                        // leaves the table empty. The delete runs outside the batch, so if
                        // applyBatch fails the rows stay deleted and the version is not saved.
                        try {
                            String where = "ower_id = " + Account2.getUserId();
                            mService.getContentResolver().delete(ProviderUris.enterpriseArchitectureUri, where, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                        updateOrgStructure(operations, args);
                        try {
                            mService.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
                            // The version is saved only after the batch succeeds. A failed batch
                            // leaves the old version in place, so a later call with the server's
                            // version still differs and retries.
                            saveVersionNo(Account2.getMobileNo() + SP_ORGSTRUCTUREVERSION,
                                args.getOrgStructureVersion());
                            //清空部门缓存
                            mService.getSharedPreferences(SP_PARENTDEPTS, Context.MODE_PRIVATE).edit().clear()
                                .commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            mService.sendRequest(socketRequest);
        }
    }

    /**
     * Appends one insert per department, in the order chosen by sortOrgStructure. A null or empty
     * list adds nothing.
     */
    private void updateOrgStructure(ArrayList<ContentProviderOperation> operations, GetOrgStructureRspArgs args) {

        final List<DeptInfo> depts = args.getDepts();

        if (depts == null || depts.isEmpty()) {
            return;
        }
        // The sorting happens outside the try below, so an exception thrown while sorting
        // propagates to the caller instead of being printed.
        List<DeptInfo> dept = sortOrgStructure(depts);
        ContentValues values = null;
        try {
            for (DeptInfo d : dept) {
                values = new ContentValues();
                setOrgStructureContentValue(values, d);
                operations
                    .add(ContentProviderOperation.newInsert(ProviderUris.enterpriseArchitectureUri).withValues(values)
                        .build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 
     * 将部门排序,排序之后存入enterpriseArchitecture表中
     * 
     */
    private List<DeptInfo> sortOrgStructure(List<DeptInfo> depts) {
        // Orders departments by each organization's dept_order string and then appends the rest in
        // server order. Example: org 10 has dept_order "3-1" and depts 1, 2, 3 all belong to org
        // 10. The result is 3, 1, then 2.
        List<DeptInfo> newDepts = new ArrayList<DeptInfo>();
        List<OrgInfo> orgInfo = getBelongOrgs();
        // With no organization rows stored locally, the input list itself is returned unchanged.
        if (orgInfo == null || orgInfo.size() <= 0) {
            return depts;
        }
        for (int i = 0; i < orgInfo.size(); i++) {
            String str = orgInfo.get(i).getDeptOrder();
            if (!TextUtils.isEmpty(str)) {
                // A single id adds only the first department that matches the org and that id,
                // because of the break.
                if (!str.contains("-")) {
                    for (int j = 0; j < depts.size(); j++) {
                        if ((orgInfo.get(i).getOrgId() == depts.get(j).getOrgId())
                                && (depts.get(j).getDeptId() == (Long.parseLong(str)))) {
                            newDepts.add(depts.get(j));
                            break;
                        }
                    }
                } else {
                    // Each dash-separated piece must parse as a long. Unlike the single-id case,
                    // every matching department is added for each id, with no break.
                    String[] deptIds = str.split("-");
                    for (int k = 0; k < deptIds.length; k++) {
                        for (int j = 0; j < depts.size(); j++) {
                            if ((orgInfo.get(i).getOrgId() == depts.get(j).getOrgId())
                                    && (depts.get(j).getDeptId() == (Long.parseLong(deptIds[k])))) {
                                newDepts.add(depts.get(j));
                            }

                        }
                    }
                }
            }
        }

        // Adds the departments the order string did not mention. The check relies on List.contains
        // and therefore on DeptInfo's equals.
        for (int i = 0; i < depts.size(); i++) {
            if (!newDepts.contains(depts.get(i))) {
                newDepts.add(depts.get(i));
            }
        }

        return newDepts;
    }

    /**
     * Builds lightweight OrgInfo objects holding only the id, name, logo object id and dept_order
     * from the current user's organization rows. A null cursor gives an empty list. An exception
     * stops reading and returns whatever was read so far.
     */
    private List<OrgInfo> getBelongOrgs() {
        Cursor c0 = null;
        List<OrgInfo> orgs = null;
        OrgInfo org = null;
        try {
            orgs = new ArrayList<OrgInfo>();
            String where = "ower_id = " + Account2.getUserId();
            c0 = mService.getContentResolver().query(ProviderUris.enterpriseUri, null, where, null, null);
            if (c0 == null) {
                return orgs;
            }
            while (c0.moveToNext()) {
                org = new OrgInfo();
                org.setOrgId(c0.getLong(c0.getColumnIndex("org_id")));
                org.setOrgName(c0.getString(c0.getColumnIndex("org_name")));
                // The logo is stored in the org_log column, matching the column that
                // setOrgInfoContentValue writes from getObjectId.
                org.setObjectId(c0.getString(c0.getColumnIndex("org_log")));
                org.setDeptOrder(c0.getString(c0.getColumnIndex("dept_order")));
                orgs.add(org);
            }
        } catch (Exception e) {
        } finally {
            if (c0 != null) {
                c0.close();
                c0 = null;
            }
        }
        return orgs;
    }

    /**
     * Maps a DeptInfo onto department-table columns. The org id goes into enterprise_id.
     */
    private void setOrgStructureContentValue(ContentValues values, DeptInfo deptinfo) {
        values.put("dept_id", deptinfo.getDeptId());
        values.put("dept_name", deptinfo.getDeptName());
        values.put("parent_dept_id", deptinfo.getParentDeptId());
        values.put("enterprise_id", deptinfo.getOrgId());
        values.put("level", deptinfo.getLevel());
        values.put("object_id", deptinfo.getObjectId());
    }

    /**
     * Requests one page of organization contacts, of up to 100 entries. Each response either
     * finishes the pull or schedules the next page through afterUpdataOrgAddressInfo.
     */
    private void getOrgAddressInfo(Intent intent) {
        if (!TextUtils.isEmpty(Account2.getMobileNo())) {
            mobile = Long.parseLong(Account2.getMobileNo());
            long intentVersion = intent.getLongExtra(EXTRA_GETORGADDRESSINFO_ORGADDRESSVERSION, -1);

            // Pull type 2 forces a request, pull type 1 suppresses it, and any other value,
            // including the default 0, requests only when the versions differ.
            int pulltype = intent.getIntExtra(EXTRA_GETORGADDRESSINFO_PULLTYPE, 0);
            final int changeType = intent.getIntExtra(EXTRA_GETORGADDRESSINFOCHANGE_TYPE, 0);

            long version = getVersionNo(Account2.getMobileNo() + SP_ORGADDRESSVERSION);
            // A change type of 1 asks from version 0. The response handler treats a version-0
            // request as a full replace of the contact table.
            if (changeType == 1) {
                version = 0L;
            }
            // While a pull is in flight, only the latest intent version is kept and no request is
            // sent, so at most one follow-up is replayed. The caching happens before the pull-type
            // check, so an intent that would return below still lands in the cache.
            if (isGetAddressRequest) {
                if (cacheGetAddressRequestAction.size() > 0) {
                    cacheGetAddressRequestAction.clear();
                }
                cacheGetAddressRequestAction.add(intentVersion);
                return;
            }
            // Example: stored 8 and pull type 0 with intent 8 returns. With intent 9 it requests
            // from 8. With pull type 2 it requests even when the versions match.
            if ((pulltype == 2) || ((pulltype != 1) && (intentVersion != version))) {
                isGetAddressRequest = true;
            } else {
                return;
            }

            final GetOrgAddressInfoReqArgs getOrgAddressInfoReqArgs = new GetOrgAddressInfoReqArgs();
            // The request carries the locally stored (or forced 0) version, not the intent's
            // version. The server answers with changes since then.
            getOrgAddressInfoReqArgs.setOrgAddressVersion(version);
            Account2.getMobileNo();
            getOrgAddressInfoReqArgs.setMobileNo(mobile);
            getOrgAddressInfoReqArgs.setCount(100);
            SocketRequest socketRequest = new SocketRequest<>(
                getOrgAddressInfoReqArgs, new NetworkManager2.SocketResponseListener<GetOrgAddressInfoRspArgs>() {

                    @Override
                    public void onSocketResponse(boolean success, GetOrgAddressInfoRspArgs args, int errorCode) {
                        int stateCode = errorCode;
                        if (success) {
                            stateCode = args.getStatusCode();
                        }
                        // The response handler reads the version from the request object, so the
                        // full-replace check below sees the version actually sent, including a
                        // forced 0.
                        if (200 == stateCode) {
                            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                            //服务器全量拉取策略或版本号为0
                            boolean flag = (2 == args.getPopulationFlag() || getOrgAddressInfoReqArgs
                                .getOrgAddressVersion() == 0) ? true : false;
                            // Only the current user's contact rows are removed. The delete runs
                            // before the batch is built, so every entry in a full response is then
                            // inserted as new.
                            if (flag) {
                                try {
                                    String where = "ower_id = " + Account2.getUserId();
                                    mService.getContentResolver().delete(ProviderUris.enterpriseContactUri, where,
                                        null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The new version is saved before afterUpdataOrgAddressInfo runs. A
                            // follow-up page request therefore reads the version this page
                            // reached.
                            try {
                                upadataEnterpriseContactInfo(operations, args);
                                mService.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
                                saveVersionNo(Account2.getMobileNo() + SP_ORGADDRESSVERSION, args.getOrgAddressVersion());
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // The flag is cleared before the follow-up is scheduled, so the
                                // next page request is not caught by the in-flight guard and
                                // cached. The finally also clears it when the batch fails.
                                isGetAddressRequest = false;
                                afterUpdataOrgAddressInfo(args);
                            }
                            // An unpull flag of 1 marks the last page. Only then does the original
                            // caller get its intent back as a broadcast.
                            if (1 == args.getUnPullFlag()) {
                                mService.sendBroadcast(intent);
                            }

                        } else {
                            // On failure, the most recent cached version is replayed if one is
                            // waiting. Otherwise, for status -100 only, the same intent version is
                            // retried. That retry carries no pull type, so it is skipped if the
                            // version now matches the stored one.
                            isGetAddressRequest = false;
                            int size = cacheGetAddressRequestAction.size();
                            if (size > 0) {
                                long orgAddressVersion = cacheGetAddressRequestAction.get(size - 1);
                                mService.onStartCommand(new Intent(ACTION_GETORGADDRESSINFO)
                                    .putExtra(EXTRA_GETORGADDRESSINFO_ORGADDRESSVERSION, orgAddressVersion), 0, 0);
                                cacheGetAddressRequestAction.clear();
                            } else if (-100 == stateCode) {
                                mService.onStartCommand(new Intent(ACTION_GETORGADDRESSINFO)
                                    .putExtra(EXTRA_GETORGADDRESSINFO_ORGADDRESSVERSION, intentVersion), 0, 0);
                            }
                        }
                    }
                });
            mService.sendRequest(socketRequest);
        }
    }

    /**
     * 利用集合保存本地机构表，通讯录版本号
     */
    private List<Long> cacheGetAddressRequestAction = new ArrayList<Long>();
    /**
     * 正在获取机构表，通讯录
     */
    private boolean isGetAddressRequest = false;

    private String topLevelParentID = "0";

    /**
     * A missing key reads as 0. A first run, or a run after deleteVersionNo, therefore asks from
     * version 0, which the contact path treats as a full pull.
     */
    private long getVersionNo(String key) {
        long version = 0L;
        SharedPreferences sp = mService.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        try {
            version = sp.getLong(key, 0L);
        } catch (Exception e) {
            PrinofenLog.error(TAG, "saveVersionNo ex:" + e.toString());
        }
        return version;
    }

    /**
     * Uses a synchronous commit, so the version is on disk before the next request reads it.
     */
    private void saveVersionNo(String key, long version) {
        SharedPreferences sp = mService.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, version);
            editor.commit();
        } catch (Exception e) {
            PrinofenLog.error(TAG, "saveVersionNo ex:" + e.toString());
        }
    }

    /**
     * Removes both of the current number's stored versions. Later reads then fall back to 0.
     */
    private void deleteVersionNo() {
        SharedPreferences sp = mService.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(Account2.getMobileNo() + SP_ORGSTRUCTUREVERSION);
            editor.remove(Account2.getMobileNo() + SP_ORGADDRESSVERSION);
            editor.commit();
        } catch (Exception e) {
            PrinofenLog.error(TAG, "deleteVersionNo ex:" + e.toString());
        }
    }

    /**
     * Returns the given column of the first organization row owned by the current user as a
     * string. It returns null when there is no row or the query throws.
     */
    private String getNativeVersion(String column) {
        Cursor c = null;
        String where = "ower_id = ?";
        String[] selectionArgs = new String[] { Account2.getUserId() + "" };
        try {
            c = mService.getContentResolver().query(ProviderUris.enterpriseUri, new String[] { column }, where,
                selectionArgs, null);
            if (c.moveToNext()) {
                return c.getString(0);
            }
        } catch (Exception e) {

        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return null;
    }

    /**
     * Turns each contact entry into one provider operation. Option "remove" deletes by mobile
     * number and department, an existing contact_id is updated, and anything else is inserted.
     */
    private void upadataEnterpriseContactInfo(List<ContentProviderOperation> operations, GetOrgAddressInfoRspArgs args) {

        final List<AddressInfo> addressinfos = args.getAddressInfo();
        if (addressinfos == null || addressinfos.isEmpty()) {
            return;
        }
        ContentValues contentValues = null;
        for (AddressInfo c : addressinfos) {
            contentValues = new ContentValues();
            try {
                // 从集团通讯录中删除该成员
                if ("remove".equalsIgnoreCase(c.getOption())) {
                    // The delete matches on mobile number and department together. A person listed
                    // under several departments loses only this one entry.
                    String selection = "mobile_no = ? and dept_id = ? ";
                    ContentProviderOperation operation = ContentProviderOperation
                        .newDelete(ProviderUris.enterpriseContactUri)
                        .withSelection(selection, new String[] { c.getMobileNo() + "", c.getDeptId() + "" }).build();
                    operations.add(operation);
                    continue;
                }
                setContentValues(contentValues, c);
                // hasNoContact returns true when a row with this contact_id exists, so this branch
                // updates. The lookup sees the table before this batch is applied, so earlier
                // operations in the same list are not counted.
                if (hasNoContact(ProviderUris.enterpriseContactUri, "contact_id", "contact_id = ?",
                    String.valueOf(c.getAppId()))) {

                    final String where = "contact_id = ?";
                    final String[] args2 = new String[] { c.getAppId() + "" };
                    ContentProviderOperation operation = ContentProviderOperation
                        .newUpdate(ProviderUris.enterpriseContactUri).withValues(contentValues)
                        .withSelection(where, args2).build();
                    operations.add(operation);
                } else {
                    ContentProviderOperation operation = ContentProviderOperation
                        .newInsert(ProviderUris.enterpriseContactUri).withValues(contentValues).build();
                    operations.add(operation);
                }
            } catch (Exception e) {
                // A failing entry is skipped and the remaining entries are still processed.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the query yields at least one row. A null cursor or an exception
     * yields false, which makes the caller insert.
     */
    private boolean hasNoContact(Uri uri, String column, String selection, String selectionArgs) {
        Cursor c = null;
        boolean b = false;
        try {
            c = mService.getContentResolver().query(uri, column == null ? null : new String[] { column }, selection,
                selectionArgs == null ? null : new String[] { selectionArgs + "" }, null);
            if (c == null) {
                return b;
            }
            if (c.moveToFirst()) {
                b = true;
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return b;
    }

    /**
     * A null ContentValues adds nothing. After all columns are set, PrinofenProvider.applyDefaults
     * is called with the name column.
     */
    private void setContentValues(ContentValues values, AddressInfo addressInfo) {
        if (values == null) {
            return;
        }
        values.put("contact_id", addressInfo.getAppId());
        values.put("enterprise_id", addressInfo.getOrgId());
        values.put("dept_id", addressInfo.getDeptId());
        values.put("manager_id", addressInfo.getManagerDeptId());
        values.put("name", addressInfo.getName());
        values.put("identify", addressInfo.getIdentify());
        values.put("mobile_no", addressInfo.getMobileNo());
        values.put("email", addressInfo.getEmail());
        values.put("occupation", addressInfo.getOccupation());
        values.put("uri", addressInfo.getUri());
        values.put("user_id", addressInfo.getUserid());
        values.put("carrier", addressInfo.getCarrier());
        values.put("authtype", addressInfo.getAuthType());
        values.put("sms_ability", addressInfo.getSmsAbility());

        PrinofenProvider.applyDefaults(values, new String[] { "name" });
    }

    private void afterUpdataOrgAddressInfo(GetOrgAddressInfoRspArgs args) {
        // On the last page, only a waiting cached version is replayed. The cache is then emptied,
        // so that request runs once.
        if (1 == args.getUnPullFlag()) {
            int size = cacheGetAddressRequestAction.size();
            if (size > 0) {
                long orgAddressVersion = cacheGetAddressRequestAction.get(size - 1);
                mService.onStartCommand(new Intent(ACTION_GETORGADDRESSINFO).putExtra(
                    EXTRA_GETORGADDRESSINFO_ORGADDRESSVERSION, orgAddressVersion), 0, 0);
                cacheGetAddressRequestAction.clear();
            }
        } else {
            // More pages remain. The next request is forced with pull type 2 because the stored
            // version now equals the version being passed, and a plain request would return early.
            mService.onStartCommand(
                new Intent(ACTION_GETORGADDRESSINFO).putExtra(EXTRA_GETORGADDRESSINFO_ORGADDRESSVERSION,
                    args.getOrgAddressVersion()).putExtra(EXTRA_GETORGADDRESSINFO_PULLTYPE, 2), 0, 0);
        }
    }

    /**
     * Refreshes the list of organizations the user belongs to. On success it starts the structure
     * and contact refreshes and broadcasts the caller's intent back.
     */
    private void getOrgInfoList(final Intent intent) {
        if (!TextUtils.isEmpty(Account2.getMobileNo())) {
            mobile = Long.parseLong(Account2.getMobileNo());

            // When set, both stored versions are removed before the request. The chained refreshes
            // below then see 0 as the local version.
            boolean isDelete = intent.getBooleanExtra(EXTRA_ISDELETEVERSIONNO, false);
            if (isDelete) {
                deleteVersionNo();
            }

            GetOrgInfoListReqArgs getOrgInfoListReqArgs = new GetOrgInfoListReqArgs();
            getOrgInfoListReqArgs.setMobileNo(mobile);
            SocketRequest socketRequest = new SocketRequest<>(
                getOrgInfoListReqArgs, new NetworkManager2.SocketResponseListener<GetOrgInfoListRspArgs>() {
                    @Override
                    public void onSocketResponse(boolean success, GetOrgInfoListRspArgs responseArgs, int errorCode) {
                        // Failures and non-200 statuses return with no broadcast and no local
                        // change.
                        int statueCode = success ? responseArgs.getStatusCode() : errorCode;
                        if (statueCode == 200) {
                            try {
                                // The organization table is replaced wholesale for the current
                                // user. The delete runs outside the batch that inserts the new
                                // rows.
                                String where = "ower_id = " + Account2.getUserId();
                                mService.getContentResolver().delete(ProviderUris.enterpriseUri, where, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                            try {
                                upadataOrgInfoList(operations, responseArgs);
                                mService.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
                                //清空个人所属组织的缓存
                                mService.getSharedPreferences(SP_ORGNAME, Context.MODE_PRIVATE).edit().clear()
                                    .commit();

                                // The structure version is passed under the address-version
                                // constant. That constant holds the same string as the
                                // structure-version extra, so getOrgStructure reads it.
                                mService.onStartCommand(
                                    new Intent().setAction(ACTION_GETORGSTRUCTURE).putExtra(
                                        EXTRA_GETORGADDRESSINFO_ORGADDRESSVERSION, responseArgs.getOrgStructureVersion()),
                                    0, 0);
                                mService
                                    .onStartCommand(
                                        new Intent()
                                            .setAction(ACTION_GETORGADDRESSINFO)
                                            .putExtra(EXTRA_GETORGADDRESSINFO_ORGADDRESSVERSION,
                                                responseArgs.getOrgAddressVersion()), 0, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Sent even if the batch or the chained starts threw, because the
                            // catch above only prints.
                            mService.sendBroadcast(intent);

                        }
                    }
                });
            mService.sendRequest(socketRequest);
        }
    }

    /**
     * Appends one insert per organization. A null or empty list adds nothing, which leaves the
     * table empty after the earlier delete.
     */
    private void upadataOrgInfoList(List<ContentProviderOperation> operations, GetOrgInfoListRspArgs args) {
        ContentValues values = null;
        final List<OrgInfo> orgs = args.getOrgInfo();
        if (orgs == null || orgs.isEmpty()) {
            return;
        }
        try {
            for (OrgInfo orgInfo : orgs) {
                values = new ContentValues();
                setOrgInfoContentValue(values, orgInfo);
                operations.add(ContentProviderOperation.newInsert(ProviderUris.enterpriseUri).withValues(values)
                    .build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The logo object id is stored in org_log. getBelongOrgs reads it back from that column, and
     * sortOrgStructure reads the dept_order written here.
     */
    private void setOrgInfoContentValue(ContentValues values, OrgInfo orgInfo) {
        values.put("org_name", orgInfo.getOrgName());
        values.put("org_notice", orgInfo.getOrgNotice());
        values.put("org_abstract", orgInfo.getOrgAbstract());
        values.put("org_address", orgInfo.getOrgAddress());
        values.put("org_tel", orgInfo.getOrgTel());
        values.put("org_id", orgInfo.getOrgId());
        values.put("enabled", orgInfo.getEnabled());
        values.put("protocol_type", orgInfo.getProtocolType());
        values.put("email_server", orgInfo.getEmailServer());
        values.put("is_ssl", orgInfo.getIsSSL());
        values.put("port", orgInfo.getPort());
        values.put("web_url", orgInfo.getWebUrl());
        values.put("max_org_address_list", orgInfo.getMaxOrgAddressList());
        values.put("day_sms_count", orgInfo.getDaySmsCount());
        values.put("month_sms_count", orgInfo.getMouthSmsCount());
        values.put("org_log", orgInfo.getObjectId());
        values.put("max_sms_count", orgInfo.getMaxSmsCount());
        values.put("dept_order", orgInfo.getDeptOrder());
        values.put("org_version", orgInfo.getOrgVersion());
        values.put("email_account", orgInfo.getEmailAccount());
    }
}
