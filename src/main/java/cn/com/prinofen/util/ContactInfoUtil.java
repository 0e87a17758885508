/*
 * Decides how a contact relates to the current user, which call types may be offered to it, and
 * loads contact images. getInfoType looks the contact up in the blacklist and contact providers,
 * first by user id and then by sid. It reduces the matching row to a numeric type code and hands
 * that code to a callback together with the open cursor. That code is the mContactInfoType taken
 * by supportsVideoCall, supportsPrinofenCall and supportsVoip, which combine it with phone-format
 * checks, provider lookups and carrier checks. loadThumbPortrait and displayPicture fill in
 * ImageDisplayOptions for ImageDisplayer; once a portrait has loaded, content observers are asked
 * to refresh.
 */
package cn.com.prinofen.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.analytics.MobileNumberChecker;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.ImageLoadingListener2;

import java.io.File;

public class ContactInfoUtil {

	/**
	 * Key formed from the class name, giving
	 * "cn.com.prinofen.util.ContactInfoUtil.CONTACT_INFO_TYPE".
	 */
	public static final String CONTACT_INFO_TYPE_KEY = ContactInfoUtil.class.getName()+".CONTACT_INFO_TYPE";

	private static ContactInfoUtil instance = null;

	private ContactInfoUtil() {
		super();
	}

	/**
	 * Creates the single shared instance lazily on the first call; the class keeps no per-instance
	 * state, so every caller gets the same behaviour.
	 */
	public static ContactInfoUtil getInstance() {
		if (instance == null) {
		  instance = new ContactInfoUtil();
		}
		return instance;
	}

	/**
	 * Resolves the contact info type (3 blacklisted, 5 no basic service,
	 * 1 buddy, 2 other, -1 not found) and hands it with the cursor to the callback.
	 */
	public void getInfoType(final Context context, String userId, String sid, final InfoTypeCallback callback) {
		int contactInfoType = -1; 
		PrinofenLog.debug("ContactInfoUtil", "@ getInfoType----------mUserId="+userId);
		PrinofenLog.debug("ContactInfoUtil", "@ getInfoType----------mSid="+sid);
				
		Cursor cursor = null;
		// User id takes precedence: when it is non-empty and its query returns a cursor, the sid
		// branch below is skipped because cursor is no longer null.
		if (!TextUtils.isEmpty(userId)) {
			cursor = context.getContentResolver().query(ProviderUris.blacklistUri, null, "user_id = ?", new String[] { userId },null);
			// A blacklist hit keeps the blacklist cursor open for the callback and fixes the type
			// at 3; otherwise that cursor is closed and replaced by the contact lookup.
			if (cursor != null && cursor.getCount() > 0){
				contactInfoType = 3;
			}else{
				if(cursor!=null){
					cursor.close();
				}
				cursor = context.getContentResolver().query(ProviderUris.contactUri, null, "user_id = ? ", new String[] { userId },null);
			}
		}
		// The sid lookup runs only when the user id was empty or its provider query returned null.
		if (cursor == null && !TextUtils.isEmpty(sid)) {
			cursor = context.getContentResolver().query(ProviderUris.blacklistUri, null,"sid = ?", new String[] { sid },null);
			if (cursor != null && cursor.getCount() > 0){
				contactInfoType = 3;
			}else{
				if(cursor!=null){
					cursor.close();
				}
				cursor = context.getContentResolver().query(ProviderUris.contactUri, null, "sid = ? ", new String[] { sid },null);
			}
		}
		// An empty contact cursor fails moveToFirst and leaves the type at -1. Mapping:
		// contact_status 4 gives 3; status 1 gives 5 if basic_service_status is 0, else 1; any
		// other status gives 5 or 2 the same way. Example: status 1 with service status 2 yields
		// 1, and status 0 with service status 0 yields 5.
		if (contactInfoType != 3 && cursor != null && cursor.moveToFirst()) {
			int cs = cursor.getInt(cursor.getColumnIndex("contact_status"));
			int bss = cursor.getInt(cursor.getColumnIndex("basic_service_status"));
			PrinofenLog.debug("ContactInfoUtil", "--getInfoType()--0:toBeVerify 1:buddy 2:rejected 3:stranger--contactStatus="+ cs + "--");
			if (cs == 4) {
				contactInfoType = 3;
			} else if (cs == 1) {
				if (bss == 0) {
					contactInfoType = 5;
				} else {
					contactInfoType =  1;
				}
			} else {
				if (bss == 0) {
					contactInfoType = 5;
				} else {
					contactInfoType =  2;
				}
			}
		}
		// The cursor is passed on unclosed and may be null, a blacklist cursor, or a contact
		// cursor positioned on its first row, so the callback is responsible for closing it.
		callback.onInfoTypeBack(contactInfoType,cursor);
	}

