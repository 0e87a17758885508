/*
 * Looks up department, organization and SMS permission data through the enterprise content
 * provider URIs, and scopes most queries to the current account with an ower_id clause. Department
 * paths are built by recursively following parent_dept_id links upward, which produces strings
 * like "Root,10-Mid,20-Team,30". formatDeptPath turns such a string into "Root-Mid-Team" for
 * display. Several static fields are shared across calls: appContext drives the recursive lookups,
 * prefs caches formatted paths per user, and visitedDeptIds and deptPaths accumulate results until
 * reset() clears them. Query failures are caught and turned into null, empty or default return
 * values instead of being thrown.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.protobuf.enterprise.OrgInfo;
import cn.com.prinofen.store.ProviderUris;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 部门帮助方法
 * 
 */
public class DeptHelper {


    /**
     * Log tag used by getSmsEnabledOrgs when its query throws.
     */
    private static final String TAG = DeptHelper.class.getSimpleName();
    
    /**
     * Context used by getDeptPath and getDeptPathLimited for their queries and recursion; several
     * public methods overwrite it, while those two only set it when it is still null.
     */
    private static Context appContext;
    
    /**
     * Preferences holding formatted department paths keyed by dept id, opened lazily in
     * getCachedDeptPath.
     */
    private static SharedPreferences prefs;

    /**
     * User id string that prefs was opened for; when Account2.getUserId() no longer matches it,
     * getCachedDeptPath reopens prefs under the new id.
     */
    private static String prefsUserId;
    
    /**
     * Cleared by reset() and by getCachedDeptPath before a lookup.
     */
    private static String tempName = "";

    /**
     * 查询组织信息
     * 
     * @param context 上下文
     * @param mobile 手机号
     * @param userId 飞信号
     * @return 组织信息列表
     */
    public static ArrayList<String> queryDeptPaths(Context context, String mobile, String userId) {
        // Finds every enterprise contact row for the person, by mobile number when one is given
        // and by user id otherwise, then builds a full department path for each row's dept_id.
        // Returns null when the query throws, when no cursor comes back, or when no rows match, so
        // callers must check for null rather than an empty list.
        ArrayList<String> paths = null;
        ArrayList<String> deptIds = null;
        Cursor cursor = null;
        DeptHelper.appContext = context;
        try {
            // Account2.getUserId() is appended unquoted into the SQL text, while mobile or userId
            // is bound as a selection argument.
            String deptSelection = "ower_id = " + Account2.getUserId();
            if (mobile != null && !TextUtils.isEmpty(mobile)) {

                cursor = context.getContentResolver().query(ProviderUris.enterpriseContactUri, null,
                    "mobile_no= ? and " + deptSelection,
                    new String[] {mobile}, null);
            } else {
                cursor = context.getContentResolver().query(ProviderUris.enterpriseContactUri, null,
                    "user_id= ? and " + deptSelection,
                    new String[] {userId}, null);
            }
            // A null cursor leaves deptIds null, which ends in a null result.
            if (cursor != null) {
                deptIds = new ArrayList<String>();
                // One contact may belong to several departments, and each row contributes one dept
                // id.
                while (cursor.moveToNext()) {
                    String id =
                        cursor.getString(cursor.getColumnIndex("dept_id"));
                    deptIds.add(id);
                }
            }
        } catch (Exception e) {
            // Returning here skips building paths; the finally block still closes the cursor.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (deptIds != null && deptIds.size() > 0) {
            paths = new ArrayList<String>();
            for (String id : deptIds) {
                // Each entry is the raw "name,id" chain from getDeptPath, not the formatted form.
                String name = getDeptPath(context, id);
                paths.add(name);
                // reset() empties the shared visitedDeptIds and deptPaths lists after every path,
                // so lists a caller got earlier from collectSubDeptIds or collectDeptNames are
                // emptied too.
                reset();
            }
        }
        return paths;
    }

