/*
 * Stores the context and initializes SciSys with the package name, logging the int result;
 * isVersionChanged here always returns false.
 */
package com.huawei.rcs.clientex;

import android.content.Context;
import android.util.Log;

import com.huawei.sci.SciSys;

public class ClientApi {
	
	private static Context mContext;
	
	public static void init(Context cx, String packageName) {
		
		mContext = cx;
		int ret = SciSys.init(mContext, packageName);		
		Log.d("ClientApi.init", "the result of sci_sys.init is " + ret);
		
	}
	
	public static final String SDK_VERSION = "1.3.130219.xxxx";
	
	public static boolean isVersionChanged() { return false; }
}