	public interface InfoTypeCallback{
		public void onInfoTypeBack(int contactTypeInfo,Cursor cursor);
	}

	/**
	 * Load portrait
	 */
	public void loadThumbPortrait(final Context context, final String path,String tag, final View view, boolean defaultRes) {
		PrinofenLog.info("loadThumbProtrait", "loadThumbProtrait loadBigBitmap"+path +"~~ crc= "+tag);		
		// The portrait endpoint is the configured portrait-url for the current sid plus a fixed
		// page path; the full request URL, including the tag, comes from buildPortraitUrl.
		String portraitServerUrl = ConfigReader.getConfigValue(context,Account2.getSid(),"portrait-url", null)+ "hds/GetPortrait.aspx?";
		String url = PrinofenConfig.buildPortraitUrl(portraitServerUrl,path, tag);
		File imageFileDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		ImageDisplayOptions options = new ImageDisplayOptions();
		// The cache key is the public portrait directory, while options.url is the endpoint plus
		// the path without the tag.
		options.key = imageFileDir.getAbsolutePath();
		options.url = portraitServerUrl+path;
		options.path = path;
		options.tag = tag;
		options.loadingResId = 0;
		options.useCache = true;
		options.listener = new ImageLoadingListener2() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, String failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
				// Posting to the main looper runs the notifications on the UI thread whatever
				// thread delivers completion. They make observers of recent conversations, the
				// message view and contacts reload and pick up the new portrait.
				new Handler(Looper.getMainLooper())
						.post(new Runnable() {
							@Override
							public void run() {
								ContentResolver contentResolver = context.getContentResolver();
								contentResolver.notifyChange(ProviderUris.recentConversationUri, null);
								contentResolver.notifyChange(ProviderUris.messageViewUri, null);
								contentResolver.notifyChange(ProviderUris.contactUri, null);
							}
						});
			}