    /**
     * 根据组织标识<deptId>, 查询组织信息.
     * 
     * @param context 上下文
     * @param deptId 部门id
     * @return 部门路径
     */
    public static String getDeptPath(Context context, String deptId) {
        // The query and the recursive call below both use appContext, so once another call has set
        // it, the context passed here is ignored.
        if (DeptHelper.appContext == null) {
            DeptHelper.appContext = context;
        }
        // "0" is what a top-level department carries as its parent id, so this check also ends the
        // recursion.
        if (deptId == null || "0".equals(deptId)) {
            return "";
        }
        String deptName = "";
        String parentDeptId = "";
        Cursor cur = null;
        String deptIdStr = "";
        try {

            String deptSelection = "dept_id= ?";

            // The dept id is bound as a selection argument, while the owner id is appended as
            // text.
            deptSelection +=
                " and ower_id = " + Account2.getUserId();
            cur = DeptHelper.appContext.getContentResolver().query(
                ProviderUris.enterpriseArchitectureUri, null, deptSelection, new String[]{deptId}, null);
            // Only the first matching row is read; an unknown id yields "", which the calling
            // level then prefixes to its own segment.
            if (cur != null && cur.moveToFirst()) {
                deptName =
                    cur.getString(cur.getColumnIndex("dept_name"));
                deptIdStr =
                    cur.getLong(cur.getColumnIndex("dept_id")) + "";
                parentDeptId =
                    cur.getLong(cur.getColumnIndex("parent_dept_id"))
                        + "";
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        // Recursion puts ancestors first: for Team(30) under Mid(20) under Root(10, parent 0) the
        // result is "Root,10-Mid,20-Team,30". A missing ancestor contributes "", which leaves a
        // leading "-" such as "-Mid,20-Team,30".
        return "0".equals(parentDeptId) ? deptName + "," + deptIdStr : getDeptPath(DeptHelper.appContext,
            parentDeptId)
            + "-" + deptName + "," + deptIdStr;
    }
    
    
    /**
     * 根据组织标识<deptId>, 查询组织信息.
     * 
     * @param context 上下文
     * @param deptId 部门id
     * @param level 最多查询的层级
     * @return 部门路径
     */
    public static String getDeptPathLimited(Context context, String deptId, int level) {
        // Follows the same walk as getDeptPath, but each step lowers level, and a step that
        // reaches 0 contributes nothing.
        if (DeptHelper.appContext == null) {
            DeptHelper.appContext = context;
        }
        if (deptId == null || "0".equals(deptId)) {
            return "";
        }
        
        // At level 0 the ancestor contributes "", so a cut-off chain still gets a leading "-" from
        // the caller's concatenation.
        if (level <= 0) {
            return "";
        }
        
        String deptName = "";
        String parentDeptId = "";
        Cursor cur = null;
        String deptIdStr = "";
        try {

            String deptSelection = "dept_id= ?";

            deptSelection +=
                " and ower_id = " + Account2.getUserId();
            cur = DeptHelper.appContext.getContentResolver().query(
                ProviderUris.enterpriseArchitectureUri, null, deptSelection, new String[]{deptId}, null);
            if (cur != null && cur.moveToFirst()) {
                deptName =
                    cur.getString(cur.getColumnIndex("dept_name"));
                deptIdStr =
                    cur.getLong(cur.getColumnIndex("dept_id")) + "";
                parentDeptId =
                    cur.getLong(cur.getColumnIndex("parent_dept_id"))
                        + "";
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        // Example with level 3 on the chain D(40), C(30), B(20), A(10): the calls for 40, 30 and
        // 20 run at levels 3, 2 and 1, the call for 10 gets 0 and returns "", and the result is
        // "-B,20-C,30-D,40".
        return "0".equals(parentDeptId) ? deptName + "," + deptIdStr : getDeptPathLimited(DeptHelper.appContext,
            parentDeptId, level - 1)
            + "-" + deptName + "," + deptIdStr;
    }
    
    /**
     * 采用缓存优化组织路径获取
     * @param context Context
     * @param deptId 组织ID
     * @return 组织路径，格式：上级部门-部门
     */
    public static String getCachedDeptPath(Context context, String deptId) {
        // Returns the formatted path, such as "Root-Mid-Team", from the per-user preferences when
        // it is cached; otherwise it computes, formats and stores the path.
        if (!TextUtils.isEmpty(deptId)) {
            DeptHelper.appContext = context; 
            String deptName = null;
            // The preferences file is chosen by the current user id and reopened when the user
            // changes.
            if (prefs == null || !(Account2.getUserId()+"").equals(prefsUserId)) {
                prefsUserId = Account2.getUserId()+"";
                prefs = context.getSharedPreferences(prefsUserId, Context.MODE_PRIVATE);
            }
            // The null default marks a cache miss. An unknown department is stored as "", and
            // later reads return that as a hit without querying again.
            deptName = prefs.getString(deptId, null);
            if (deptName == null) {
              DeptHelper.tempName = "";
              // The whole recursive walk uses appContext, which was set to the given context just
              // above.
              deptName = DeptHelper.getDeptPath(DeptHelper.appContext, deptId);
              deptName = formatDeptPath(deptName);
              // commit() writes synchronously, so the value is saved before the method returns.
              prefs.edit().putString(deptId, deptName).commit();
            }
            return deptName;
        }else {
            // Both arms of the conditional are null, so an empty or null deptId returns null.
            return "" == null ? null : null;
        }
    }
    
    /**
     * 根据部门ID获取部门路径（最多向上查询3级）
     * @param context Context
     * @param deptId 部门ID
     * @return 部门路径
     */
    public static String getParentDepts(Context context, String deptId) {
        // Reads a cached value from the "parentDepts" preferences file. When the value is missing
        // or empty, it walks up at most three levels and returns the raw "name,id" chain without
        // formatting it or writing it back.
        if (!TextUtils.isEmpty(deptId)) {
            SharedPreferences sp = context.getSharedPreferences("parentDepts", Context.MODE_PRIVATE);
            String deptNames = sp.getString(deptId, "");
            if (TextUtils.isEmpty(deptNames)) {
                DeptHelper.appContext = context; 
                deptNames = getDeptPathLimited(DeptHelper.appContext, deptId, 3);
            }
            return deptNames;
        }else {
            return "";
        }
    }

    public static void reset() {
        // Clears the shared accumulators so the next collectSubDeptIds or collectDeptNames call
        // starts from an empty list.
        tempName = "";
        visitedDeptIds.clear();
        deptPaths.clear();
    }

    /**
     * 适配终端显示格式
     * 
     * @param strDept 部门名称
     * @return　格式化后的部门名称
     */
    public static String formatDeptPath(String strDept) {
        // Strips the ",id" suffix from each "name,id" segment and rejoins the names with "-":
        // "Root,10-Mid,20-Team,30" becomes "Root-Mid-Team". An empty or null input returns "".
        String strTemp = "";

        if (TextUtils.isEmpty(strDept)) {
            return strTemp;

        }

        if (!strDept.contains("-")) {

            // A single segment such as "Team,30" becomes "Team"; this branch relies on the comma
            // being present.
            strTemp = strDept.substring(0, strDept.indexOf(","));
        } else {
            String[] deptArr = strDept.split("-");
            String deptName = "";
            for (String dept : deptArr) {
                if(dept.contains(",")){
                    deptName += dept.substring(0, dept.indexOf(",")) + "-";
                }else{
                    // Empty pieces come from a leading "-": "-B,20-C,30" splits into "", "B,20"
                    // and "C,30", and the empty piece is skipped so no blank name appears.
                    if(null != dept && !dept.isEmpty()){
                        deptName += dept + "-";
                    }
                }
               
            }
            // Drops the trailing "-" added after the last name.
            strTemp = deptName.substring(0, deptName.lastIndexOf("-"));
        }
        return strTemp;
    }

    /**
     * 根据机构id，获取机构名称
     * 
     * @param context　上下文
     * @param orgIds  机构id
     * @return  机构名称
     */
    public static ArrayList<String> getOrgNames(Context context, ArrayList<String> orgIds) {
        // Returns null when orgIds is null or empty; otherwise it returns a list with one name for
        // each id that has a matching org row.
        ArrayList<String> list = null;
        Cursor cursor = null;
        try {
            if (orgIds != null && orgIds.size() > 0) {
                list = new ArrayList<String>();
                String deptSelection = "ower_id = " + Account2.getUserId();
                Iterator<String> it = orgIds.iterator();
                String orgName = "";
                while (it.hasNext()) {
                    String orgId = it.next();
                    // Each id gets its own query; the previous cursor is closed first, and the
                    // finally block closes the last one.
                    if (cursor != null) {
                        cursor.close();
                    }
                    cursor =
                        context.getContentResolver().query(ProviderUris.enterpriseUri,
                            new String[] {"org_name"},
                            "org_id= ? and " + deptSelection,
                            new String[] {orgId}, null);
                    // Ids with no match are skipped, so the result can be shorter than orgIds, and
                    // its positions need not line up with the input.
                    if (cursor != null && cursor.moveToNext()) {
                        orgName = cursor.getString(0);
                        list.add(orgName);
                    }
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // If a query throws, the names collected so far are still returned.
        return list;
    }

    /**
     * 根据机构名称，获取机构id
     * 
     * @param context　上下文
     * @param orgName 机构名称
     * @return 机构id
     */
    public static String getOrgIdByName(Context context, String orgName) {
        // Returns the org_id of the first org whose name matches exactly for the current owner. It
        // returns null for a null or empty name, for no match, or for a failed query.
        String orgId = null;
        Cursor cursor = null;
        if (orgName == null) {
            return orgId;
        }
        try {
            if (!TextUtils.isEmpty(orgName)) {
                String deptSelection = "ower_id = " + Account2.getUserId();
                cursor =
                    context.getContentResolver().query(
                        ProviderUris.enterpriseUri,
                        new String[] {"org_id"},
                        "org_name =? and " + deptSelection,
                        new String[] {orgName}, null);
                if (cursor != null && cursor.moveToNext()) {
                    orgId = cursor.getString(0);
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return orgId;
    }

    /**
     * 根据企业id获取用户所属部门id<deptId>
     * 
     * @param context　上下文
     * @param enterpriseId 企业id
     * @return 部门id
     */
    public static String getMyDeptId(Context context, String enterpriseId) {
        // Matches on the account's own mobile number and the given enterprise id; unlike most
        // queries here, it does not filter on ower_id.
        String myMobile = Account2.getMobileNo();
        String deptId = null;
        Cursor cursor = null;
        try {
            if (TextUtils.isEmpty(myMobile)) {
                return deptId;
            }
            if (context == null) {
                return deptId;
            }
            cursor =
                context
                    .getContentResolver()
                    .query(
                        ProviderUris.enterpriseContactUri,
                        new String[] {"dept_id"},
                        "mobile_no = ? and enterprise_id =?",
                        new String[] {myMobile, enterpriseId}, null);
            if (cursor != null && cursor.moveToNext()) {
                // Takes dept_id from the first matching row only; null is returned when there is
                // no mobile, no context, no match or a failed query.
                deptId = cursor.getString(0);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return deptId;
    }
    
    /**
     * 根据发送对象的手机号码获取所属的部门号
     * 
     * @param context　上下文
     * @param mobileNo 手机号码
     * @return 部门号
     */
    public static String getDeptIdByMobile(Context context, String mobileNo) {
        // Returns null for an empty number, a null context, no match or a failed query. A number
        // that appears in several departments yields only the first row's dept_id.
        String deptId = null;
        Cursor cursor = null;
        try {
            if (TextUtils.isEmpty(mobileNo)) {
                return deptId;
            }
            if (context == null) {
                return deptId;
            }
            String selection =
                "mobile_no = ? and ower_id = " + Account2.getUserId();
            cursor =
                context.getContentResolver().query(ProviderUris.enterpriseContactUri,
                    new String[] {"dept_id"}, selection,
                    new String[] {mobileNo}, null);
            if (cursor != null && cursor.moveToNext()) {
                deptId = cursor.getString(0);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return deptId;
    }

    /**
     * 根据部门id信息，查询该部门的成员数
     * 
     * @param context 上下文
     * @param deptId 部门id
     * @return 成员数量
     */
    public static Integer getDeptMemberNum(Context context, String deptId) {
        // member_num is read from the department's architecture row; 0 is returned for an empty
        // id, a null context, no row or a failed query.
        Integer memberNum = 0;
        Cursor cursor = null;
        try {
            if (TextUtils.isEmpty(deptId)) {
                return memberNum;
            }
            if (context == null) {
                return memberNum;
            }
            String deptSelection = "ower_id = " + Account2.getUserId();
            cursor =
                context
                    .getContentResolver()
                    .query(
                        ProviderUris.enterpriseArchitectureUri,
                        new String[] {"member_num"},
                        "dept_id = ? and " + deptSelection,
                        new String[] {deptId}, null);
            if (cursor != null && cursor.moveToNext()) {
                memberNum = cursor.getInt(0);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return memberNum;
    }

    /**
     * 查询该部门id是否包含子部门
     * 
     * @param context 上下文
     * @param deptId 部门id
     * @return true 表示有子部门；false表示没有子部门
     */
    public static Boolean hasSubDepts(Context context, String deptId) {
        boolean hasSubDepts = false;
        Cursor cursor = null;
        if (TextUtils.isEmpty(deptId)) {
            return hasSubDepts;
        }
        try {
            if (context == null) {
                return hasSubDepts;
            }
            // A department has children when any architecture row names it as parent_dept_id.
            String deptSelection = "ower_id = " + Account2.getUserId();
            cursor =
                context.getContentResolver().query(ProviderUris.enterpriseArchitectureUri, null,
                    "parent_dept_id = ? and " + deptSelection,
                    new String[] {deptId}, null);
            if (cursor != null && cursor.moveToNext()) {
                // Only existence matters, so reading the first row is enough.
                hasSubDepts = true;
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return hasSubDepts;
    }

    /**
     *　获取该部门下成员电话号码
     * @param context 上下文
     * @param deptId　部门id
     * @return　返回部门下的成员电话号码
     */
    public static List<String> getMobilesInDept(Context context, String deptId) {
        Cursor cursor = null;
        // The list is returned even when nothing matches or the query fails, so the result is
        // never null; rows with an empty mobile_no are skipped.
        List<String> mobileList = new ArrayList<String>();
        try {
            // Here the owner id is bound as a second selection argument instead of being appended
            // to the SQL text.
            cursor =
                context.getContentResolver().query(ProviderUris.enterpriseContactUri,
                    new String[] {"mobile_no"},
                    "dept_id = ? and ower_id = ?", new String[] {deptId, String.valueOf(Account2.getUserId())}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String mobile = cursor.getString(0);
                    if (!TextUtils.isEmpty(mobile)) {
                        mobileList.add(mobile);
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
        return mobileList;
    }

    /**
     * 查询是否有记录满足企业帐号为当前用户并且有发文权限。
     * 
     * @param context 上下文
     * @param enterpriseId 企业ID
     * @return true 表示具有发文权限；false表示没有发文权限
     */
    public static boolean hasAuthType(Context context, String enterpriseId) {
        // True when at least one contact row for the current user in this enterprise has authtype
        // 1.
        boolean hasAuthType = false;
        Cursor cursor = null;
        try {
            String selection = "ower_id = " + Account2.getUserId();
            cursor =
                context.getContentResolver().query(
                    ProviderUris.enterpriseContactUri,
                    new String[] {"authtype"},
                    "user_id = ? and enterprise_id=? and "
                        + selection + " and authtype = 1",
                    new String[] {Account2.getUserId() + "", enterpriseId}, null);

            if (cursor != null) {
                // moveToFirst() is true exactly when the cursor has at least one row.
                hasAuthType = cursor.moveToFirst();
            }

        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasAuthType;
    }
    /**
     * 定义一个集合，存放部门id
     */
    private static List<String> visitedDeptIds = new ArrayList<String>();
    
    /**
     * 深度优先遍历，收集该部门及其所有子部门的id
     * <p>
     * @param context 上下文
     * @param deptId 部门id
     */
    public static List<String> collectSubDeptIds(Context context, String deptId) {
        // Depth-first walk over parent_dept_id links that adds the department and every descendant
        // to the shared visitedDeptIds list. It returns that list itself, and results from earlier
        // calls stay in it until reset() is called.
        List<String> subDeptIds = new ArrayList<String>();
        // The contains checks keep each id only once, so a department that is reached twice is
        // listed once.
        if (!visitedDeptIds.contains(deptId)) {
            visitedDeptIds.add(deptId);
        }
        Cursor cursor = null;

        try {
            String subDeptSelection = "ower_id = " + Account2.getUserId();
            cursor =
                context.getContentResolver().query(
                    ProviderUris.enterpriseArchitectureUri,
                    new String[] {"dept_id"},
                    "parent_dept_id =? and "
                        + subDeptSelection, new String[] {deptId}, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String id =
                        cursor.getString(cursor.getColumnIndex("dept_id"));
                    if (id != null) {
                        subDeptIds.add(id);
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
        // Example: dept 1 with children 2 and 3, and dept 4 under 2, gives the order 1, 2, 4, 3.
        if (subDeptIds.size() > 0) {
            for (String id : subDeptIds) {
                if (!visitedDeptIds.contains(id)) {
                    visitedDeptIds.add(id);
                }
                // Children are recursed into even when they were already recorded; visitedDeptIds
                // only prevents duplicate entries.
                collectSubDeptIds(context, id);
            }

        }

        return visitedDeptIds;
    }
    /**
     * 获取当前用户有发信权限的机构信息
     * 
     * @param context　上下文
     * @return 发信权限信息的机构
     */
    public static List<OrgInfo> getSmsEnabledOrgs(Context context) {
        // Lists the current owner's orgs that have a positive day_sms_count and a nonzero
        // sms_ability for the account's mobile number; the result is never null.
        Cursor cursor = null;
        String[] columns = {"sms_ability"};
        String selection = null;
        // sms_ability is computed per org row by a subquery over enterprise_contact that picks the
        // largest nonzero value for the account's mobile in that org. sqlEscapeString quotes the
        // mobile so it can be embedded in the SQL text.
        columns[0] =
            "(SELECT sms_ability FROM enterprise_contact"
                + " where ower_id= enterprise_contact.ower_id"
                + " AND org_id = enterprise_contact.enterprise_id"
                + " AND mobile_no = " + DatabaseUtils.sqlEscapeString(String.valueOf(Account2.getMobileNo())) + " AND sms_ability <>0"
                + " ORDER BY sms_ability DESC "
                + "LIMIT 1 ) AS sms_ability";
        // The subquery column goes after the plain columns and is aliased as sms_ability.
        columns =
            new String[] {"day_sms_count",
                "org_id", "org_name", columns[0]};
        // The selection tests sms_ability, which names the subquery column built above.
        selection =
            "day_sms_count > 0 AND sms_ability <>0 and "
                + "ower_id = " + Account2.getUserId();
        List<OrgInfo> list = new ArrayList<OrgInfo>();
        try {

            cursor = context.getContentResolver().query(ProviderUris.enterpriseUri, columns, selection, null, null);
            if (cursor == null) {
                // A null cursor gives an empty list rather than null.
                return list;
            }
            while (cursor.moveToNext()) {
                OrgInfo orgInfo = new OrgInfo();
                orgInfo.setDaySmsCount(cursor.getInt(cursor
                        .getColumnIndex("day_sms_count")));
                orgInfo.setOrgId(cursor.getLong(cursor
                        .getColumnIndex("org_id")));
                orgInfo.setOrgName(cursor.getString(cursor
                        .getColumnIndex("org_name")));
                // sms_ability is selected only for filtering and is not copied into OrgInfo.
                list.add(orgInfo);
            }
        }
        catch (Exception e) {
            PrinofenLog.error(TAG, "getHasSendAuthorityEnterprise() sql query exception", e);
        }
        finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }
    
    /**
     * 获取企业飞信账号的发信权限<smsAbility>
     * 
     * @param context 上下文
     * @param enterpriseId 企业id
     * @return 权限信息，若有，返回数据，没有，则返回-1
     */
    public static int getSmsAbility(Context context, String enterpriseId) {
        // -1 means there was no matching contact row or the query failed.
        int smsAbility = -1;
        Cursor cursor = null;
        try {
            String selection = "ower_id = " + Account2.getUserId();
            // Sorting in descending order makes the first row carry the highest sms_ability when
            // the user has several rows in the enterprise.
            String orderBy = "sms_ability DESC ";
            cursor =
                context.getContentResolver().query(
                    ProviderUris.enterpriseContactUri,
                    new String[] {"sms_ability"},
                    "user_id = ? and enterprise_id=? and " + selection,
                    new String[] {Account2.getUserId() + "", enterpriseId}, orderBy);

            if (cursor != null) {
                if (cursor.moveToNext()) {
                    smsAbility = cursor.getInt(0);
                }
            }

        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return smsAbility;
    }
    
    /**
     * 查询该用户是否具有发送飞信的权限
     * 
     * @param context 上下文
     * @param enterpriseId 企业id
     * @return 判断是否具有发送飞信的权限
     */
    public static boolean hasSmsPermission(Context context, String enterpriseId) {
        boolean hasAuth = false;
        boolean hasSms = false;
        Cursor cursor = null;
        try {
            String selection = "ower_id = " + Account2.getUserId();
            String orderBy = "sms_ability DESC ";
            cursor =
                context.getContentResolver().query(
                    ProviderUris.enterpriseContactUri,
                    new String[] {"sms_ability",
                        "authtype"},
                    "user_id = ? and enterprise_id=? and " + selection,
                    new String[] {Account2.getUserId() + "", enterpriseId}, orderBy);
            // Both flags are set independently while scanning every row, so the authtype and the
            // sms_ability that pass may come from different rows.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int smsAbility = cursor.getInt(0);
                    int authType = cursor.getInt(1);
                    // Only authtype values 1 and 2 count as having authority.
                    if (authType > 0 && authType <= 2) {
                        hasAuth = true;
                    }
                    if (smsAbility > 0) {
                        hasSms = true;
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
        // 需要同时具有发文权限和发信能力
        return hasAuth && hasSms;
    }

    /**
     * 存放部门信息
     */
    private static ArrayList<String> deptPaths = new ArrayList<String>();
    
    /**
     * 根据部门Id，递归查询该部门及其父级部门，并将<部门名称,部门id>添加到<deptPaths>列表中
     * 
     * @param context 上下文
     * @param deptId 部门id
     * @return 组织架构信息列表
     */
    public static ArrayList<String> collectDeptNames(Context context, String deptId) {
        // Walks upward from deptId and appends "name,id" for each department reached to the shared
        // deptPaths list, which is returned itself and keeps its entries until reset(). For
        // Team(30) under Mid(20) under Root(10), the list becomes "Team,30", "Mid,20", "Root,10".
        List<String> parentDeptIds = new ArrayList<String>();
        Cursor cursor = null;
        try {
            String deptSelection = "ower_id = " + Account2.getUserId();
            cursor =
                context
                    .getContentResolver()
                    .query(
                        ProviderUris.enterpriseArchitectureUri,
                        new String[] {"parent_dept_id",
                            "dept_name"},
                        "dept_id =? and " + deptSelection,
                        new String[] {deptId}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String parentDeptId =
                        cursor.getString(cursor.getColumnIndex("parent_dept_id"));
                    String deptName =
                        cursor.getString(cursor.getColumnIndex("dept_name"));
                    // A parent_dept_id of "0" marks a top-level department and stops the walk
                    // upward.
                    if (parentDeptId != null && !"0".equals(parentDeptId)) {
                        parentDeptIds.add(parentDeptId);
                    }
                    // Entries are stored and compared as "name,id".
                    if (deptName != null && !deptPaths.contains(deptName + "," + deptId)) {
                        deptPaths.add(deptName + "," + deptId);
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
        // Parents are queried only after this level's cursor has been closed, so each level of the
        // recursion holds no open cursor while it recurses.
        if (parentDeptIds.size() > 0) {
            for (String id : parentDeptIds) {
                collectDeptNames(context, id);
            }
        }

        return deptPaths;
    }
    
    

}
