/*
 * Sends push events to client apps over Messenger IPC, keyed by app id. Each callback looks up the
 * app's Messenger in AoeService.sessionMap; if it is found, the callback fills a Bundle and sends
 * a Message whose what code marks the event (5 notification, 2 token, 8 post result, 25 error). If
 * it is missing, notification, token and post events go to persistAndWakeup, which stores them and
 * broadcasts a rebind request, while errors are dropped. No method here calls parseKeyValues.
 */
package com.cmcc.aoe.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.cmcc.aoe.AoeService;
import com.cmcc.aoe.store.AoeServiceInfo;
import com.cmcc.aoe.store.PushAppRegistry;
import com.cmcc.aoe.store.PushMessage;
import com.cmcc.aoe.store.PushMessageStore;

import java.io.UnsupportedEncodingException;

/**
 * <p>
 * <b>Description：</b><br>
 * Delivers push events to the bound client app's messenger. When the app has
 * no messenger registered, the event is persisted and the app is asked to
 * rebind.
 * </p>
 */
public final class CallbackDispatcher {

	/**
	 * Turns "(a,1);(b,2)" into {{"a","1"},{"b","2"}} and returns null for null input. Every entry
	 * must contain a comma, or reading element 1 throws.
	 */
	public static String[][] parseKeyValues(String str) {
		if (str == null) {
			return null;
		} else {
			String[][] pams = new String[str.split(";").length][2];

			// each entry looks like "(key,value)": strip the surrounding brackets
			for (int i = 0; i < pams.length; i++) {
				// The key is the first comma piece, trimmed, without its first character, so " (a"
				// becomes "a".
				pams[i][0] = str.split(";")[i].split(",")[0]
						.trim()
						.substring(1);
				// The value is the second comma piece, trimmed, without its last character, so "1)
				// " becomes "1".
				pams[i][1] = str.split(";")[i].split(",")[1]
						.trim()
						.substring(
								0,
								str.split(";")[i].split(",")[1].trim().length() - 1);

			}

			return pams;
		}
	}

