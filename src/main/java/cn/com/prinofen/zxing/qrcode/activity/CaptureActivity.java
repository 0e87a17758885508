/*
 * Runs a camera QR scanner screen and sends each decoded text to a matching screen. onResume sets
 * up CameraManager and, once the SurfaceView's surface exists (tracked by hasSurface), opens the
 * camera and creates a CaptureActivityHandler; onPause stops the handler and closes the camera.
 * Text decoded from the camera (handleDecode) or from a gallery image (onActivityResult, then
 * analysisQRinfo) goes through parseScansResult. That method picks a target by prefix: encoded
 * links go to gotoActivityByType, the configured download page to an in-app browser, activation
 * links to a public-platform screen, and anything else to a generic result screen. A title-bar
 * menu offers picking an image, showing the user's own QR card, or cancelling.
 */
package cn.com.prinofen.zxing.qrcode.activity;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.Account2;
import cn.com.prinofen.activity.AmsBrowserActivity;
import cn.com.prinofen.activity.BarCodeScansInfoActivity;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.activity.ContactNewInfoActivity;
import cn.com.prinofen.activity.PGroupInfoActivity;
import cn.com.prinofen.activity.PublicPlatformContactInfoActivity;
import cn.com.prinofen.activity.UserInfoActivity;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import cn.com.prinofen.zxing.camera.CameraManager;
import cn.com.prinofen.zxing.control.AmbientLightManager;
import cn.com.prinofen.zxing.decode.CaptureActivityHandler;
import cn.com.prinofen.zxing.decode.FinishListener;
import cn.com.prinofen.zxing.decode.InactivityTimer;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * This activity opens the camera and scans QR codes. It draws a viewfinder to
 * help the user place the code correctly, and opens the screen matching the
 * decoded content when a scan is successful.
 */
