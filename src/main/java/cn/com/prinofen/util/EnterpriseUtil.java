/*
 * Reads the signed-in user's enterprise directory from content providers: organizations,
 * departments and contact entries, with each query limited to rows whose ower_id column equals
 * Account2.getUserId(). Every query method opens a cursor, maps the columns of each row onto a
 * protobuf object or a boolean, and closes the cursor in finally. Any exception is swallowed, so
 * callers get an empty list, null or false instead of an error. getDeptsByMobile chains
 * getAddressInfos and getDeptInfo, and getOrgName reads a preferences cache first and falls back
 * to getOrgInfo.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.protobuf.enterprise.AddressInfo;
import cn.com.prinofen.protobuf.enterprise.DeptInfo;
import cn.com.prinofen.protobuf.enterprise.OrgInfo;
import cn.com.prinofen.store.ProviderUris;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取企业通信录的相关信息
 */
public class EnterpriseUtil {

	/**
	 * Log tag, used only by getAddressInfos.
	 */
	private static String TAG = "cn.com.prinofen.util.EnterpriseUtil";

	/**
	 * 获取 号码为 mobileNo 的人的所有部门
	 * 
	 * @param context
	 * @param mobileNo
	 * @return
	 */
	public static List<DeptInfo> getDeptsByMobile(Context context, String mobileNo) {
		// Stays null, not an empty list, when the number matches no contact row, so callers must
		// check for null.
		List<DeptInfo> retList = null;
		List<AddressInfo> addressInfos = getAddressInfos(context, null, mobileNo);
		if (addressInfos == null || addressInfos.size() < 1) return retList;
		retList = new ArrayList<DeptInfo>();
		// There is one entry per contact row, so a person listed in two departments yields two
		// DeptInfo objects. An entry is null when getDeptInfo finds no matching department row.
		for (AddressInfo info : addressInfos) {
			int deptId = info.getDeptId();
			// The int deptId becomes the string selection argument, e.g. 12 becomes "12".
			retList.add(getDeptInfo(context, "" + deptId));
		}
		return retList;
	}

