/*
 * Looks up contact info by user ids or mobile numbers through ContactInfoUtil and reduces the
 * first result row to a bit mask. Bit 1 is set when the permission text contains "identity=1", and
 * bit 2 is set when a mobile number is present. The number, carrier and info type go into static
 * fields shared by every caller, so the getters report the latest callback. The mask is returned
 * as it stands once getInfoType returns.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.database.Cursor;

import cn.com.prinofen.PrinofenLog;
import com.obvalin.util.StringUtils2;

/**
 * 查询联系人的权限与手机号信息
 */
public class OpenMobileUtil {
	
	private static Cursor resultCursor;
	
	private static String mobileNo = "";
	
	private static int infoType;
	
	private static String carrier = "";
	
	private static int permissionFlags = 0;
	
	/**
	 * @return 标记位：1 表示权限包含 identity=1，2 表示有手机号
	 */
	public static int queryPermissionFlags(Context context, String userIds, String mobileNos) {
		// Clears bits left over from an earlier query, so each call starts from 0.
		if (OpenMobileUtil.permissionFlags != 0) {
			OpenMobileUtil.permissionFlags = 0;
		}
		// With no context, or with both ids and numbers empty, this returns 0 without querying.
		if(context == null  || (StringUtils2.isEmpty(userIds) && StringUtils2.isEmpty(mobileNos))) {
			return permissionFlags;
		}
		ContactInfoUtil.getInstance().getInfoType(context, userIds, mobileNos, new ContactInfoUtil.InfoTypeCallback() {
			@Override
			public void onInfoTypeBack(int infoType, Cursor cursor) {
				OpenMobileUtil.resultCursor = cursor;
				OpenMobileUtil.infoType = infoType;
				// Only the first row of the cursor is read.
				if (resultCursor != null && resultCursor.moveToFirst()) {
					String permission = resultCursor.getString(resultCursor.getColumnIndex("permission"));
					mobileNo = resultCursor.getString(resultCursor.getColumnIndex("mobile_no"));
					carrier = resultCursor.getString(resultCursor.getColumnIndex("carrier"));
					PrinofenLog.log("OpenMobileUtil", "permission = " + permission + " ; mobileNo = " + mobileNo);
					if (!StringUtils2.isEmpty(permission) && permission.contains("identity=1")) {
						permissionFlags = permissionFlags | 1;
					}
					
					if (!StringUtils2.isEmpty(mobileNo)) {
						permissionFlags = permissionFlags | 2;
					}
				}
			}
		});
		
		return permissionFlags;
	}
	
	public static boolean hasMobileNoFlag(int flags) {
		// For example, 3 & 2 = 2 gives true, and 1 & 2 = 0 gives false.
		return (flags & 2) > 0;
	}
	
	public static String getMobileNo() {
		return mobileNo;
	}
	
	public static int getInfoType() {
		return infoType;
	}
	
	public static String getCarrier() {
		return carrier;
	}

}