public final class CaptureActivity extends BaseActivity implements
		SurfaceHolder.Callback {

	private static final String TAG = CaptureActivity.class.getSimpleName();
	
	
	
	private final int DIALOG_ITEM_SELECT_IMG_QR=0x000;
	
	/**
	 * Request code for the gallery picker; onActivityResult handles a result only when it carries
	 * this code.
	 */
	private final int SELECT_IMG_QR_REQUESTCODE=100;
	
	private final int DIALOG_ITEM_MY_QR=0x001;
	
	private final int SELECT_CANCEL=0x002;

	/**
	 * When a scan contains either of these two prefixes, it is routed to gotoActivityByType. The
	 * first prefix is checked first, so it wins if both appear.
	 */
	private final String QR_DOMAIN_NAME = "http://qr.messenger.example";
	private final String QR_DOMAIN_NAME2 = "http://f.messenger.example/g/clzt";
	/**
	 * A picked image URI with this prefix is read as a file path by dropping the prefix, with no
	 * MediaStore lookup.
	 */
	private final String FILESCHEME = "file:///";

	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
    private SurfaceView surfaceView;
    private TextView textView;
	/**
	 * True while the preview surface exists. surfaceCreated sets it and surfaceDestroyed clears
	 * it, so onResume knows whether to open the camera at once or wait for the callback.
	 */
	private boolean hasSurface;
	private Collection<BarcodeFormat> decodeFormats;
	private Map<DecodeHintType, ?> decodeHints;
	private String characterSet;
	private InactivityTimer inactivityTimer; //闲置监听器
	private AmbientLightManager ambientLightManager; //亮度管理器

	/**
	 * Texts for the camera-failure dialog in displayFrameworkBugMessageAndExit. They are public
	 * static and not final, so other code can replace them before the dialog is shown.
	 */
	public static String title = "请将二维码置于取景框内扫描";
	public static String error = "抱歉，Android相机出现问题。您可能需要重启设备。";
	public static String ok = "确认";
	public static String alertmsg_title="提示";
	public static final String PROVIDER_INTERFACE = "android.content.action.DOCUMENTS_PROVIDER";
	
	
	/**
	 * Sent as both key and value on the group-info intent in gotoActivityByType.
	 */
	public static final  String BEHAVIOR_INFO_EXTRA = "BEHAVIOR_INFO_EXTRA";
	/**
	 * Expected first path segment of a documents-provider URI, checked by getDocumentId and
	 * isDocumentUri.
	 */
	private  static final String PATH_DOCUMENT = "document";


	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//保持Activity处于唤醒状态
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //初始化界面
		setContentView(R.layout.activity_capture);
		
		initTitle();
		
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        surfaceView=(SurfaceView)findViewById(R.id.layout_surface);
        textView=(TextView)findViewById(R.id.text_veiw);
        
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		ambientLightManager = new AmbientLightManager(this);
	}

	/**
	 * Sets the title and adds a "more" button. The button's dialog items are matched by position
	 * (0, 1, 2) in the switch below, so reordering the array resource changes which action runs.
	 */
	private void initTitle() {
		setTitle(R.string.prinofen_scans);
		
		View moreView = View.inflate(getApplicationContext(), R.layout.button_more_mark, null);
		
		ImageButton moreButton = (ImageButton) moreView.findViewById(R.id.id_more_mark);
    	moreButton.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more);
    	moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(CaptureActivity.this);
				builder.setTitle(R.string.prinofen_scans_alertdialog_title);
				builder.setItems(R.array.prinofen_scans_alertdialog_item, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							//"从手机相册选取二维码"
							BehaviorTally.recordTrace(160080011);
							// Asks for any image; the chosen URI comes back to onActivityResult
							// under SELECT_IMG_QR_REQUESTCODE.
							Intent intent0 = new Intent(
									Intent.ACTION_GET_CONTENT);
							intent0.setType("image/*");
							startActivityForResult(intent0,
									SELECT_IMG_QR_REQUESTCODE);
							break;

						case 1:
							//"我的二维码名片"
							BehaviorTally.recordTrace(160080012);
							Cursor cursor = null;
							try {
								cursor = getContentResolver().query(
										ContentUris.withAppendedId(ProviderUris.userUri, getUserId(-1)),
										new String[] { "uri", "portrait_crc", "nick_name", "sid" }, null, null, null);
							
		                     // Reads the current user's row for the card. The display name falls
		                     // back to sid when nick_name is empty, so the card always shows some
		                     // label.
		                     if(cursor!=null && cursor.moveToFirst()) {
		                        //个人编号
		                        String uri=cursor.getString(cursor.getColumnIndex("uri"));
		                        //头像id
		                        String crc=cursor.getString(cursor.getColumnIndex("portrait_crc"));
		                        //用户名
		                        String userName=cursor.getString(cursor.getColumnIndex("nick_name"));
		                        if(TextUtils.isEmpty(userName)) {
		                        	userName=cursor.getString(cursor.getColumnIndex("sid"));
		                        }
		                        
		                        Intent intent = new Intent(CaptureActivity.this, QRBusinessCardActivity.class);
		                        
		                        // When the config user id is not positive, the id falls back to
		                        // the stored CURRENT_USER_ID, which is 0 if it is absent.
		                        if(PrinofenConfig.getUserId()<=0){
		                        	intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ID",PrinofenConfig.GlobalShareStore.getInt("CURRENT_USER_ID", 0));
		                        }else{
		                        	intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ID",""+PrinofenConfig.getUserId());
		                        }
		                        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_NAME",userName);
		                        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_URI",uri);
		                        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_CRC",crc);
		                        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_URITYPE", 0);
		                        startActivity(intent);
		                     }
							} catch (Exception e) {
								e.printStackTrace();
							}finally {
								if (cursor != null) {
									cursor.close();
									cursor = null;
								}
							}
							break;
							
						// Cancel only records the trace and logs; the dialog was already dismissed
						// at the top of onClick.
						case 2:
							//取消二维码扫描
							BehaviorTally.recordTrace(160080013);
							PrinofenLog.debug("leung", "-------------------QRCODE_SCAN_CACEL-----------------");
							
							break;

						default:
							break;
						}
						
					}
				});
				builder.show();
				
			}
		});
		requestWindowTitle(true, moreView);
		
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();

		// The camera manager is set up again on every resume, because onPause closes the driver.
		CameraManager.init(this);

		viewfinderView.setCameraManager(CameraManager.get());

		// Cleared so that initCamera creates a new handler; onPause has already quit the old one.
		handler = null;

		resetStatusView();

		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// Opens the camera in exactly one place. If the surface survived the pause it opens here;
		// otherwise surfaceCreated opens it once the callback is installed.
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		ambientLightManager.start(CameraManager.get());

		inactivityTimer.onResume();

		decodeFormats = null;
		characterSet = null;
		// Runs after a 300 ms delay so the viewfinder has been laid out; before layout,
		// getHeight() returns 0. Example: a dimension of 20 px and a viewfinder height of 900 give
		// a top padding of 20 + 600 = 620 px.
		surfaceView.postDelayed(new Runnable() {
			@Override
			public void run() {
				SurfaceHolder surfaceHolder = surfaceView.getHolder();
				surfaceChanged(surfaceHolder, 0, 0, 0);
			    
		        //设置文本控件的位置
			    // getDimension already gives pixels.
			    float qr_distace_dp=getResources().getDimension(R.dimen.qr_distace); 
			    
			    textView.setPadding(0, (int)qr_distace_dp + viewfinderView.getHeight() * 2 / 3,0, 0);
			    textView.invalidate();
			}
		}, 300);
	}

	
	@Override
	protected void onPause() {
		// The decode handler is stopped before closeDriver, so decoding has ended before the
		// camera is released.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		inactivityTimer.onPause(); 
		ambientLightManager.stop(); 
		CameraManager.get().closeDriver();

		// Removes the callback only when it may still be waiting for surfaceCreated. This mirrors
		// the addCallback in onResume.
		if (!hasSurface) {
			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.layout_surface);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		viewfinderView.recycleLineDrawable();   //退出扫描界面时，回收扫描线图片资源
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn = false;
		switch (keyCode) {
		// Back ends the scan and returns RESULT_CANCELED to any caller that used
		// startActivityForResult.
		case KeyEvent.KEYCODE_BACK:
			rtn = true;
			setResult(RESULT_CANCELED);
			finish();
			break;

		// These keys are consumed and do nothing, so they don't reach the default handling.
		case KeyEvent.KEYCODE_FOCUS:
		case KeyEvent.KEYCODE_CAMERA:
			// Handle these events so they don't launch the Camera app
			rtn = true;
			break;
		default:
			rtn = super.onKeyDown(keyCode, event);
			break;
		}
		return rtn;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a second surfaceCreated from opening the camera again while hasSurface
		// is already true.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * A valid barcode has been found, so parse its content and open the
	 * matching screen.
	 * 
	 * @param rawResult
	 *            The contents of the barcode.
	 * @param scaleFactor
	 *            amount by which thumbnail was scaled
	 * @param barcode
	 *            A greyscale bitmap of the camera data which was decoded.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode,
			float scaleFactor) {
		inactivityTimer.onActivity();
		String scanResult = rawResult.getText();
		
		// Empty text counts as a failed decode: a toast is shown and the screen closes. Non-empty
		// text is routed by parseScansResult without closing the scanner.
		if(!TextUtils.isEmpty(scanResult)){
			
			parseScansResult(scanResult);
		} else {
			DialogToasts.makeToast(getApplicationContext(), getString(R.string.prinofen_qr_card_error_decription), Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	/**
	 * Does nothing when there is no holder or the camera is already open, so calls from both
	 * onResume and surfaceCreated open it only once. An IOException or RuntimeException from
	 * openDriver shows the failure dialog.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			return;
		}
		if (CameraManager.get().isOpen()) {
			return;
		}
		try {
			CameraManager.get().openDriver(surfaceHolder);
			if (handler == null) {
				handler = new CaptureActivityHandler(this, decodeFormats,
						decodeHints, characterSet, CameraManager.get());
			}
		} catch (IOException ioe) {
			displayFrameworkBugMessageAndExit();
		} catch (RuntimeException e) {
			displayFrameworkBugMessageAndExit();
		}
	}

	private void displayFrameworkBugMessageAndExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(alertmsg_title);
		builder.setMessage(error);
		// Both the OK button and a cancel of the dialog use FinishListener, so either way out of
		// the failure dialog goes through the same listener.
		builder.setPositiveButton(ok, new FinishListener(this));
		builder.setOnCancelListener(new FinishListener(this));
		builder.show();
	}

	private void resetStatusView() {
		viewfinderView.setVisibility(View.VISIBLE);
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}
	
	/**
	 * Checks in this order: the encoded-link prefixes, then an exact match with the configured
	 * download page, then the two activation-link prefixes, and finally the generic result screen.
	 * Because the download-page default is empty and scanResult is never empty here, a missing
	 * config entry never matches.
	 */
	private void parseScansResult(String scanResult) {
		Cursor cursor = null;
		if (!TextUtils.isEmpty(scanResult)) {
			PrinofenLog.debug("leung", "------Scan Result : ["+ scanResult + "]");
			//二维码域名
			if (scanResult.contains(QR_DOMAIN_NAME) || scanResult.contains(QR_DOMAIN_NAME2)) {
				// Times the routing step for the debug log only.
				long temp = System.currentTimeMillis();
				int beginPosition = 0;
				if (scanResult.contains(QR_DOMAIN_NAME)) {
					// Adding 1 skips one separator after the prefix. Example: for prefix P
					// followed by "/abc", beginPosition points at 'a', so "abc" is passed on.
					beginPosition = scanResult.indexOf(QR_DOMAIN_NAME)
							+ QR_DOMAIN_NAME.length() + 1;
				} else {
					beginPosition = scanResult.indexOf(QR_DOMAIN_NAME2)
							+ QR_DOMAIN_NAME2.length() + 1;
				}
				gotoActivityByType(scanResult, beginPosition);

	    		PrinofenLog.debug(TAG, "使用时间：二维码域名 ===== " + (System.currentTimeMillis()-temp));
			} else {
				if(scanResult.equals(ConfigReader.getValue(this, Account2.getLoginName(), "prinofen-download-webpage", ""))) {
					BehaviorTally.recordTrace(160080026);
					toWebView(scanResult, getString(R.string.aboutfetion));
					return;
				}
				if(scanResult.startsWith(getResources().getString(R.string.activity_capture_activation_link1)) || scanResult.startsWith(getResources().getString(R.string.activity_capture_activation_link2))) {
					// The account id is the text after the last '/'. Example: a link ending in
					// "/4012345" gives "4012345", which starts with "40" and passes b2.
					String temp = scanResult.substring(scanResult.lastIndexOf("/") + 1);
					boolean b1 = temp.length() < 5
							&& temp.length() > 10 ? false : true;
					boolean b2 = temp.startsWith("40")
							|| temp.startsWith("52") ? true : false;
					if (b2 & b1) {
						BehaviorTally.recordTrace(160080009);
						
						// The platform screen opens if the network is up or if a local row with
						// this open_sid already exists. Otherwise a toast is shown.
						boolean ispublic = false;
						try {
							cursor = getContentResolver().query(
									ProviderUris.publicPlatformUri,
									null, "open_sid = ? ",
									new String[] { temp }, null);
							if (cursor != null) {
								if (cursor.moveToFirst()) {
									ispublic = true;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
						
						if (NetworkUtil
								.isNetworkAvailable(getApplicationContext())
								|| ispublic) {
							Intent intent = new Intent(
									this,
									PublicPlatformContactInfoActivity.class);
							intent.setClass(
									this,
									PublicPlatformContactInfoActivity.class);
							intent.putExtra(
									"cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID",
									temp);
							startActivity(intent);
						} else {
							Toast.makeText(
									getApplicationContext(),
									getResources()
											.getString(
													R.string.homenetwork_network_disable),
									0).show();
						}
						
					}
						
					} else {
						Intent intent = new Intent(this,
								BarCodeScansInfoActivity.class);
						intent.putExtra("cn.com.prinofen.logic.UserLogic.ACTION_ANALYSIS_QR_RESULT", scanResult);
						startActivity(intent);

					}
			}
		}
	}
	
	/**
	 * Decodes the Base64 tail after the prefix as UTF-8 and reads "type=" and "id=" from it. Type
	 * 0 is a user, 1 is a group and 2 is a public platform. Any exception, including bad Base64 or
	 * bad offsets, is caught at the bottom, and nothing opens.
	 */
	private void gotoActivityByType(String scanResult, int beginPosition) {
		boolean isLocal = false;
		Cursor cursor = null;
		String afterResult = "";
		try {
			afterResult = scanResult.substring(beginPosition,
					scanResult.length());
			if (!TextUtils.isEmpty(afterResult)) {
				byte[] bgEncodeStream = Base64.decode(afterResult, Base64.DEFAULT);
    			PrinofenLog.debug(TAG, "temp ====加密后的========="+ afterResult);
				String temp = new String(bgEncodeStream, "UTF-8");
    			PrinofenLog.debug(TAG, "temp ====解密后的========="+ temp);
				if (temp.contains("type") && temp.contains("id")) {
					int typePosition = temp.indexOf("type=");
					
					int idPoisiton = temp.indexOf("id=");
					// The type runs up to the character just before "id=". Example:
					// "type=0&id=123" has typePosition 0 and idPoisiton 7, so tempStr is
					// substring(5, 6) = "0" and id is substring(10) = "123".
					String tempStr = temp.substring("type=".length() + typePosition, idPoisiton - 1);
        			PrinofenLog.debug(TAG, "tempStr =============" + tempStr);
					String id = temp.substring("id=".length() + idPoisiton, temp.length());
					if (!TextUtils.isEmpty(id)) {
						Intent intent = new Intent();
						if (tempStr.equals(String.valueOf(0))) {
							//用户类型
							BehaviorTally.recordTrace(160080001);
							// Own id opens the user's own info. Otherwise the blacklist is checked
							// before the contact list, so a blacklisted contact always gets the
							// isBlack screen.
							if (id.equals(String.valueOf(Account2.getUserId()))) {
								intent.setClass(this, UserInfoActivity.class);
							} else if(NetworkUtil.isInBlacklist(getApplicationContext(), id)){
								//黑名单
								intent.setClass(this, ContactNewInfoActivity.class);
								intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", id);
								intent.putExtra("isBlack", true);
							} else if (NetworkUtil.isContact(getApplicationContext(), id)) {
								BehaviorTally.recordTrace(160080002);
								// A known contact needs the network. Without it, the method
								// returns after a toast and no activity starts.
								if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
									intent.setClass(this, ContactNewInfoActivity.class);
									intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", id);
								} else {
									Toast.makeText(
											getApplicationContext(),
											getResources().getString(R.string.homenetwork_network_disable),
											Toast.LENGTH_SHORT).show();
									return;
								}
							} else {
								BehaviorTally.recordTrace(160080003);
								intent.setClass(this, ContactNewInfoActivity.class);
								intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", id);
							}
						} else if(tempStr.equals(String.valueOf(1))){
							//群
							BehaviorTally.recordTrace(160080005);
							try {
								// A group counts as local when pgGroupUri has a row whose uri
								// equals the id. Having a local row or network access decides
								// whether the group screen opens.
								cursor = getContentResolver().query(ProviderUris.pgGroupUri, null, "uri=?", new String[]{id}, null);
								if(cursor != null){
									if(cursor.moveToFirst()){
										isLocal = true;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}finally{
								if(cursor!= null){
									cursor.close();
								}
							}
							if (NetworkUtil.isNetworkAvailable(getApplicationContext()) || isLocal) {
								intent.setClass(this, PGroupInfoActivity.class);
								intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", id);
								intent.putExtra("SHOW_INFO_BY_URI", id);
								intent.putExtra(BEHAVIOR_INFO_EXTRA, BEHAVIOR_INFO_EXTRA);
							} else {
								Toast.makeText(getApplicationContext(),
										getResources().getString(R.string.homenetwork_network_disable), Toast.LENGTH_SHORT)
										.show();
								return;
							}
							
						} else if (tempStr.equals(String
								.valueOf(2))) {
							
							BehaviorTally.recordTrace(160080009);
							
							try {
								// Same local-or-network rule as the group branch, using open_sid
								// in the public-platform table. isLocal is still false here
								// because only one type branch runs.
								cursor = getContentResolver().query(ProviderUris.publicPlatformUri, null,"open_sid = ? ",new String[] { id }, null);
								if (cursor != null) {
									if (cursor.moveToFirst()) {
										isLocal = true;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if (cursor != null) {
									cursor.close();
								}
							}
							
							if (NetworkUtil.isNetworkAvailable(getApplicationContext()) || isLocal) {
								intent.setClass(this, PublicPlatformContactInfoActivity.class);
								intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID", id);
							} else {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.homenetwork_network_disable), Toast.LENGTH_SHORT).show();
								return;
							}
							
						}

						// Reached only on branches that set a target class; every no-network case
						// returns before this line.
						startActivity(intent);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	/**
	 * 跳转到自定义WEBVIEW
	 */
	private void toWebView(String url, String title){
		Intent intent = new Intent();
		intent.setClass(this, AmsBrowserActivity.class);
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", url);
		intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", title);
		intent.putExtra("action_forward_flag", false);
		startActivity(intent);
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		try {
			super.onActivityResult(requestCode, resultCode, intent);
			// Handles only the gallery request, and only when data is present. The progress dialog
			// is shown before path resolution, so each branch below must dismiss it or hand it to
			// analysisQRinfo.
			if (intent != null && intent.getData() != null&& requestCode == SELECT_IMG_QR_REQUESTCODE) {
				final ProgressDialogF dialogF = new ProgressDialogF(this);
				dialogF.setMessage(R.string.prinofen_scans_waitng_info);
				dialogF.show();
				
				//应用识别逻辑
				final Intent extra = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_ANALYSIS_QR_CODE");
				Uri mImageCaptureUri = intent.getData();
				if (mImageCaptureUri == null) {
					Bundle bundle = intent.getExtras();
					mImageCaptureUri = bundle.getParcelable(Intent.EXTRA_STREAM);
				}
				if(mImageCaptureUri != null ){
					String picPath = mImageCaptureUri.toString();
					if(!TextUtils.isEmpty(picPath)){
						// A file URI is turned into a path by cutting off FILESCHEME. Any other
						// URI is resolved through MediaStore, where a null or empty result
						// dismisses the dialog.
						if (picPath.startsWith(FILESCHEME)) {
							String strSub = picPath.substring(picPath.indexOf(FILESCHEME) +FILESCHEME.length(), picPath.length());
							if (!TextUtils.isEmpty(strSub)) {
								analysisQRinfo(dialogF, extra, strSub);
							} 
						}else {
							picPath = getImagePathFromDdtabase(this, mImageCaptureUri);
							if (!TextUtils.isEmpty(picPath)) {
								analysisQRinfo(dialogF, extra, picPath);
							} else {
								dialogF.dismiss();
							}
						}
					} else {
						dialogF.dismiss();
					}
				} else {
					dialogF.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DialogToasts.makeToast(getApplicationContext(), getString(R.string.prinofen_qr_card_error_decription), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Puts the image path in the request intent and sends it with sendAction. The callback reads
	 * the decoded text from EXTRA_PIC_URL and routes it like a camera scan. The progress dialog is
	 * dismissed whether or not text came back.
	 */
	private void analysisQRinfo(final ProgressDialogF dialogF, final Intent extra, String picPath) {
		extra.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_URI", picPath);
		sendAction(extra, new ActionCallback() {
			@Override
			public void callback(Intent intent) {
				String qrCodeResult = intent.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_PIC_URL");
				if(!TextUtils.isEmpty(qrCodeResult)){
					parseScansResult(qrCodeResult);   //解析二维码
				}else {
					DialogToasts.makeToast(getApplicationContext(), getString(R.string.prinofen_qr_card_error_decription), Toast.LENGTH_SHORT).show();
				}
				
				dialogF.dismiss();
			}
        });
	}
	
	/**
	 * Returns the file path in the DATA column, or null if nothing is found or any error occurs.
	 * Exceptions are caught inside, so callers get null rather than an exception.
	 */
	private String getImagePathFromDdtabase(Context context, Uri uri)
			throws Exception {
		String imagePath = null;
		Cursor cursor = null;
		try {
			String[] column = null;

			/* 相册返回的uri可能是content://com.android.providers.media.documents/document/xx，所以需要特殊解析出路径  */
			if (isDocumentUri(context, uri)) {
				// Media document ids have the form "type:number". Example: "image:42" splits into
				// ["image", "42"], and row _ID 42 is then looked up in external images. An id
				// without ':' makes split[1] throw, which is caught and gives null.
				final String docId = getDocumentId(uri);
				final String[] split = docId.split(":");
				final String id = split[1];
				final String selection = MediaStore.Images.Media._ID + "=?";
				column = new String[] { MediaStore.Images.Media.DATA };

				cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, selection, new String[]{id}, null);
				if (cursor != null && cursor.moveToFirst()) {
					int colnum = cursor.getColumnIndex(column[0]);
					imagePath = cursor.getString(colnum);
				}
			} else {
				column = new String[] { MediaStore.Images.Media.DATA };
				// Other content URIs are queried directly for the DATA column, and the first row
				// is used.
				cursor = getContentResolver().query(uri, column, null, null, null);

				if (cursor != null && !cursor.isClosed() && cursor.moveToNext()) {
					int columnIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (columnIdx >= 0) {
						imagePath = cursor.getString(columnIdx);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return imagePath;
	}

	/**
	 * Returns the second path segment. It throws IllegalArgumentException unless there are at
	 * least two segments and the first is "document".
	 */
	private static String getDocumentId(Uri documentUri) {
		final List<String> paths = documentUri.getPathSegments();
		if (paths.size() < 2) {
			throw new IllegalArgumentException("Not a document: "
					+ documentUri);
		}
		if (!PATH_DOCUMENT.equals(paths.get(0))) {
			throw new IllegalArgumentException("Not a document: "
					+ documentUri);
		}
		return paths.get(1);
	}

	/**
	 * True only for a path that starts with "document" followed by an id, on the media documents
	 * authority. Example: ".../document/image:42" from that provider. This matches the checks in
	 * getDocumentId, so the call to it in getImagePathFromDdtabase does not throw.
	 */
	private static boolean isDocumentUri(Context context, Uri uri) {
		final List<String> paths = uri.getPathSegments();
		if (paths.size() < 2) {
			return false;
		}
		if (!PATH_DOCUMENT.equals(paths.get(0))) {
			return false;
		}
		return isMediaDocument(uri);
	}

	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}
}
