/*
 * Stores and reads user settings (picture auto-accept, picture scale, several notification
 * switches and the system message sender name) in the private "setting_config" shared preferences,
 * the same file client.ClientApi uses for its tips version and shortcut flag. Everything goes
 * through the context saved by initialApi, which must be called first. Each setter writes with
 * commit and does nothing while no context is set. Each getter returns, when ctx is null, the same
 * default it passes to SharedPreferences for a missing key, so a value read before and after init
 * agrees until something is written.
 */
package com.huawei.rcs.client;

import android.content.Context;

public class SettingsApi {
	/**
	 * Static and shared by all callers, so the last context given to initialApi wins; null until
	 * then.
	 */
	private static Context ctx;
	
	/**
	 * No null check: passing null turns every setter into a no-op and makes every getter return
	 * its default.
	 */
	public static void initialApi(Context c){
		ctx=c;
	}
	
	public static void setAutoAcceptPicture(boolean flag){
		if(ctx!=null){
			// commit writes synchronously on the calling thread; its boolean result is ignored, so
			// a failed write is not reported.
			ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE).edit().putBoolean("key_auto_accept_picture", flag).commit();
		}
	}
	
	public static boolean getAutoAcceptPicture(){
		if(ctx!=null){
			return ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE).getBoolean("key_auto_accept_picture", false);
		}else{
			return false;
		}
	}
	
	/**
	 * Any int is stored as given, with no range check; an unset key reads back as 0.
	 */
	public static void setPictureScale(int scale){
		if(ctx!=null){
			ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE).edit().putInt("key_picture_scale", scale).commit();
		}
	}
	
	public static int getPictureScale(){
		if(ctx!=null){
			return ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE).getInt("key_picture_scale", 0);
		}else{
			return 0;
		}
	}
	
	public static void setRequestNotify(boolean flag) {
		if (ctx != null) {
			ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE)
					.edit()
					.putBoolean("key_request_notify", flag)
					.commit();
		}
	}
	
	/**
	 * Defaults to true, so request notifications count as enabled until a setter stores false.
	 */
	public static boolean getRequestNotify() {
		if (ctx != null) {
			return ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE)
					.getBoolean("key_request_notify", true);
		} else {
			return true;
		}
	}
	
	public static void setRequestPopupNotify(boolean flag) {
		if (ctx != null) {
			ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE)
					.edit()
					.putBoolean("key_request_popup_notify", flag)
					.commit();
		}
	}
	
	public static boolean getRequestPopupNotify() {
		if (ctx != null) {
			return ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE)
					.getBoolean("key_request_popup_notify", true);
		} else {
			return true;
		}
	}
	
	public static void setRequestSoundNotify(boolean flag) {
		if (ctx != null) {
			ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE)
					.edit()
					.putBoolean("key_request_sound_notify", flag)
					.commit();
		}
	}
	
	public static boolean getRequestSoundNotify() {
		if (ctx != null) {
			return ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE)
					.getBoolean("key_request_sound_notify", true);
		} else {
			return true;
		}
	}
	
	public static void setRequestVibrateNotify(boolean flag) {
		if (ctx != null) {
			ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE)
					.edit()
					.putBoolean("key_request_vibrate_notify",
							flag).commit();
		}
	}
	
	public static boolean getRequestVibrateNotify() {
		if (ctx != null) {
			return ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE)
					.getBoolean("key_request_vibrate_notify",
							true);
		} else {
			return true;
		}
	}
	
	/**
	 * The key here differs in word order from the other request keys; setter and getter must keep
	 * using this exact string or stored values stop being found.
	 */
	public static void setRequestGroupChatNotify(boolean flag) {
		if (ctx != null) {
			ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE)
					.edit()
					.putBoolean("key_request_notify_group_chat",
							flag).commit();
		}
	}
	
	public static boolean getRequestGroupChatNotify() {
		if (ctx != null) {
			return ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE)
					.getBoolean("key_request_notify_group_chat",
							true);
		} else {
			return true;
		}
	}
	
	
	
	public static void setRequestDisplayNotify(boolean flag) {
		if (ctx != null) {
			ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE)
					.edit()
					.putBoolean("key_request_display_notify",
							flag).commit();
		}
	}
	
	public static boolean getRequestDisplayNotify() {
		if (ctx != null) {
			return ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE)
					.getBoolean("key_request_display_notify",
							true);
		} else {
			return true;
		}
	}
	
	public static void setSendRequestDisplayNotify(boolean flag) {
		if (ctx != null) {
			ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE)
					.edit()
					.putBoolean(
							"key_send_request_display_notify",
							flag).commit();
		}
	}
	
	public static boolean getSendRequestDisplayNotify() {
		if (ctx != null) {
			return ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE)
					.getBoolean(
							"key_send_request_display_notify",
							true);
		} else {
			return true;
		}
	}
	
	/**
	 * The parameter is the display name despite being called flag; passing null to putString
	 * removes the key, so the getter then falls back to "System Message".
	 */
	public static void setSystemIMName(String flag) {
		if (ctx != null) {
			ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE)
					.edit()
					.putString("key_im_sys_message_name",
							flag).commit();
		}
	}
	
	public static String getSystemIMName() {
		if (ctx != null) {
			return ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE)
					.getString("key_im_sys_message_name",
							"System Message");
		} else {
			return "System Message";
		}
	}
	
}