			@Override
			public void onLoadingProgressChanged(int current, int total) {
			}
		};
		// defaultRes selects the contact icon as placeholder; otherwise -1 is passed as the
		// resource id.
		if(defaultRes){
			ImageDisplayer.displayImage(context, url, view, options, R.drawable.default_icon_contact);
		}else{
			ImageDisplayer.displayImage(context, url, view, options, -1);
		}
	}

	/**
	 * Load picture from url
	 */
	public void displayPicture(Context context, String path, ImageView view) {
		ImageDisplayOptions options = new ImageDisplayOptions();
		// Pictures are cached under the public beside directory and show group_data_pic_bg as
		// placeholder.
		options.key = PrinofenConfig.getPublicDir(PrinofenConfig.besideDir).getAbsolutePath();
		options.url = path;
		ImageDisplayer.displayImage(context, path, view, options,R.drawable.group_data_pic_bg);
	}

	
	/**
	 * Whether a video call can be offered for the contact
	 */
	public boolean supportsVideoCall(Context context,int mContactInfoType,String mPhone,String mCarrier){
		boolean shouldSupportVideoCall = false;
		// Non-subscribers never get video calls, whatever the contact type.
		if(!VoipCallHelper.isCmccSubscriber(context))return false;
		
		// After prefix stripping, the pattern accepts 11 digits that start with 1 followed by 3 to
		// 8, e.g. 13812345678. A missing or non-matching number lets every type except 2 fall back
		// to the carrier string.
		if (TextUtils.isEmpty(mPhone) || !RegexUtil.matches("^[1][3-8]\\d{9}$", PhoneUtils.stripPrefix(mPhone))) {
			if (2 != mContactInfoType) {
				shouldSupportVideoCall = NetworkUtil.isCmccCarrier(mCarrier);
			}
		} else {
			// For a mobile number the checks run in order and stop at the first true, so type 1
			// skips both NetworkUtil lookups and type 5 skips only isContactPhone.
			if (1 == mContactInfoType) {
				shouldSupportVideoCall = true;
			} else if (NetworkUtil.isBuddyPhone(context, mPhone)) {
				shouldSupportVideoCall = true;
			} else if (5 == mContactInfoType) {
				shouldSupportVideoCall = true;
			} else if (NetworkUtil.isContactPhone(context, mPhone)) {
				shouldSupportVideoCall = true;
			}
		}
		return shouldSupportVideoCall;
	}

	/**
	 * Whether a prinofen call can be made to the contact
	 */
	public boolean supportsPrinofenCall(Context context,int mContactInfoType,String phone,String carrire){
		PrinofenLog.debug("PrinofenCall", "mContactInfoType = "+mContactInfoType + "; phone = "+phone + "; carrier = "+carrire);
		// Blacklisted contacts (type 3) are refused before any lookup.
		if (3 == mContactInfoType) {
			return false;
		} else {
			if (!TextUtils.isEmpty(phone)) {
				Cursor cursorTmp = null;
				try {
					// A number found among system contacts is decided by the carrier check alone;
					// the finally block still closes the cursor after the return.
					cursorTmp = context.getContentResolver().query(ProviderUris.systemContactUri, null, "phone = ? ", new String[] { phone }, null);
					if (cursorTmp != null && cursorTmp.getCount() > 0) {
						return VoipCallHelper.isCmccForCall(context, phone, carrire);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursorTmp != null) {
						cursorTmp.close();
						cursorTmp = null;
					}
				}

				try {
					// Enterprise contacts are limited to rows whose ower_id is the current user's
					// id, matched on mobile_no.
					String selection = "ower_id = " + Account2.getUserId();
					cursorTmp = context.getContentResolver().query(ProviderUris.enterpriseContactUri, null,
							"mobile_no = ? and " + selection,
									new String[] { phone }, null);
					if (cursorTmp != null && cursorTmp.getCount() > 0) {
						return VoipCallHelper.isCmccForCall(context, phone, carrire);
					}
				} catch (Exception e) {
					// lookup failure falls back to the type check below
				} finally {
					if (cursorTmp != null) {
						cursorTmp.close();
						cursorTmp = null;
					}
				}
			}

			// Without a matching contact row, only type 1 and type 5 contacts reach the carrier
			// check; any other type, including -1, is refused.
			if (1 == mContactInfoType
					|| 5 == mContactInfoType) {
				return VoipCallHelper.isCmccForCall(context, phone, carrire);
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Whether a voip call can be made to the contact
	 */
	public boolean supportsVoip(Context context, int mContactInfoType, String phone) {
		// A non-empty number that fails the mobile pattern after prefix stripping is refused
		// outright, e.g. a landline; an empty number goes on to the type checks.
		if (TextUtils.isEmpty(phone) || RegexUtil.matches("^[1][3-8]\\d{9}$", PhoneUtils.stripPrefix(phone))) {
			if (3 == mContactInfoType) {
				return false;
			}

			// Type 4 needs the callee to be a voip phone according to NetworkUtil, plus the
			// current user's own mobile_no from the user table; an empty own number refuses.
			if (4 == mContactInfoType) {
				if (!TextUtils.isEmpty(phone) && NetworkUtil.isVoipPhone(context, phone)) {
					Cursor cursor = null;
					String number = "";
					try {
						cursor = context.getContentResolver().query(ProviderUris.userUri, null, "_id=?", new String[] { String.valueOf(Account2.getUserId()) }, null);
						if (cursor != null && cursor.moveToFirst()) {
							number = cursor.getString(cursor.getColumnIndex("mobile_no"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
					if (TextUtils.isEmpty(number)) {
						return false;
					}

					// If the user's own number passes the mobile-number check the call is allowed;
					// otherwise the callee's number is checked the same way, both parsed as long
					// values.
					if (MobileNumberChecker.isAnyMobileNumber(context, Long.parseLong(number))) {
						return true;
					}

					if (!MobileNumberChecker.isAnyMobileNumber(context, Long.parseLong(number)) && MobileNumberChecker.isAnyMobileNumber(context, Long.parseLong(phone))) {
						return true;
					}

					return false;
				} else
					return false;
			}

			// Type 5 re-validates the stripped number and refuses a non-empty one that misses the
			// pattern; any other type that got past the checks above is allowed.
			if (5 == mContactInfoType) {
				String telValidate = PhoneUtils.stripPrefix(phone);
				if (!TextUtils.isEmpty(telValidate) && !RegexUtil.matches("^[1][3-8]\\d{9}$", telValidate)) {
					return false;
				}
			}

			return true;
		} else {
			return false;
		}
	}
}