	/**
	 * The type argument reaches only the persisted record, because the Bundle sent to a bound app
	 * has no type key.
	 */
	public static void callbackNotify(Context cont, String appid, int PushType, String PushProperty, String type,
                                      byte[] data, String msgId, String taskId) throws RemoteException {
        Log.showTestInfo("ProcessorUtil", "callbackNOTI----------0");
		Messenger messenger = (Messenger) AoeService.sessionMap.get(appid);
        Log.showTestInfo("ProcessorUtil", "callbackNOTI----------1");
		if (messenger == null) {
            Log.showTestInfo("ProcessorUtil", "callbackNOTI----------2");
			// PushType is stored as its decimal string.
			persistAndWakeup(cont, appid, type, data, PushProperty, String.valueOf(PushType),  msgId, taskId);
            Log.showTestInfo("ProcessorUtil", "callbackNOTI----------3");
		} else {
            Log.showTestInfo("ProcessorUtil", "callbackNOTI----------4");
            // A null payload is delivered as an empty string.
            String strData = "";
            if (data != null) {
                try {
                    strData = new String(data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            Log.showTestInfo("ProcessorUtil", "callbackNOTI-----------5");
			final Bundle bundle = new Bundle();
			bundle.putString("appid", appid);
			bundle.putInt("errorCode", 200);
			bundle.putString("notifyData", strData);
			bundle.putInt("PushType", PushType);
			bundle.putString("PushProperty", PushProperty);
			
			bundle.putString("msgId", msgId);
			bundle.putString("taskId", taskId);
			final Message m = Message.obtain(null,
					5, 0, 0);
			m.setData(bundle);
			messenger.send(m);
            Log.showTestInfo("ProcessorUtil", "callbackNOTI-----------6");
		}
	}

	/**
	 * Sends the token with what code 2 and errorCode 200.
	 */
	public static void callbackToken(Context cont, String appid, String type, String token, String taskId)
			throws RemoteException {
		Messenger messenger = (Messenger) AoeService.sessionMap.get(appid);
		if (messenger == null) {
			// The token must be non-null here, because it is stored as bytes in the platform
			// default charset.
			persistAndWakeup(cont, appid, type, token.getBytes(), null, null, null, taskId);
		} else {
			final Bundle bundle = new Bundle();
			bundle.putString("appid", appid);
			bundle.putInt("errorCode", 200);
			bundle.putString("token", token);
			bundle.putString("taskId", taskId);
			final Message m = Message.obtain(null,
					2, 0, 0);
			m.setData(bundle);
			messenger.send(m);
		}
	}

	/**
	 * Without a bound Messenger the error is neither stored nor resent.
	 */
	public static void callbackError(String appid, int nErrorCode)
			throws RemoteException {
		Messenger messenger = (Messenger) AoeService.sessionMap.get(appid);
		if (messenger != null) {
			final Bundle bundle4 = new Bundle();
			bundle4.putString("appid", appid);
			bundle4.putInt("errorCode", nErrorCode);
			final Message m4 = Message.obtain(null, 25, 0, 0);
			m4.setData(bundle4);
			messenger.send(m4);
		}
	}
	
	public static void callbackPost(Context cont, String appid, String type, byte[] data, String error)
			throws RemoteException {
		int statusCode = 0;
		// The status code is the error text after its first character, so "E400" gives 400. A
		// non-numeric remainder throws NumberFormatException, and a null or one-character error
		// leaves 0.
		if(error != null && error.length() > 1){
			 statusCode = Integer.valueOf(error.substring(1, error.length()));
		}
		
		Messenger messenger = (Messenger) AoeService.sessionMap.get(appid);
		// Type must be non-null, and the persisted type is also upper case.
		type = type.toUpperCase();
		
		if (messenger == null) {
			persistAndWakeup(cont, appid, type, data, null, null, null, null);
		} else {
			// POSTSUCC and POSTFAILD send the same what-8 message and differ only in the status
			// code. The other types are only logged, and unknown types do nothing.
			if("POSTSUCC".equals(type)){
				Log.showTestInfo("ProcessorUtil", "POST appid " + appid);
				final Bundle bundle4 = new Bundle();
				bundle4.putString("appid", appid);
				bundle4.putInt("errorCode", statusCode);
				bundle4.putByteArray("postData", data);
				final Message m4 = Message.obtain(null,
						8, 0, 0);
				m4.setData(bundle4);
				messenger.send(m4);
				Log.showTestInfo("ProcessorUtil", "POST SUCCEED 200");
			}else if("POSTFAILD".equals(type)){
				final Bundle bundle = new Bundle();
				bundle.putString("appid", appid);
				bundle.putInt("errorCode", statusCode);
				bundle.putByteArray("postData", data);
				final Message m = Message.obtain(null,
						8, 0, 0);
				m.setData(bundle);
				messenger.send(m);
				Log.showTestInfo("ProcessorUtil", "POST FAILED 400");
			}else if("PSTASUCC".equals(type)){
				Log.showTestInfo("ProcessorUtil", "PSTA SUCCEED 210");
			}else if("PSTAFAILD".equals(type)){
				Log.showTestInfo("ProcessorUtil", "PSTA FAILED 410");
			}else if("MSG_UP_FULL".equals(type)){
				Log.showTestInfo("ProcessorUtil", "MSG UP FULL 500");
			}else if("NO_NETWORK".equals(type)){
				Log.showTestInfo("ProcessorUtil", "NO NETWORK 100");
			}else if("NETWORK_INVAILIDATE".equals(type)){
				Log.showTestInfo("ProcessorUtil", "NETWORK CONN UNAVAILABLE 110");
			}
		}
	}

	public static void persistAndWakeup(Context cont, String appid, String type, byte[] data,String PushProperty,
			String PushType, String msgId, String taskId) {
		PushMessage cif = new PushMessage();
		cif.setAppId(appid);
		cif.setData(data);
		cif.setType(type);
		cif.setPushProperty(PushProperty);
		cif.setMsgId(msgId);
		cif.setTaskId(taskId);
		cif.setPushType(PushType);
		cif.setProperty(PushProperty);
		// The event is saved even when the app id is not registered.
		PushMessageStore.getInstance(cont).save(cif);

		AoeServiceInfo dstApp = PushAppRegistry.getInstance(cont).findByAppId(appid);
		// The broadcast goes out only if the app is registered and the registry's first entry is
		// non-null, and setPackage limits it to that app.
		if (dstApp != null ) {
			if (PushAppRegistry.getInstance(cont).getFirst() != null) {
				Intent intent = new Intent("com.aoe.action.WAKEUP_APP_REBIND");
				intent.setPackage(dstApp.getPackageName());
				cont.sendBroadcast(intent);
				Log.d("ProcessorUtil", "wakeup send rebind>>>>>>>>>>>>>>>>>>>>>>>>>>>>> send intent");
			} else {
				Log.d("ProcessorUtil", "wakeup send rebind>>>>>>>>>>>>>>>>>>>>>>>>>>>>> first is null");
			}
		}
	}
}