	/**
	 * 获取所有的机构
	 * 
	 * @param context
	 * @return
	 */
	public static List<OrgInfo> getAllOrgs(Context context) {
		List<OrgInfo> list = new ArrayList<OrgInfo>();
		Cursor cursor = null;
		try {
			// Builds "ower_id = <userId>", e.g. "ower_id = 7" for user 7, so only organizations of
			// the current account are returned.
			StringBuilder buf = new StringBuilder("ower_id");
			buf.append(" = ");
			buf.append(Account2.getUserId());
			String selection = buf.toString();
			// The null projection returns all columns, and no sort order is given, so rows come
			// back in provider order.
			cursor = context.getContentResolver().query(ProviderUris.enterpriseUri, null, selection, null, null);
			// A null cursor yields the empty list.
			if (cursor == null) return list;
			while (cursor.moveToNext()) {
				OrgInfo info = new OrgInfo();

				info.setOrgId(cursor.getLong(cursor.getColumnIndex("org_id")));
				info.setOrgName((cursor.getString(cursor.getColumnIndex("org_name"))));
				// The org_log column is stored as the object id.
				info.setObjectId((cursor.getString(cursor.getColumnIndex("org_log"))));

				list.add(info);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// If an exception occurs partway through the loop, the rows read before it are still
		// returned.
		return list;
	}

	/**
	 * 根据传入的联系人id或者号码，查询当前用户通信录中已存的对应的所有通信录联系人数据
	 * 
	 * @param context
	 * @param contactId
	 * @param mobileNo
	 * @return
	 */
	public static List<AddressInfo> getAddressInfos(Context context, String contactId, String mobileNo) {
		Cursor cursor = null;
		List<AddressInfo> retlist = new ArrayList<AddressInfo>();
		PrinofenLog.log(TAG, "contactId = " + contactId + " , mobileNo = " + mobileNo);

		String selection = null;
		String[] selectionArgs = null;
		// A non-empty contactId takes precedence, and mobileNo is then ignored. TextUtils.isEmpty
		// already returns true for null.
		if ((contactId != null && !TextUtils.isEmpty(contactId))) {
			selection = "contact_id" + " = ?";
			selectionArgs = new String[] { contactId };
		} else if ((mobileNo != null && !TextUtils.isEmpty(mobileNo))) {
			selection = "mobile_no" + " = ?";
			selectionArgs = new String[] { mobileNo };
		} else {
			// With neither key given, no query runs and the empty list is returned.
			return retlist;
		}

		try {
			// Appends the owner filter, e.g. "mobile_no = ? and ower_id = 7", while the key value
			// itself is bound through selectionArgs.
			selection = selection + " and " + "ower_id" + " = " + Account2.getUserId();
			cursor = context.getContentResolver().query(ProviderUris.enterpriseContactUri, null, selection, selectionArgs, null);
			if (cursor == null) return retlist;

			while (cursor.moveToNext()) {
				AddressInfo info = new AddressInfo();
				// contact_id fills the app id field, and mobile_no is read as a long rather than a
				// string.
				info.setAppId(cursor.getLong(cursor.getColumnIndex("contact_id")));
				info.setOrgId(cursor.getLong(cursor.getColumnIndex("enterprise_id")));
				info.setDeptId(cursor.getInt(cursor.getColumnIndex("dept_id")));
				info.setMobileNo(cursor.getLong(cursor.getColumnIndex("mobile_no")));
				info.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				info.setName(cursor.getString(cursor.getColumnIndex("name")));

				retlist.add(info);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return retlist;
	}

	/**
	 * 根据deptId获取当前idDept的部门信息
	 * 
	 * @param context
	 * @param deptId
	 * @return
	 */
	public static DeptInfo getDeptInfo(Context context, String deptId) {
		// Stays null when the id matches no row for this user or the query fails.
		DeptInfo info = null;
		Cursor cursor = null;
		try {
			StringBuilder buf = new StringBuilder("dept_id");
			buf.append(" = ?");
			String selection = buf.toString();
			selection = selection + " and " + "ower_id" + " = " + Account2.getUserId();
			cursor = context.getContentResolver().query(ProviderUris.enterpriseArchitectureUri, null, selection, new String[] { deptId }, null);

			// Only the first matching row is used, even if more rows match.
			if (cursor != null && cursor.moveToFirst()) {
				info = new DeptInfo();

				info.setDeptId(cursor.getLong(cursor.getColumnIndex("dept_id")));
				info.setDeptName(cursor.getString(cursor.getColumnIndex("dept_name")));
				info.setOrgId(cursor.getLong(cursor.getColumnIndex("enterprise_id")));
				info.setParentDeptId(cursor.getLong(cursor.getColumnIndex("parent_dept_id")));
				info.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return info;
	}

	/**
	 * 根据orgId获取机构信息
	 * 
	 * @param context
	 * @param orgId
	 * @return
	 */
	public static OrgInfo getOrgInfo(Context context, String orgId) {
		OrgInfo info = null;
		Cursor cursor = null;
		try {
			StringBuilder buf = new StringBuilder("org_id");
			buf.append("=?");
			String selection = buf.toString();
			selection = selection + " and " + "ower_id" + " = " + Account2.getUserId();
			// Queries the same enterprise table as getAllOrgs, narrowed to one org id bound as an
			// argument.
			cursor = context.getContentResolver().query(ProviderUris.enterpriseUri, null, selection, new String[] { orgId }, null);

			if (cursor != null && cursor.moveToFirst()) {
				info = new OrgInfo();

				// org_id is read as a string and parsed to a long here, while getAllOrgs reads it
				// with getLong.
				info.setOrgId(Long.parseLong(cursor.getString(cursor.getColumnIndex("org_id"))));
				info.setOrgName(cursor.getString(cursor.getColumnIndex("org_name")));
				info.setObjectId(cursor.getString(cursor.getColumnIndex("org_log")));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return info;
	}

	/**
	 * 获取机构名称 其中orgId机构id
	 * 
	 * @param orgId
	 * @return
	 */
	public static String getOrgName(Context context, String orgId) {
		// Starts empty and is returned unchanged when orgId is null or empty.
		String orgName = "";
		if (!TextUtils.isEmpty(orgId)) {
			SharedPreferences orgNamePre = context.getSharedPreferences("orgName", Context.MODE_PRIVATE);
			// Looks up a name cached under the org id in the "orgName" preferences file. Only an
			// empty or missing entry falls through to the provider query.
			orgName = orgNamePre.getString(orgId, "");

			if (TextUtils.isEmpty(orgName)) {
				// The provider result is not written back to the preferences, so every cache miss
				// queries the provider again.
				OrgInfo info = EnterpriseUtil.getOrgInfo(context, orgId);
				if (info != null) {
					orgName = info.getOrgName();
				}
			}
		}

		return orgName;
	}

	/**
	 * 判断当前部门下是否包含子部门
	 * 
	 * @param context
	 * @param deptId
	 * @return
	 */
	public static boolean hasSubDepts(Context context, String deptId) {
		boolean isContains = false;
		// A null or empty id returns false without running a query.
		if (TextUtils.isEmpty(deptId)) return isContains;
		Cursor cursor = null;

		try {
			StringBuilder buf = new StringBuilder("parent_dept_id");
			buf.append(" = ?");
			String selection = buf.toString();
			selection = selection + " and " + "ower_id" + " = " + Account2.getUserId();
			// Returns true as soon as any department row has deptId as its parent_dept_id. Only
			// direct children are matched, not deeper levels.
			cursor = context.getContentResolver().query(ProviderUris.enterpriseArchitectureUri, null, selection, new String[] { deptId }, null);

			if ((cursor != null && cursor.moveToFirst())) {
				isContains = true;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return isContains;
	}

	/**
	 * 判断当前部门下是否包含人
	 * 
	 * @param context
	 * @param deptId
	 * @return
	 */
	public static boolean hasAddressesInDept(Context context, String deptId) {
		boolean isContains = false;
		if (TextUtils.isEmpty(deptId)) return isContains;
		Cursor cursor = null;
		try {
			// Matches contact rows whose dept_id equals deptId for the current user. One row is
			// enough to return true.
			String[] selectionArgs = new String[] { deptId };
			StringBuilder buf = new StringBuilder("dept_id");
			buf.append(" = ?");
			buf.append(" and ");
			buf.append("ower_id");
			buf.append(" = ");
			buf.append(Account2.getUserId());
			String selection = buf.toString();
			cursor = context.getContentResolver().query(ProviderUris.enterpriseContactUri, null, selection, selectionArgs, null);

			if ((cursor != null && cursor.moveToFirst())) {
				isContains = true;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return isContains;
	}

	/**
	 * 判断当前部门(除去子部门)下是否包含人
	 * 
	 * @param context
	 * @param deptId
	 * @return
	 */
	public static boolean hasAddressesInDeptAlt(Context context, String deptId) {
		boolean isContains = false;
		if (TextUtils.isEmpty(deptId)) return isContains;
		Cursor cursor = null;
		try {
			// Matches on dept_id alone, exactly as hasAddressesInDept does. The extra space after
			// the placeholder does not change the query.
			String[] selectionArgs = new String[] { deptId };
			StringBuilder buf = new StringBuilder("dept_id");
			buf.append(" = ? ");
			buf.append(" and ");
			buf.append("ower_id");
			buf.append(" = ");
			buf.append(Account2.getUserId());
			cursor = context.getContentResolver().query(ProviderUris.enterpriseContactUri, null, buf.toString(), selectionArgs, null);

			if ((cursor != null && cursor.moveToFirst())) {
				isContains = true;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return isContains;
	}

	/**
	 * 根据mobile号码判断当前通信录中是否包含该人
	 * 
	 * @param context
	 * @param phoneNumber
	 * @param deptId
	 *            //可以为空或者为"0",则忽略多余条件
	 * @return
	 */
	public static boolean hasAddressByMobile(Context context, String phoneNumber, String deptId) {
		boolean isContains = false;
		// An empty number returns false without running a query.
		if (TextUtils.isEmpty(phoneNumber)) return isContains;

		Cursor cursor = null;
		try {
			String[] selectionArgs = new String[] { phoneNumber };
			StringBuilder buf = new StringBuilder("mobile_no");
			buf.append(" = ? ");

			// The department filter is added only when deptId is neither empty nor "0". For
			// example, deptId "0" searches every department for the number.
			if (!TextUtils.isEmpty(deptId) && !deptId.equals("0")) {
				buf.append(" and ");
				buf.append("dept_id");
				buf.append(" = ?");
				// Argument order must follow the placeholders: the mobile number first, then the
				// department id.
				selectionArgs = new String[] { phoneNumber, deptId };
			}

			String selection = buf.toString();
			selection = selection + " and " + "ower_id" + " = " + Account2.getUserId();
			cursor = context.getContentResolver().query(ProviderUris.enterpriseContactUri, null, selection, selectionArgs, null);

			if ((cursor != null && cursor.moveToFirst())) {
				isContains = true;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return isContains;
	}
}
