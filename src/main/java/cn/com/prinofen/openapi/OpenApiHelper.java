/*
 * Receives share requests from other apps and turns them into outgoing messages.
 * handleIncomingIntent rebuilds a MediaMessage from the intent's MSG_CONTENT bundle and shows a
 * confirmation dialog chosen by its type: 1 for text, 2 for image, 8 for location. The share
 * button calls sendOfflineMessage, which builds a send intent for the app service, and either
 * button can end the activity through finishWithResult. In the other direction, startContentPicker
 * asks findComponent for a picker activity, matched by package and meta-data app id, and launches
 * it for a result. All methods are static and share no state beyond the log tag.
 */
package cn.com.prinofen.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.App;
import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.openapi.message.ImageObject;
import cn.com.prinofen.openapi.message.LocationObject;
import cn.com.prinofen.openapi.message.MediaMessage;
import cn.com.prinofen.openapi.message.TextObject;
import cn.com.prinofen.text.ImageUtil;
import cn.com.prinofen.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OpenApiHelper {

	/**
	 * Launches the picker for a result under requestCode. If findComponent returns null, the
	 * intent carries no explicit component and is resolved by its action alone. A launch failure,
	 * such as having no matching activity, is logged rather than thrown, so the caller then
	 * receives no result.
	 */
	public static void startContentPicker(Activity activity, String selfPkg, String sourcepkg, int requestCode) {
		Intent intent = new Intent("cn.com.prinofen.openapi.ACTION_GET_CONTENT");
		intent.setComponent(findComponent(activity,selfPkg, sourcepkg));
		try {
			activity.startActivityForResult(intent, requestCode);
		}
		// 如果无法获取Component
		catch (Exception e) {
			PrinofenLog.error(TAG, "Exception", e);
		}
	}

	/**
	 * 判断是否为飞信发送来的启动intent
	 */
	public static boolean isSetContentIntent(Intent intent) {
		// True only for a non-null intent whose action equals ACTION_SET_CONTENT exactly.
		return intent != null && "cn.com.prinofen.openapi.ACTION_SET_CONTENT".equals(intent.getAction());
	}

	private static final String TAG = "OpenApiConfig";

	/**
	 * REQ_SHARE_MESSAGE is passed through to sendOfflineMessage, where it becomes the conversation
	 * target. Without a MSG_CONTENT bundle, or for a type other than 1, 2 or 8, no dialog is shown
	 * and the activity is left as it is.
	 */
	public static void handleIncomingIntent(final Activity activity, Intent intent, final int REQ_SHARE_MESSAGE,
			final boolean finishOnDismiss) {
		PrinofenLog.debug(TAG, "intent = " + NetworkUtil.intentToString(intent));
		if (intent != null) {
			String appId = intent.getStringExtra("cn.com.prinofen.openapi.APP_ID");
			String appName = intent.getStringExtra("APPNAME");
			intent.getIntExtra("VERSION_CODE", -1);
			intent.getStringExtra("VERSION_NAME");
			intent.getStringExtra("PACKAGE_NAME");
			Bundle bundle = intent.getBundleExtra("MSG_CONTENT");
			if (bundle != null) {
				// The app id and name from the outer intent overwrite any values already inside
				// the bundle, so the rebuilt message carries what the intent itself declared.
				bundle.putString("cn.com.prinofen.openapi.APP_ID", appId);
				bundle.putString("APPNAME", appName);
				final MediaMessage content = MediaMessage.fromBundle(bundle);
				switch (content.getType()) {
				case 1:
					showTextShareDialog(activity, content, REQ_SHARE_MESSAGE, finishOnDismiss);
					break;
				case 8:
					showLocationShareDialog(activity, content, REQ_SHARE_MESSAGE, finishOnDismiss);
					break;
				case 2:
					showImageShareDialog(activity, content, REQ_SHARE_MESSAGE, finishOnDismiss);
					break;
				default:
					break;
				}
			}
		}
	}
	
	private static void showTextShareDialog(final Activity activity, 
			final MediaMessage content, final int requestCode, final boolean finishOnDismiss) {
		// The cast relies on MediaMessage.fromBundle having built type 1 as a TextObject.
		TextObject textObj = (TextObject) content.media;
		// 创建对话框
		View customView = LayoutInflater.from(activity).inflate(R.layout.openapi_share_message_text_alert, null);
		TextView textView = (TextView) customView.findViewById(R.id.openapi_shared_text);
		textView.setText(textObj.text);

		new AlertDialogF.AlertDialogBuilder(activity).setTitle(R.string.public_dialog_title).setView(customView)
		        .setPositiveButton(R.string.activity_openapi_share, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
				        sendOfflineMessage(activity, requestCode, content, finishOnDismiss);
			        }
		        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
				        // Cancel finishes the activity with result code 2 only when
				        // finishOnDismiss is set; otherwise just the dialog closes.
				        if (finishOnDismiss) {
				        	finishWithResult(activity, content, false);
				        }
			        }
		        }).show();
	}
	
	private static void showLocationShareDialog(final Activity activity,
	        final MediaMessage content, final int REQ_SHARE_MESSAGE, final boolean finishOnDismiss) {
		LocationObject locationObject = (LocationObject) content.media;
			// 创建对话框
		View customView = LayoutInflater.from(activity).inflate(R.layout.openapi_share_message_location_alert, null);
		TextView textView = (TextView) customView.findViewById(R.id.address);
		// An empty address leaves the layout's default text in place.
		if(!TextUtils.isEmpty(locationObject.address)) {
			textView.setText(locationObject.address);
		}
		
		new AlertDialogF.AlertDialogBuilder(activity).setTitle(R.string.public_dialog_title).setView(customView)
		        .setPositiveButton(R.string.activity_openapi_share, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
				        sendOfflineMessage(activity, REQ_SHARE_MESSAGE, content, finishOnDismiss);
			        }
		        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
				        if (finishOnDismiss) {
				        	finishWithResult(activity, content, false);
				        }
			        }
		        }).show();
	}
	
	private static void showImageShareDialog(final Activity activity, 
			final MediaMessage content, final int requestCode, final boolean finishOnDismiss) {
		ImageObject imageObj = (ImageObject) content.media;
		Bitmap bitmap = null;
		// 创建对话框
		View customView = LayoutInflater.from(activity).inflate(R.layout.item_openapi_share_image, null);
		TextView desc = (TextView) customView.findViewById(R.id.desc);
		ImageView view = (ImageView) customView.findViewById(R.id.imgView_openapi);
		// A path that resolves inside this app's own data directory is cleared before any loading.
		// As a result, the dialog never loads such a file, and the sent message never carries that
		// path.
		if (!TextUtils.isEmpty(imageObj.path) && isInAppDataDir(activity, imageObj.path)) {
			imageObj.path = null;
		}
		// Inline bytes take priority over a path when both are present. A field whose image fails
		// to decode is set to null. Because content.media is this same object, the cleared field
		// is also absent from what sendOfflineMessage later sends.
		if (imageObj.bytes != null && imageObj.bytes.length > 0) {
			bitmap = ImageUtil.decodeBitmapFromBytes(imageObj.bytes);
			if(bitmap == null) {//图片不存在
				imageObj.bytes = null;
			}
		} else if(!TextUtils.isEmpty(imageObj.path)) {
			File imageFile = new File(imageObj.path);
			bitmap = ImageUtil.loadBitmap(imageFile);
			if(bitmap == null) {//图片不存在
				imageObj.path = null;
			}
		}
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		view.setBackgroundDrawable(drawable);
		// Only the title is shown; an empty title keeps the layout's default description text.
		if(!TextUtils.isEmpty(content.title)) {
			desc.setText(content.title);
		}

		new AlertDialogF.AlertDialogBuilder(activity).setTitle(R.string.public_dialog_title).setView(customView)
		        .setPositiveButton(R.string.activity_openapi_share, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
				        sendOfflineMessage(activity, requestCode, content, finishOnDismiss);
			        }
		        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
				        if (finishOnDismiss) {
				        	finishWithResult(activity, content, false);
				        }
			        }
		        }).show();
	}
	
	/**
	 * Compares canonical paths, which resolve '..' and symbolic links. For example, with dataDir
	 * /data/data/pkg, the path /data/data/pkg/../pkg/f becomes /data/data/pkg/f and matches.
	 * Appending the separator stops a sibling such as /data/data/pkgx from matching by prefix
	 * alone. If either path cannot be resolved, the method returns true, so the caller treats the
	 * path as private and drops it.
	 */
	private static boolean isInAppDataDir(Context context, String path) {
		try {
			String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			PrinofenLog.error(TAG, "IOException", e);
			return true;
		}
	}
	
	/**
	 * Derives the message's display text, then hands the message to the app service and optionally
	 * finishes the activity as sent.
	 */
	private static void sendOfflineMessage(Activity activity, int target, MediaMessage msg, boolean finishOnDismiss) {
		Intent intent = null;
		String text = null;
		// The type-based fallback applies only when both title and description are empty. It uses
		// the text itself, a fixed image string, or a location string formatted with the address.
		if(TextUtils.isEmpty(msg.title) && TextUtils.isEmpty(msg.description)) {
			switch (msg.getType()) {
			case 1:
				text = ((TextObject)msg.media).text;
				break;
			case 2:
				text = activity.getString(R.string.activity_openapi_sent_image);
				break;
			case 8:
				LocationObject locationObject = (LocationObject) msg.media;
				String address = locationObject.address;
				text = activity.getString(R.string.tips_location, address);
				// These writes change msg before msg.toBundle() runs below. The sent bundle
				// therefore carries the coordinates as the title (latitude 31.2 and longitude
				// 121.5 give "31.2,121.5") and the address as the description.
				msg.title = locationObject.latitude + "," + locationObject.longitude;
				msg.description = address;
				break;
			default:
				break;
			}
		} else if(!TextUtils.isEmpty(msg.title) && !TextUtils.isEmpty(msg.description)) {
			text = msg.title + "\r\n" + msg.description;
		} else if(!TextUtils.isEmpty(msg.title)) {
			text = msg.title;
		} else if(!TextUtils.isEmpty(msg.description)) {
			text = msg.description;
		}
		
		intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
		// The request code passed in from handleIncomingIntent is sent as the conversation target,
		// written as a decimal string.
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(target));
		intent.putExtra("cn.com.prinofen.logic.MessageOpenApiLogic.EXTRA_OBJECT_CONTENT_VALUE", text);
		// The message's own keys are merged in alongside the display text. The service thus
		// receives the text under its separate key plus every field of the message and its media
		// payload.
		intent.putExtras(msg.toBundle());
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/object");
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.MESSAGE_MEDIA_SELF", false);
		((App) activity.getApplication()).startPrinofenService(intent);
		
		// The activity is finished as sent right after the intent is handed off; no delivery
		// outcome is awaited.
		if(finishOnDismiss)finishWithResult(activity, msg, true);
	}
	
	/**
	 * Returns to the calling app with result code 1 when sent and 2 when canceled. The result also
	 * carries a localized status text and, for a non-null message, its guid.
	 */
	private static void finishWithResult(Activity activity, MediaMessage content, boolean sent) {
		Intent intent = new Intent();
		if (content != null) {
			intent.putExtra("MSG_GUID", content.guid);
		}

		intent.putExtra("RESULT_MSG",
		        activity.getString(sent ? R.string.activity_openapi_sent : R.string.activity_openapi_canceled));
		activity.setResult(sent ? 1 : 2, intent);
		activity.finish();
	}
	
	/**
	 * 根据源包名，检查飞信中是否存在可以处理该Intent的Component,并判断是符合要求的来源
	 */
	public static ComponentName findComponent(final Context context, final String selfApp, final String appid) {
		// Queries every activity that answers ACTION_GET_CONTENT and scans the results from last
		// to first. Only entries whose package equals selfApp are considered. An entry matches
		// when appid is non-empty and equals the APP_ID string in selfApp's application meta-data,
		// and the first match in that order is returned. An empty query, no match, missing
		// meta-data or an unknown package all yield null.
		ComponentName componentName = null;
		Intent intent = new Intent();
		intent.setAction("cn.com.prinofen.openapi.ACTION_GET_CONTENT");
		PackageManager packageManager = context.getApplicationContext().getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		if (list != null) {
			List<String> mvList = null;
			
			if (list.size() > 0) {
				mvList = new ArrayList<String>();
			}else {
				return null;
			}
			try {
				String packageName = null;
				for (int i = list.size() - 1; i >= 0; i--) {
					packageName = list.get(i).activityInfo.packageName;
					ApplicationInfo appInfo =null;
					if (selfApp.equals(packageName) ) {
						appInfo = packageManager.getApplicationInfo(selfApp, PackageManager.GET_META_DATA);
						if (appInfo == null || appInfo.metaData == null) {
							continue;
						}

						if (!TextUtils.isEmpty(appid) && appid.equals(appInfo.metaData.getString("cn.com.prinofen.openapi.APP_ID"))) {
							componentName = new ComponentName(packageName, list.get(i).activityInfo.name);
							break;
						}
					}
				}
				return componentName;
				
			} catch (PackageManager.NameNotFoundException e) {
				PrinofenLog.error(TAG, "NameNotFoundException", e);
			}finally{
				// The query result is cleared once the scan ends; the returned ComponentName holds
				// its own copies of the names.
				if(list!=null)list.clear();
				if(mvList!=null)mvList.clear();
			}
		}
		return null;
	}
}
