/*
 * Shows a QR business card for a contact (type 0), a group (type 1) or a public account (type 2),
 * whose id, name, avatar uri and card details arrive as intent extras. onCreate binds the views,
 * sets up a title "more" button that starts disabled, and calls bindData, which fills the header
 * and asks a background action to create the QR code. A 200 status leads to downloading the image
 * into qrImg with the session credential as a cookie; any other status, or a failed download,
 * builds the code on the device instead. A completed download enables the more button and marks
 * the card as loaded, and the menu's save item needs that flag before it snapshots the card layout
 * to a PNG. The menu offers forwarding or sharing, saving and scanning, and which items appear
 * depends on whether the card is the user's own or a public account marked as a friend.
 */
package cn.com.prinofen.zxing.qrcode.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.ContactCardBuilder;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.ImageLoadingListener2;
import cn.com.prinofen.view.CircularImage;
import cn.com.prinofen.zxing.open.api.PrinofenQRCodeOpenApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * 我的二维码名片，
 * 
 */
public class QRBusinessCardActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Also used as a boolean extra key when the scanner is opened from the user's own card menu.
	 */
	public static final String TAG = "QRBusinessCardActivity";
	// 联系人和公众平台图片的显示
	private CircularImage userIcon;
	private ImageView qrImg;
	private ImageView userIconCenter;
	private ImageView outUserIconCenter;
	private TextView userName;
	private TextView userDecription;
	/**
	 * Id of the card's subject; compared with the logged-in user id to tell the user's own card
	 * apart, and sent as the user id of the QR request.
	 */
	private String createQRid;
	private String createQRuri;
	private String createQRcrc;
	/**
	 * Card kind read from the intent: 0 contact, 1 group, 2 public account; it picks the title,
	 * the analytics codes, the avatar config key and the menu layout.
	 */
	private int type;
	private String createQRname;

	private ImageButton mButtonSet;

	// Alertdialog 的用户点击限制
	public final int DIALOG_ITEM_SAVE_QR = 0;
	public final int DIALOG_ITEM_SCANS_QR = 1;
	/**
	 * Request code passed to startActivityForResult for every scanner launch from the menu.
	 */
	private final int REQUESTCODE = 10000;
	/**
	 * Kept as a field so onDestroy can replace the listener of the QR download options.
	 */
	private ImageDisplayOptions option;
	private boolean isSaved = false;
	private ProgressDialogF dialogF;
	/**
	 * Set true only in showText after a downloaded QR image completes; every save item in the menu
	 * checks it and does nothing while it is false.
	 */
	private boolean isLoadSucceeseed = false;
	/**
	 * Raw is_friend column text for a type 2 card; it stays null when no row matches, and only the
	 * text "true" (any case) turns on the share menu.
	 */
	private String isFriend;
	private String createQRNumberId;

	private TextView userNo;
	private String verify;
	private String cardTrade;
	private String cardSummary;
	// 二维码图片保存的目录
	private final String SAVE_DIR = Environment.getExternalStorageDirectory()
			+ "/DCIM/Camera/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_business_card_activity);
		userIcon = (CircularImage) findViewById(R.id.user_icon);
		qrImg = (ImageView) findViewById(R.id.qr_img);
		userIconCenter = (ImageView) findViewById(R.id.user_icon_center);
		outUserIconCenter = (ImageView) findViewById(R.id.out_user_icon_center);
		userName = (TextView) findViewById(R.id.user_name);
		userDecription = (TextView) findViewById(R.id.user_decription);
		userNo = (TextView) findViewById(R.id.user_no);

		// initTitle runs first because bindData's failure paths call setMoreButtonClick, which
		// needs mButtonSet.
		initTitle();
		bindData();

	}

	private void initTitle() {
		final View moreView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.button_more_mark, null);

		mButtonSet = (ImageButton) moreView.findViewById(R.id.id_more_mark);
		// The menu stays disabled until a QR image has finished downloading.
		setMoreButtonClick(false);
		this.requestWindowTitle(true, moreView);

	}

	private void forwardMyCardToFriend() {
		// The card text is built from the logged-in account, not from the intent extras, so this
		// forwards the user's own card whatever card is on screen.
		String content = ContactCardBuilder.buildCard(null,
				Account2.getNickName(), String.valueOf(Account2.getSid()),
				Account2.getMobileNo(), Account2.getUri());
		Intent intent = new Intent(this,
				cn.com.prinofen.activity.SelectContactsExpandActivity.class);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", content);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", content);
		// Content type 14 with MIME type "text/card" marks the message as a card rather than plain
		// text.
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE",
				14);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
				"text/card");
		intent.putExtra(
				"cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE",
				5);
		intent.putExtra(
				"cn.com.prinofen.util.fetionmessage.PrinofenMessageExtraConstant.EXTRA_TOAST_CONTENT",
				getResources().getString(R.string.activity_openapi_sent));
		// The picker is told not to resend this message.
		intent.putExtra("cn.com.prinofen.logic.IS_NEED_RESEND", false);
		startActivity(intent);
	}

	/**
	 * 点击确定分享到飞信
	 */
	private void sharePublicFriendToFriend() {
		Intent intent = new Intent(this,
				cn.com.prinofen.activity.SelectContactsExpandActivity.class);
		// Selection mode 3 and source 14 select the public-account sharing flow in the contact
		// picker, which gets the card fields read in bindData.
		intent.putExtra(
				"cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE",
				3);
		intent.putExtra(
				"cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE",
				14);

		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", createQRid);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_IDURI", createQRuri);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_NAME", createQRname);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_SUMMARY", cardSummary);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_TRADE", cardTrade);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_VERIFY", verify);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_OPACCOUNT",
				createQRNumberId);
		startActivity(intent);
	}

	/**
	 * Captures the whole card layout as it is drawn and writes it as a PNG on a worker thread. The
	 * file is named by the current milliseconds. An exception is printed and the failure toast is
	 * shown.
	 */
	private void saveFileQRImg() {
		final LinearLayout contentLayout = (LinearLayout) findViewById(R.id.layout);
		contentLayout.setDrawingCacheEnabled(true);
		contentLayout.buildDrawingCache();
		Bitmap cache = contentLayout.getDrawingCache();
		// The worker writes a copy, so the view's own cache is released here on the UI thread.
		final Bitmap bitmap = cache == null ? null : cache.copy(Bitmap.Config.ARGB_8888, false);
		contentLayout.setDrawingCacheEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					long currTime = System.currentTimeMillis();
					// isSaved is reset on the worker and read later on the main thread to pick the
					// toast.
					isSaved = false;
					if (bitmap != null) {

						// A second clock reading names the file; currTime is used only for the
						// timing log.
						String SaveImageName = System.currentTimeMillis()
								+ ".png";
						File file = new File(SAVE_DIR, SaveImageName);

						if (!file.exists()) {// 在sd卡中存储图片
							FileUtils2.createFile(file);
						}
						OutputStream outputStream = new FileOutputStream(file);
						try {
							bitmap.compress(Bitmap.CompressFormat.PNG, 100,
									outputStream);
							outputStream.flush();
						} finally {
							outputStream.close();
						}
						isSaved = true;
						// 发广播通知系统图库更新
						Intent mediaScanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = Uri.fromFile(file);
						mediaScanIntent.setData(uri);
						getApplicationContext().sendBroadcast(mediaScanIntent);
					}
					// The copy belongs to this worker alone, so it is recycled once written.
					if (null != bitmap && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
					PrinofenLog.debug(TAG, "保存图片耗时 ==== "
							+ (System.currentTimeMillis() - currTime));
				} catch (Exception e) {
					e.printStackTrace();
					isSaved = false;
				}
				// Toasts must be shown on the main thread, so the result is posted to the main
				// looper.
				new Handler(Looper.getMainLooper())
						.post(new Runnable() {

							@Override
							public void run() {
								if (isSaved) {
									DialogToasts
											.makeToast(
													getApplicationContext(),
													getResources()
															.getString(
																	R.string.saved_image_to_phone),
													Toast.LENGTH_SHORT)
											.show();

								} else {
									DialogToasts
											.makeToast(
													getApplicationContext(),
													getResources()
															.getString(
																	R.string.save_image_to_phone_failed),
													Toast.LENGTH_SHORT)
											.show();
								}

							}
						});

			}
		}).start();

	}

	@Override
	protected void onResume() {
		// The trace is recorded on every resume, before the base class resumes.
		BehaviorTally.recordTraceType(22, 160070103);
		super.onResume();
	}

	/**
	 * Fills the header from the intent, then either gives up (no id) or sends the QR creation
	 * action whose callback drives the rest of the loading; the progress dialog shown here is
	 * dismissed by whichever path ends the load.
	 */
	private void bindData() {
		// The dialog is created once and reused; it is shown only if not already visible.
		if (dialogF == null) {
			dialogF = new ProgressDialogF(QRBusinessCardActivity.this);
			dialogF.setMessage(R.string.activity_dg_getmember);
		}
		if (!dialogF.isShowing()) {
			dialogF.show();
		}

		Intent intent = getIntent();
		createQRid = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ID");
		createQRNumberId = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_NUMBER_ID");
		createQRname = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_NAME");
		createQRuri = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_URI");
		createQRcrc = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_CRC");
		cardSummary = intent
				.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_SUMMARY");
		cardTrade = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_TRADE");
		verify = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_VERIFY");
		PrinofenLog.debug(TAG, "createQRid == " + createQRid + ",,createQRuri === "
				+ createQRuri + ",== createQRname === " + createQRname);
		if (!TextUtils.isEmpty(createQRname)) {
			userName.setText(NameFormatter.format(createQRname));
		}
		type = intent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_URITYPE", 0);
		String decription = "";

		switch (type) {
		case 0:
			BehaviorTally.recordTrace(160080014);
			decription = getResources().getString(
					R.string.prinofen_qr_card_contact_and_publicplact_decription);
			// The user's own card is detected by comparing the id extra with the account's user id
			// as text; only then is the number line filled.
			if (!TextUtils.isEmpty(createQRid) && createQRid.equals(""
					+ Account2.getUserId())) {
				setTitle(getString(R.string.prinofen_business_my_card));

				int sid = Account2.getSid();
				// 飞信号未知时从本地数据库读取
				if (-1 == sid) {
					Cursor cursorSid = null;
					try {
						cursorSid = getContentResolver().query(
								ProviderUris.userUri, new String[] { "sid" },
								"_id = ?",
								new String[] { String.valueOf(Account2.getUserId()) },
								null);
						if (cursorSid != null && cursorSid.moveToFirst()) {
							sid = cursorSid.getInt(cursorSid.getColumnIndex("sid"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursorSid != null) {
							cursorSid.close();
						}
					}
				}
				userNo.setText("飞信号： " + sid);
			} else {
				setTitle(getString(R.string.prinofen_business_card));
			}
			break;

		case 1:
			BehaviorTally.recordTrace(160080018);
			decription = getResources().getString(
					R.string.prinofen_qr_card_pg_decription);
			setTitle(getString(R.string.prinofen_business_card));
			break;

		case 2:
			BehaviorTally.recordTrace(160080022);
			decription = getResources().getString(
					R.string.prinofen_qr_card_contact_and_publicplact_decription);
			setTitle(getString(R.string.prinofen_public_card));
			userNo.setText("公众帐号： " + createQRNumberId);
			Cursor cursorFriend = null;
			try {
				// Only is_friend is read from the matching public platform row; the row is matched
				// by open_sid equal to the card id.
				cursorFriend = getContentResolver()
						.query(ProviderUris.publicPlatformUri,
								new String[] {
										"is_friend",
										"user_id",
										"is_receive",
										"uri",
										"number_400",
										"mobile_no",
										"user_id",
										"impresa",
										"nick_name",
										"business" },
								"open_sid = ? ",
								new String[] { createQRid }, null);
				if (cursorFriend != null && cursorFriend.moveToFirst()) {
					isFriend = cursorFriend
							.getString(cursorFriend
									.getColumnIndex("is_friend"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursorFriend != null) {
					cursorFriend.close();
				}
			}
			break;

		default:
			break;
		}

		userDecription.setText(decription);
		// The header avatar is loaded only when an avatar uri was passed; the uri, type and crc
		// together decide which image is fetched.
		if (!TextUtils.isEmpty(createQRuri)) {
			getUserIcon(createQRuri, userIcon, type, createQRcrc);
		}

		// 生成二维码图片
		if (TextUtils.isEmpty(createQRid)) {
			PrinofenLog.debug(TAG, "createQRid is null");
			DialogToasts.makeToastFromResource(getApplicationContext(),
					R.string.activity_conversation_audio_to_text_server_busy,
					Toast.LENGTH_SHORT).show();
			if (dialogF.isShowing()) {
				dialogF.dismiss();
			}
			return;
		}

		final Intent requestIntent = new Intent(
				"cn.com.prinofen.logic.UserLogic.ACTION_CREATE_QR_CODE");
		requestIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_URITYPE", type);
		requestIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", createQRid);
		// 需要将屏幕的密度换算为手机所支持的密度
		float wei_resource = getResources().getDimension(R.dimen.create_qr_length);
		int wei = (int) NetworkUtil.convertDimension(getApplicationContext(),wei_resource);
		float hei_resource = getResources().getDimension(R.dimen.create_qr_wide);
		int hei =  (int) NetworkUtil.convertDimension(getApplicationContext(),hei_resource);
		requestIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_LENGTH", wei);
		requestIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_WIDE", hei);
		sendAction(requestIntent, new BaseActivity.ActionCallback() {

			@Override
			public void callback(Intent receivedIntent) {
				// A missing status code defaults to -1, so only an explicit 200 takes the download
				// path.
				int statusCode = receivedIntent.getIntExtra(
						"cn.com.prinofen.logic.UserLogic.CREATE_QR_STATUS_CODE", -1);
				if (statusCode == 200) {
					// 生成图片保存的目录
					File directory = PrinofenConfig
							.getPublicDir(PrinofenConfig.qrDir);
					// The QR directory is created here because getQRImg uses it as the download
					// cache directory.
					if (!directory.exists()) {
						directory.mkdirs();
					}

					// 获取生成的图片
					String URL = receivedIntent
							.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_PIC_URL");
					getQRImg(URL, receivedIntent);

				} else {
					PrinofenLog.debug("qrtrace", "The connection to the SERVER is failed."
							+ "(statusCode = " + statusCode
							+ " )Begin to create the QR image locally");
					createQRImageLocally(receivedIntent);
					return;
				}
			}
		});

	}

	/**
	 * 与服务器失败，直接动态
	 */
	private void createQRImageLocally(Intent requestIntent) {
		if (null != dialogF) {
			dialogF.dismiss();
		}
		PrinofenQRCodeOpenApi mQrcodeOpenApi = new PrinofenQRCodeOpenApi();
		Bitmap bitmap = null;
		try {
			// The encoded text is a fixed link prefix followed by Base64 (DEFAULT flags) of
			// "type=<type>&id=<user id>"; for type 2 and id 123 the encoded part is the Base64 of
			// "type=2&id=123". The wide extra is passed before the length extra, both defaulting
			// to 0.
			bitmap = mQrcodeOpenApi.createImageQR("http://qrcard.example/g/clzt/"
					+ Base64.encodeToString(
							("type="
									+ requestIntent.getIntExtra(
											"cn.com.prinofen.logic.UserLogic.EXTRA_URITYPE", 0) + "&id=" + requestIntent
									.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"))
									.getBytes(), Base64.DEFAULT),
					requestIntent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_WIDE", 0),
					requestIntent.getIntExtra("cn.com.prinofen.logic.UserLogic.EXTRA_LENGTH", 0));
			final Bitmap bitmapFinal = bitmap;
			// Posting through qrImg puts the bitmap on the UI thread, since this may run from a
			// loader callback.
			qrImg.post(new Runnable() {

				@Override
				public void run() {
					qrImg.setImageBitmap(bitmapFinal);
				}
			});

			// After a local build the avatar goes into the outer center image view rather than
			// userIconCenter.
			getUserIcon(createQRuri, outUserIconCenter, type, createQRcrc);
			PrinofenLog.debug("qrtrace", "The QR image is created locally!");
		} catch (Exception e) {
			PrinofenLog
					.debug("qrtrace",
							"The QR image is failed to create locally! WriterException is "
									+ e.getMessage());
			// On failure the outer center image is hidden and the menu is disabled.
			outUserIconCenter.setVisibility(View.GONE);
			isLoadSucceeseed = false;
			setMoreButtonClick(false);
			DialogToasts.makeToastFromResource(getApplicationContext(),
					R.string.prinofen_qr_card_created_failed, Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		}
	}

	/**
	 * 获取服务器返回的图片
	 * 
	 * @param URL
	 */
	private void getQRImg(String URL, final Intent requestIntent) {
		try {
			URL url = new URL(URL);
			String host = url.getHost();
			HashMap<String, String> imageDownHeader = new HashMap<String, String>();
			imageDownHeader.put("Cookie", "ssic=" + Account2.getCredential());
			imageDownHeader.put("Accept",
					"image/gif,image/png,image/jpg,image/jpeg,image/bmp");
			imageDownHeader.put("Host", host);
			imageDownHeader.put("Content-Type",
					"application/x-www-form-urlencoded");
			option = new ImageDisplayOptions();
			// Downloaded QR images are cached in the same public QR directory that bindData's
			// callback creates.
			option.cacheDir = PrinofenConfig.getPublicDir(PrinofenConfig.qrDir)
					.getAbsolutePath();
			option.url = URL;
			option.needHeaders = true;
			option.headers = imageDownHeader;
			
			option.listener = new ImageLoadingListener2() {

				@Override
				public void onLoadingStarted(String key, View view) {
					PrinofenLog.debug("qrtrace", "Downloading of the QR image is started.");
				}

				@Override
				public void onLoadingProgressChanged(int current,int total) {
				}
			
				@Override
				public void onLoadingFailed(String key, View view, String exceptionName) {
					PrinofenLog.debug("qrtrace", "The QR image is failed to download! Begin to create it locally");
					// A failed download falls back to the device-made code using the same intent.
					createQRImageLocally(requestIntent);
					
				}
				
				@Override
				public void onLoadingComplete(String key, View view, Bitmap loadedImage) {
					PrinofenLog.debug("qrtrace", "The QR image is downloaded!");
					// showText gets userIconCenter, which is non-null while the activity is alive,
					// so the success branch of showText runs.
					showText(userIconCenter);
				}
				
				
			};
			ImageDisplayer.display(getApplicationContext(), URL, qrImg, option,
					-1);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			if (dialogF != null) {
				dialogF.dismiss();
			}
		}

	}

	/**
	 * 显示图片的最后一步
	 * 
	 * @param imageView
	 */
	private void showText(final ImageView imageView) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (dialogF != null) {
					dialogF.dismiss();
				}

				if (imageView == null) {

					outUserIconCenter.setVisibility(View.GONE);
					isLoadSucceeseed = false;
					setMoreButtonClick(false);
					PrinofenLog.debug(TAG, "=====下载二维码失败，请稍后重试 === ");
					DialogToasts.makeToastFromResource(getApplicationContext(),
							R.string.prinofen_qr_card_down_failed,
							Toast.LENGTH_SHORT).show();
				} else {
					PrinofenLog.debug(TAG, "=====下载二维码成功 === ");
					setMoreButtonClick(true);
					isLoadSucceeseed = true;
					outUserIconCenter.setVisibility(View.VISIBLE);
					getUserIcon(createQRuri, imageView, type, createQRcrc);
				}
			}
		});
	}

	/**
	 * 菜单使能
	 * 
	 * @param isFocus
	 *            控制点击事件
	 */
	private void setMoreButtonClick(boolean isFocus) {
		if (isFocus) {
			mButtonSet.setOnClickListener(this);
			mButtonSet
					.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_drawable);
		} else {
			mButtonSet.setOnClickListener(null);
			mButtonSet
					.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_hover);
		}
	}

	/**
	 * 获取用户头像
	 * 
	 * @param uri
	 * @param imageView
	 */
	private void getUserIcon(String uri, ImageView imageView, int type,
			String crc) {
		String url = null;
		ImageDisplayOptions option = new ImageDisplayOptions();
		switch (type) {
		// 联系人
		case 0:
			url = ConfigReader.getConfig(getApplicationContext(),
					Account2.getLoginName(), "portrait-url",null);
			url = url + "hds/GetPortrait.aspx?";
			break;
		// 聚信
		case 1:
			url = ConfigReader.getConfig(getApplicationContext(),
					Account2.getLoginName(), "get-group-portrait",null);
			url = url + "hds/GetPortrait.aspx?";

			break;
		// 公众平台
		case 2:
			url = ConfigReader.getConfig(getApplicationContext(),
					Account2.getLoginName(), "portrait-url",null);
			url = url + "hds/GetPortrait.aspx?";
			break;
		default:

			break;
		}

		if (!TextUtils.isEmpty(url)) {

			// The request URL built from base, uri and crc is the key handed to the displayer,
			// while option.url is the plain base plus uri.
			String fileName = PrinofenConfig.buildRequestUrl(url, uri, crc);

			option.cacheDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir)
					.getAbsolutePath();
			option.url = url + uri;
			option.uri = uri;
			option.crc = crc;
			option.imageType = 0;
			option.isPortrait = true;
			// The default contact icon is passed as the placeholder image.
			ImageDisplayer.display(getApplicationContext(), fileName, imageView,
					option, R.drawable.default_icon_contact);

		}

	}

	@Override
	protected void onTitleBackPressed() {
		// Only group cards record a trace on back; other types go straight to the base handling.
		switch (type) {
		case 1:
			BehaviorTally.recordTrace(160040176);
			break;
		}
		super.onTitleBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (null != userIcon) {
			userIcon = null;
		}
		if (null != userIconCenter) {
			userIconCenter = null;
		}
		if (null != qrImg) {
			qrImg = null;
		}
		if (null != userName) {
			userName = null;
		}
		if (null != userDecription) {
			userDecription = null;
		}
		// The QR download listener is swapped for one that only logs, so if the loader later
		// reports through this options object it no longer calls createQRImageLocally or showText.
		if (null != option) {
			option.listener = new ImageLoadingListener2() {

				@Override
				public void onLoadingStarted(String key, View view) {
				}

				@Override
				public void onLoadingProgressChanged(int current, int total) {
				}
				
				@Override
				public void onLoadingFailed(String key, View view, String exceptionName) {
					PrinofenLog.debug(TAG, "===== onDestroy()=== onLoadingFailed()");
					
				}
				
				@Override
				public void onLoadingComplete(String key, View view, Bitmap loadedImage) {
					PrinofenLog.debug(TAG, "=====onDestroy() === onLoadingComplete()");
					
				}
			};
		}
		if (dialogF != null) {
			if (dialogF.isShowing()) {
				dialogF.dismiss();
			}
			dialogF = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_more_mark:
			AlertDialogF.AlertDialogBuilder dialogBuilder = new AlertDialogF.AlertDialogBuilder(this);
			// The user's own card is a contact card (type 0) whose id matches the account: items
			// are 0 forward, 1 save, 2 scan.
			if (createQRid.equals(String.valueOf(Account2.getUserId()))
					&& type == 0) {
				dialogBuilder.setTitle(R.string.prinofen_qr_card_title);
				dialogBuilder.setItems(R.array.prinofen_qr_business_alertdialog_item_card,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								switch (which) {
								case 0: {
									BehaviorTally.recordTraceType(160040269, 22);
									BehaviorTally.recordTrace(160070106);
									forwardMyCardToFriend();
									break;
								}

								case 1: {
									BehaviorTally.recordTrace(160080015);
									if (isLoadSucceeseed) {
										saveFileQRImg();
									}

									break;
								}

								case 2: {
									BehaviorTally.recordTrace(160080016);
									Intent intent = new Intent(
											QRBusinessCardActivity.this,
											CaptureActivity.class);
									// Only this scanner launch carries the TAG extra set to true.
									intent.putExtra(TAG, true);
									startActivityForResult(intent, REQUESTCODE);
									break;
								}

								}
							}
						});
			} else {
				/**
				 * 为自己分享公众号做处理
				 */
				if (type == 2
						&& !TextUtils.isEmpty(isFriend)
						&& isFriend.equalsIgnoreCase("true")) {
					dialogBuilder.setTitle(R.string.prinofen_qr_card_title);
					dialogBuilder.setItems(R.array.prinofen_qr_business_alertdialog_item_card,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									switch (which) {
									case DIALOG_ITEM_SAVE_QR: {
										BehaviorTally.recordTraceType(160040269, 22);
										sharePublicFriendToFriend();
										break;
									}

									case DIALOG_ITEM_SCANS_QR: {
										BehaviorTally.recordTrace(160080023);
										if (isLoadSucceeseed) {
											saveFileQRImg();
										}
										break;
									}

									case 2: {
										BehaviorTally.recordTrace(160080024);
										// 点击进入扫描二维码的Activity
										Intent intent = new Intent(
												QRBusinessCardActivity.this,
												CaptureActivity.class);
										startActivityForResult(intent,
												REQUESTCODE);
										break;
									}

									}
								}
							});
				} else {
					// All other cards get the two-item list: 0 save, 1 scan.
					dialogBuilder.setTitle(R.string.prinofen_scans_alertdialog_title);
					dialogBuilder.setItems(
							R.array.prinofen_qr_business_alertdialog_item,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									switch (which) {
									case DIALOG_ITEM_SAVE_QR: {
										BehaviorTally.recordTrace(160080019);
										if (isLoadSucceeseed) {
											saveFileQRImg();
										}
										break;
									}

									case DIALOG_ITEM_SCANS_QR: {
										BehaviorTally.recordTrace(160080020);
										// 点击进入扫描二维码的Activity
										Intent intent = new Intent(
												QRBusinessCardActivity.this,
												CaptureActivity.class);
										startActivityForResult(intent,
												REQUESTCODE);
										break;
									}

									}
								}
							});
				}

			}
			dialogBuilder.show();
			break;
		}
	}
}
