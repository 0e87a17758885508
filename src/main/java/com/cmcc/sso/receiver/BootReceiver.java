/*
 * Starts a service each time a broadcast arrives. The service is started through a
 * BootReceiverDao, which is created reflectively from a class looked up by name with getClass and
 * kept in a field for later broadcasts.
 */
package com.cmcc.sso.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cmcc.security.CmccInterface;

public class BootReceiver extends BroadcastReceiver {
	private static final String SERVICE_UTIL = "com.cmcc.sso.utils.ServiceUtils";
	private BootReceiverDao dao = null;
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("CMCC_SSO", "SsoJar BootReceiver:intent.getAction=" + intent.getAction());
		if(dao == null){
			Class<?> cls = CmccInterface.getClass(context, SERVICE_UTIL);
			try {
				dao = (BootReceiverDao) cls.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure to instantiate or cast the class ends this broadcast without
				// starting anything; dao stays null, so the next broadcast tries again.
				return;
			}
		}
		if (dao != null) {
			dao.startService(context);
			Log.d("CMCC_SSO", "dao is not null");
		} else {
			Log.d("CMCC_SSO", "dao is null!");
		}
	}

}
