/*
 * Saves chat messages to a remote cloud store, reads them back into a local content provider,
 * deletes them there and downloads their files, driven by broadcast actions that the service
 * routes to onHandleAction. Each action other than the retry action first needs a session token:
 * when none is held, doGetCaiyunToken posts the user's mobile number and stored credential,
 * AES-decrypts the hex reply, parses it into caiyunTokenRsv and then dispatches the waiting
 * intent. Every request's listener writes provider rows and reports its outcome by broadcast. Adds
 * and deletes share the isSending flag and the failedMsgId field with a retry scan that walks
 * provider rows by caiyun_flag and is_failed, so a failed non-retry send moves on to the next
 * pending message.
 */
package cn.com.prinofen.logic;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.Account2;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.ByteCodec;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.NetworkManager2.HttpResponseListener;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.parse.xml.CaiyunAddMsgParser;
import cn.com.prinofen.parse.xml.CaiyunAddMsgRt;
import cn.com.prinofen.parse.xml.CaiyunGetUniMsgByIDParser;
import cn.com.prinofen.parse.xml.CaiyunGetUniMsgSetParser;
import cn.com.prinofen.parse.xml.CaiyunMsgCtn;
import cn.com.prinofen.parse.xml.CaiyunTokenParser;
import cn.com.prinofen.parse.xml.CaiyunTokenRsv;
import cn.com.prinofen.parse.xml.CaiyunUniMsg;
import cn.com.prinofen.parse.xml.CaiyunUniMsgDtl;
import cn.com.prinofen.parse.xml.CaiyunUniMsgSet;
import cn.com.prinofen.protocol.http.GetCaiyunInfo;
import cn.com.prinofen.protocol.http.HttpUpAndDownloadCenter;
import cn.com.prinofen.protocol.http.UpDownloader;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.TextCodec;

import java.io.File;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * The constructor registers this logic with the service for eight actions, and the service hands
 * intents carrying them to onHandleAction.
 */
public class CaiyunLogic extends BaseLogic {
    /**
     * 是否需要刷新
     */
    public static final String ISREFRESH 									= "CAIYUN_LIST_REFRESH";
    /**
     * 添加到彩云的aciton
     */
    public static final String ACTION_ADD_TO_CAIYUN 						= "cn.com.prinofen.logic.CaiyunLogic.ACTION_ADD_TO_CAIYUN";
    /**
     * 添加的彩云收藏的消息id
     */
    public static final String EXTRA_CAIYUN_MSG_ID 							= "cn.com.prinofen.logic.CaiyunLogic.EXTRA_CAIYUN_MSG_ID";
    /**
     * 检查彩云列表
     */
    public static final String ACTION_CHECK_CAIYUN_LIST 					= "cn.com.prinofen.logic.CaiyunLogic.ACTION_CHECK_CAIYUN_LIST";
    /**
     * 检查彩云列表的结束
     */
    public static final String EXTRA_CHECK_CAIYUN_LIST_ENUM 				= "cn.com.prinofen.logic.CaiyunLogic.EXTRA_CHECK_CAIYUN_LIST_ENUM";
    /**
     * 检查彩云列表的开始
     */
    public static final String EXTRA_CHECK_CAIYUN_LIST_BNUM 				= "cn.com.prinofen.logic.CaiyunLogic.EXTRA_CHECK_CAIYUN_LIST_BNUM";
    /**
     * 检查彩云列表成功
     */
    public static final String ACTION_CHECK_CAIYUN_LIST_SUCCEED 			= "cn.com.prinofen.logic.CaiyunLogic.ACTION_CHECK_CAIYUN_LIST_SUCCEED";
    /**
     * 检查彩云列表失败
     */
    public static final String ACTION_CHECK_CAIYUN_LIST_FAILED 				= "cn.com.prinofen.logic.CaiyunLogic.ACTION_CHECK_CAIYUN_LIST_FAILED";
    /**
     * 检查彩云列表超时
     */
    public static final String ACTION_CHECK_CAIYUN_LIST_TIME_OUT 			= "cn.com.prinofen.logic.CaiyunLogic.ACTION_CHECK_CAIYUN_LIST_TIME_OUT";
    /**
     * 检查彩云列表数据为空
     */
    public static final String ACTION_CHECK_CAIYUN_LIST_EMPTY 				= "cn.com.prinofen.logic.CaiyunLogic.ACTION_CHECK_CAIYUN_LIST_EMPTY";
    /**
     * 返回的消息数少于20时携带，值为-100
     */
    public static final String EXTRA_CHECK_CAIYUN_LIST_OLD_COUNT 			= "cn.com.prinofen.logic.CaiyunLogic.EXTRA_CHECK_CAIYUN_LIST_OLD_COUNT";
    /**
     * 从彩云删除
     */
    public static final String ACTION_DELETE_FROM_CAIYUN 					= "cn.com.prinofen.logic.CaiyunLogic.ACTION_DELETE_FROM_CAIYUN";
    /**
     * 需要删除的彩云消息的messageid
     */
    public static final String EXTRA_DELETE_FROM_CAIYUN_MSG_IDS 			= "cn.com.prinofen.logic.CaiyunLogic.EXTRA_DELETE_FROM_CAIYUN_MSG_IDS";
    /**
     * 根据id查询彩云消息
     */
    public static final String ACTION_CHECK_CAIYUN_INFO_BY_ID 				= "cn.com.prinofen.logic.CaiyunLogic.ACTION_CHECK_CAIYUN_INFO_BY_ID";
    /**
     * 下载的action
     */
    public static final String ACTION_DOWNLOAD 								= "cn.com.prinofen.logic.CaiyunLogic.ACTION_DOWNLOAD";
    /**
     * 下载的文件的地址
     */
    public static final String EXTRA_DOWNLOAD_URL 							= "cn.com.prinofen.logic.CaiyunLogic.EXTRA_DOWNLOAD_URL";
    /**
     * 下载的文件保存到本地的路径
     */
    public static final String EXTRA_DOWNLOAD_FILE_PATH 					= "cn.com.prinofen.logic.CaiyunLogic.EXTRA_DOWNLOAD_FILE_PATH";
    /**
     * 下载的文件大小
     */
    public static final String EXTRA_DOWNLOAD_FILE_SIZE 					= "cn.com.prinofen.logic.CaiyunLogic.EXTRA_DOWNLOAD_FILE_SIZE";
    /**
     * 上传的文件地址
     */
    public static final String EXTRA_UPLOAD_URL 							= "cn.com.prinofen.logic.CaiyunLogic.EXTRA_UPLOAD_URL";
    /**
     * 需上传的文件路径
     */
    public static final String EXTRA_UPLOAD_FILE_PATH 						= "cn.com.prinofen.logic.CaiyunLogic.EXTRA_UPLOAD_FILE_PATH";
    public static final String CAIYUN_FLAG 									= "caiyun";
    /**
     * The key text names MessageLogic, not this class; downloadImage puts the saved file path
     * under this key in its success broadcast.
     */
    public static final String EXTRA_MESSAGE_IMAGE_PATH 					= "cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH";
    
    public static final String EXTRA_CAIYUN_REPOST_TYPE						= "EXTRA_CAIYUN_REPOST_TYPE";
    public static final String EXTRA_CAIYUN_REPOST_NAME						= "EXTRA_CAIYUN_REPOST_NAME";
    public static final String EXTRA_CAIYUN_REPOST_TARGET					= "EXTRA_CAIYUN_REPOST_TARGET";
    
    public static final String EXTRA_CAIYUN_FAVOURITE_IS_FROM_CONVERSATION	= "EXTRA_CAIYUN_FAVOURITE_IS_FROM_CONVERSATION";
    
    /**
     * This action comes in two ways, through the service's action routing and through the receiver
     * set up in setupRetryToSend, and both end in doRetryToSend.
     */
    public static final String ACTION_RETRY_TO_SEND 						= "cn.com.prinofen.logic.CaiyunLogic.ACTION_RETRY_TO_SEND";
    /**
     * 最近一次重发的消息ID
     */
    private String failedMsgId;  
    private final boolean DBG = false;
    private static final String fTag = "CaiyunLogic";
    
    /**
     * Set when an add or a delete starts, and cleared by doAfterRetrySucceed or
     * doAfterRetryFailed. While it is true, doAddToCaiyun ignores new add requests and
     * doRetryToSend returns at once, so a request left unfinished keeps both of them idle.
     */
    private boolean isSending = false;
    
    /**
     * Used only by uploadFile to push a message's file to the upload URL given in the add reply.
     */
    private final UpDownloader mUpDownloader;
    /**
     * Null means no token is held. The token listener sets it, and a user exit or a decryption
     * failure clears it. The add, list, delete and query methods read its account or pass it to
     * wrapperBusinessHttpRqt, so they expect it to be non-null, which onHandleAction ensures
     * before dispatching.
     */
    private CaiyunTokenRsv caiyunTokenRsv;
    public static final String IS_RETRY       								= "cn.com.prinofen.logic.CaiyunLogic.IS_RETRY";
    public static final String ACTION_CHECK_USER_EXIT 						= "cn.com.prinofen.exit";
	private final PrinofenService mService;
	/**
	 * The app version, read once in the constructor and passed into every business request.
	 */
	private final String version;


	public CaiyunLogic(PrinofenService prinofenService) {
		super(prinofenService);
		mService = prinofenService;
		
		List<String> actions = new ArrayList<String>();
		actions.add(ACTION_ADD_TO_CAIYUN);
		actions.add(ACTION_DELETE_FROM_CAIYUN);
		actions.add(ACTION_CHECK_CAIYUN_LIST);
		actions.add(ACTION_CHECK_CAIYUN_INFO_BY_ID);
		actions.add(ACTION_DOWNLOAD);
		actions.add(ACTION_CHECK_USER_EXIT);
		actions.add(ACTION_RETRY_TO_SEND);
		actions.add(ACTION_DOWNLOAD_TEXT);
		// Only intents whose action is in this list reach onHandleAction through the service.
		mService.registerAction(this, actions);
		
		version = NetworkUtil.getAppVersion(mService);
		mUpDownloader = new UpDownloader();
		
    	// Also registers a separate receiver for retry broadcasts; destroy unregisters it.
    	setupRetryToSend();
	}

	@Override
	public void onHandleAction(Intent intent) {
		// Retry intents skip the token check, because doRetryToSend feeds the resulting add or
		// delete back through this method, and that call does the token check.
		if(ACTION_RETRY_TO_SEND.equals(intent.getAction())){
			doRetryToSend(intent);
		}else{
			// With no token, the intent waits inside the token request's listener and is
			// dispatched only if the token arrives; otherwise it ends on the failure path.
			if (!hasGotCaiyunToken()) {
	            doGetCaiyunToken(intent,null);
	        } else {
	            dispatchAction(intent);
	        }
	        // This check runs after the intent is dispatched. Clearing the token here makes the
	        // next action fetch a new one.
	        if(ACTION_CHECK_USER_EXIT.endsWith(intent.getAction())){
	        	PrinofenLog.info(fTag, "onHandleAction 飞信退出");
	        	if(null != caiyunTokenRsv){
	        		caiyunTokenRsv = null;
	        	}
	        }
	        // Every non-retry action also reaches the base class's handler, after this class has
	        // handled it.
	        super.onHandleAction(intent);
		}
	}

	/**
	 * Maps an action to its handler. The user-exit action and any action not listed here have no
	 * effect in this method.
	 */
	private void dispatchAction(Intent intent) {
		String action = intent.getAction();
		if (ACTION_ADD_TO_CAIYUN.equals(action)) {
			doAddToCaiyun(intent);
		} else if (ACTION_CHECK_CAIYUN_LIST.equals(action)) {
			doCheckCaiyunList(intent);
		} else if (ACTION_DELETE_FROM_CAIYUN.equals(action)) {
			doDeleteFromCaiyun(intent);
		} else if (ACTION_CHECK_CAIYUN_INFO_BY_ID.equals(action)) {
			doCheckCaiyunInfoById(intent);
		} else if (ACTION_DOWNLOAD.equals(action)) {
			downloadImage(intent);
		}else if (ACTION_DOWNLOAD_TEXT.equals(action)) {
			downloadText(intent);
		}
		
	}

	/**
	 * 是否获取到彩云token
	 * @return true 表示成功
	 */
	private boolean hasGotCaiyunToken() {
		// Checks only that a token object exists; nothing here looks at its age or validity.
		return (null != caiyunTokenRsv);
	}
	/**
	 * When a caller passes one of these, doGetCaiyunToken reports success or failure through it.
	 * It then neither dispatches the intent nor runs the retry failure path nor sends a list
	 * broadcast.
	 */
	public interface OnTokenResponse{
		public void onTokenResponse(boolean result);
	}
	
	/**
	 * 获取caiyunTokenRsv对象
	 */
	public void doGetCaiyunToken(final Intent intetn,final OnTokenResponse caiyunCallback) {
		final String action = intetn.getAction();
		final boolean isrefresh = intetn.getBooleanExtra(CaiyunLogic.ISREFRESH, false);
		final boolean isretry = intetn.getBooleanExtra(CaiyunLogic.IS_RETRY, false);
		// The testid extra is read only so that it can be echoed in the TIME_OUT broadcasts below.
		final int testid = intetn.getIntExtra("testid", -1);
		// the token service is on this machine; the system property "caiyun.token.url" names another one
		String url = System.getProperty("caiyun.token.url", "http://127.0.0.1:8080/tellin/");
		PrinofenLog.debug(fTag,"doGetCaiyunToken--token接口地址："+url);
		String theTellinUrl = url;
		String mobileNo = "";
		ContentResolver cRes = mService.getContentResolver();
		Cursor cursor = null;
		try {
			// Looks up the provider row of the current user id. If no row is found or the number
			// is empty, the method stops before any request is built.
			cursor = cRes.query(ProviderUris.userUri,
					new String[]{"mobile_no"},
					"_id=? ",
					new String[]{String.valueOf(Account2.getUserId())},null);
			if (null != cursor && cursor.moveToFirst()) {
				mobileNo = cursor.getString(cursor.getColumnIndex("mobile_no"));
				if (TextUtils.isEmpty(mobileNo)) {
					PrinofenLog.info(fTag, "doGetCaiyunToken--手机号码为空或不是移动号码，获取彩云token失败");
					if(caiyunCallback == null){
						doAfterRetryFailed(isretry);
					}
					return;
				}
			}else{
				PrinofenLog.info(fTag, "doGetCaiyunToken--无法获取手机号码，获取彩云token失败");
				if(caiyunCallback == null){
					doAfterRetryFailed(isretry);
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		final String phoneNum = mobileNo;
		// The stored credential goes into the request body and is also the seed of the decryption
		// key used on the reply.
		final String caiyunToken = Account2.getCaiyunCredential();
		PrinofenLog.info(fTag, "彩云c串:***");
		if (TextUtils.isEmpty(caiyunToken)) {
			PrinofenLog.info(fTag, "doGetCaiyunToken--无法飞信token，获取彩云token失败");
			if(caiyunCallback == null){
				doAfterRetryFailed(isretry);
			}
			return;
		}
		final String versionName = ClientInfo.getAppVersion(mService);
		if(TextUtils.isEmpty(versionName)){
			PrinofenLog.info(fTag, "doGetCaiyunToken--versionName为空，获取彩云token失败");
			if(caiyunCallback == null){
				doAfterRetryFailed(isretry);
			}
			return;
		}
		// The endpoint is the base URL plus the "thirdlogin.do" path, sent as a POST with an XML
		// content type.
		HttpRequest2 request = new HttpRequest2(theTellinUrl + "thirdlogin.do",
				HttpRequest2.POST_METHOD);
		request.addHeader("Content-Type","text/xml; charset=utf-8");
		// The routing header carries the phone number in the form "routeCode=<number>,type=10".
		request.addHeader("x-ExpRoute-Code","routeCode="+ phoneNum + ",type=10");
		// Connect and read timeouts of 3 seconds each, shorter than the list request's 6 and 10
		// seconds.
		request.setConnectTimeout(3000);
		request.setReadTimeout(3000);
		final String body = GetCaiyunInfo.wrapperToken(phoneNum, versionName,caiyunToken);
		PrinofenLog.debug(fTag,"doGetCaiyunToken--请求报文：***");
		request.setBody(body.getBytes());
		request.setOnHttpResponse(new HttpResponseListener() {			
			@Override
			public void onHttpResponse(HttpResponse2 response) {
				boolean result = false;
				// Only a value of exactly 200 goes on to decoding; any other value takes the
				// failure branch at the end.
				int code = response.getBodyLength();
				PrinofenLog.debug(fTag, "doGetCaiyunToken--返回code：" + code);
				if(code == 200){
					byte[] bytes = response.getBody();
					if(null != bytes && bytes.length > 0){
						String centent = new String(bytes);
						PrinofenLog.debug(fTag, "doGetCaiyunToken--返回报文 lenght = " + centent.length() + "  centent：" + centent);
						//返回的是Hex报文  在这需要进行解密
						String mdcTimes = Md5Util.computeStringMd5(caiyunToken).toUpperCase();
						String bEmail = "SALT_PLACEHOLDER";
						String key = Md5Util.computeStringMd5(mdcTimes + bEmail).toUpperCase();
						// The 32-character hex digest is cut to its first 16 characters; decrypt
						// turns these into 16 key bytes, an AES-128 key.
						key = key.substring(0,16);
						PrinofenLog.debug(fTag, "doGetCaiyunToken--AES密钥：***");
						// The reply text is hex, so 64 hex characters become 32 bytes, two AES
						// blocks. A null from decrypt means the key or the data was rejected.
						byte[] jiameSourceContentBytes = decrypt(ByteCodec.hexToBytes(centent), key);
						if (jiameSourceContentBytes != null) {
							String result2 = new String(jiameSourceContentBytes);
							PrinofenLog.debug(fTag, "doGetCaiyunToken--返回报文解密：***");
							// The parse result is stored before it is checked, so a failed parse
							// leaves the field null and later actions fetch again.
							caiyunTokenRsv = CaiyunTokenParser.getParsedTokenRsv(result2);
							if(null != caiyunTokenRsv){
								PrinofenLog.debug(fTag, "doGetCaiyunToken--caiyunTokenRsv--***");
								result = true;
								if(caiyunCallback != null){
									caiyunCallback.onTokenResponse(result);
								}else{
									// The intent that waited for the token is now dispatched, with
									// the new token in place.
									dispatchAction(intetn);
								}
							}else{
								PrinofenLog.info(fTag, "caiyunTokenRsv == null");
								if(caiyunCallback != null){
									caiyunCallback.onTokenResponse(result);
								}else{
									// On the callback-less failure path, only a waiting list check
									// gets a TIME_OUT broadcast. It carries the same ISREFRESH and
									// testid values the check was asked with, and the other
									// actions get no broadcast.
									doAfterRetryFailed(isretry);
									if(ACTION_CHECK_CAIYUN_LIST.equals(action)){
										Intent intent = new Intent(ACTION_CHECK_CAIYUN_LIST_TIME_OUT);
										intent.putExtra(CaiyunLogic.ISREFRESH, isrefresh);
										intent.putExtra("testid", testid);
										mService.sendBroadcast(intent);
									}
								}
							}
						} else {
							PrinofenLog.info(fTag, "doGetCaiyunToken--解密失败发送广播");
							if(caiyunCallback != null){
								caiyunCallback.onTokenResponse(result);
							}else{
								doAfterRetryFailed(isretry);
								// Drops any token held from earlier, so the next action starts
								// another fetch.
								caiyunTokenRsv = null;
								if(ACTION_CHECK_CAIYUN_LIST.equals(action)){
									Intent intent = new Intent(ACTION_CHECK_CAIYUN_LIST_TIME_OUT);
									intent.putExtra(CaiyunLogic.ISREFRESH, isrefresh);
									intent.putExtra("testid", testid);
									mService.sendBroadcast(intent);
								}
							}
						}
					}else{
						PrinofenLog.info(fTag, "doGetCaiyunToken--token bytes == null or bytes.length <= 0");
						if(caiyunCallback != null){
							caiyunCallback.onTokenResponse(result);
						}else{
							doAfterRetryFailed(isretry);
							if(ACTION_CHECK_CAIYUN_LIST.equals(action)){
								Intent intent = new Intent(ACTION_CHECK_CAIYUN_LIST_TIME_OUT);
								intent.putExtra(CaiyunLogic.ISREFRESH, isrefresh);
								intent.putExtra("testid", testid);
								mService.sendBroadcast(intent);
							}
						}
					}
				}else{
					PrinofenLog.info(fTag, "doGetCaiyunToken--token responseCode != 200   responseCode = " + code);
					if(caiyunCallback != null){
						caiyunCallback.onTokenResponse(result);
					}else{
						doAfterRetryFailed(isretry);
						if(ACTION_CHECK_CAIYUN_LIST.equals(action)){
							Intent intent = new Intent(ACTION_CHECK_CAIYUN_LIST_TIME_OUT);
							intent.putExtra(CaiyunLogic.ISREFRESH, isrefresh);
							intent.putExtra("testid", testid);
							mService.sendBroadcast(intent);
						}
					}
				}
			}
		});
		// The listener above handles the reply; nothing after this call uses its result.
		mService.sendHttpRequest(request);
	}

	/**
	 * 添加到彩云
	 * @param intent
	 */
	private void doAddToCaiyun(Intent intent) {
		// A second add that arrives while a send is in progress is dropped without any broadcast
		// or row change.
		if(!isSending){
			isSending = true;
			PrinofenLog.debug(fTag, "doAddToCaiyun--得到彩云的messageid:"+intent.getStringExtra(EXTRA_CAIYUN_MSG_ID));
			final String msgOid = intent.getStringExtra(EXTRA_CAIYUN_MSG_ID);
			final boolean isretry = intent.getBooleanExtra(CaiyunLogic.IS_RETRY, false);
			// With no network the add fails at once. The failure path marks the row and, for a
			// non-retry add, starts a retry scan.
			if(!NetworkUtil.isNetworkAvailable(mService)){
				doAfterRetryFailed(isretry);
				return;
			}
			Cursor cursor = null;
			try {
				// Finds the local row by its msg_oid; a missing row takes the failure path in the
				// else branch.
				cursor = mService.getContentResolver().query(ProviderUris.caiyunMsgUri,
						null,
						"msg_oid=?",
						new String[] {msgOid},
						null);
				if (cursor != null && cursor.moveToFirst()) {
					final String content = cursor.getString(cursor.getColumnIndex("content"));
					int mTypeIndex = cursor.getInt(cursor.getColumnIndex("message_sub_type"));
					// The request object is built from the cursor row before the cursor is closed
					// below.
					final CaiyunUniMsg uniMsg = GetCaiyunInfo.getAddMsgUniMsg(cursor);
					String txtStr = cursor.getString(cursor.getColumnIndex("text_content"));
					final String file_size = cursor.getString(cursor.getColumnIndex("formated_content"));
					// The cursor is closed and nulled here, before any download starts, so that
					// the finally block does not close it a second time.
					if(null != cursor){
						cursor.close();
						cursor = null;
					}
					// Types 111 and 112 need their big-image file, whose path comes from the
					// content column, to exist locally before the add is sent.
					if(mTypeIndex == 111 || mTypeIndex == 112){
						final String path = GetCaiyunInfo.small2bigImagePath(content);
						File file = new File(path);
						// formated_content must hold a number. Text that does not parse throws
						// NumberFormatException, which the catch below turns into the failure
						// path.
						intent.putExtra("file_size", Long.parseLong(file_size));
						if(!file.exists()){
							// When the big image is missing, it is downloaded first. On success,
							// the size of the first content item is set to the downloaded file's
							// length, and only then is the add sent.
							downloadImageMessage(intent, content, txtStr,new DownloadListener() {

								@Override
								public void onSucceed() {
									uniMsg.getCtnLst()[0].setSize((int) new File(path).length());
									beginAddToCaiyun(uniMsg,msgOid,isretry);
								}

								@Override
								public void onFailed() {
									doAfterRetryFailed(isretry);
								}

								@Override
								public void onExpired() {
									doAfterRetryFailed(isretry);
								}
							});
						}else{
							beginAddToCaiyun(uniMsg,msgOid,isretry);
						}
					}else{
						beginAddToCaiyun(uniMsg,msgOid,isretry);
					}
				}else{
					doAfterRetryFailed(isretry);
				}
			} catch (Exception e) {
				PrinofenLog.info(fTag, "doAddToCaiyun--" + e.getMessage());
				doAfterRetryFailed(isretry);
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
		}
	}

	/**
	 * Sends the add request built from the message and the current token. SaveHttpResponse carries
	 * the message, its oid and the retry flag over to the reply.
	 */
	private void beginAddToCaiyun(CaiyunUniMsg uniMsg,String msgOid,boolean isretry) {
		PrinofenLog.debug(fTag, "beginAddToCaiyun--开始添加到彩云");
		String body = GetCaiyunInfo.wrapperAddMsg(uniMsg);
		PrinofenLog.debug(fTag, "beginAddToCaiyun--body  = " + body);
		HttpRequest2 request = GetCaiyunInfo.wrapperBusinessHttpRqt(body, caiyunTokenRsv, version);
		request.setOnHttpResponse(new SaveHttpResponse(uniMsg,msgOid,isretry));
		mService.sendHttpRequest(request);
	}
	
	/**
	 * Holds the state of one add request, so that the reply can decide between marking the row and
	 * uploading its file.
	 */
	private class SaveHttpResponse implements HttpResponseListener{
		private CaiyunUniMsg uniMsg;
		private String msgOid;
		private boolean isretry;
		
		public SaveHttpResponse(CaiyunUniMsg uniMsg,String msgOid,boolean isretry){
			this.uniMsg = uniMsg;
			this.msgOid = msgOid;
			this.isretry = isretry;
		}
		
		@Override
		public void onHttpResponse(HttpResponse2 response) {
			int responseCode = response.getBodyLength();
			PrinofenLog.debug(fTag, "beginAddToCaiyun--存储消息到彩云 返回code：" + responseCode);
			// Any value other than 200 fails the add; the row is not marked saved.
			if (responseCode != 200) {
				PrinofenLog.info(fTag, "doAddToCaiyun responseCode != 200   responseCode = "+ responseCode);
				doAfterRetryFailed(isretry);
				return;
			}
			byte[] bytes  = response.getBody();
			if(bytes != null && bytes.length > 0){
				String centent = new String(bytes);
				PrinofenLog.debug(fTag, "beginAddToCaiyun--存储消息到彩云 返回报文 lenght = " + centent.length() + "  centent：" + centent);
				CaiyunAddMsgRt addMsgRt = CaiyunAddMsgParser.getParsedAddMsg(centent);
				// A reply that does not parse is treated as a failed add, through the same failure
				// path.
				if (addMsgRt == null) {
					PrinofenLog.info(fTag, "beginAddToCaiyun--存储消息到彩云 token失效");
					doAfterRetryFailed(isretry);
					return;
				}
				// A deduplicate value of 1 ends the add at once: the row gets caiyun_flag 1 and
				// the sending state clears, with no upload.
				int deduplicate = addMsgRt.getDeduplicate();
				if (deduplicate == 1) {
					PrinofenLog.debug(fTag, "剔除重复数据返回的标志"+deduplicate);
					PrinofenLog.info(fTag, "deleteMsg--1");
					upDateMsgflag(msgOid);
					doAfterRetrySucceed();
					return;
				}
				
				// For types 111 and 112, the add is completed by uploading the big image to the
				// redirection URL from the reply. The row is marked only when that upload
				// succeeds.
				if(uniMsg.getlType() == 111 || uniMsg.getlType() == 112){
					String uploUrl = addMsgRt.getUpld().getRedirectionUrl();
					String content = uniMsg.getTtl();
					Intent uploadingIntent = new Intent();
					uploadingIntent.putExtra(EXTRA_UPLOAD_URL, uploUrl);
					uploadingIntent.putExtra(EXTRA_UPLOAD_FILE_PATH, GetCaiyunInfo.small2bigImagePath(content));
					uploadingIntent.putExtra(EXTRA_CAIYUN_MSG_ID, msgOid);
					uploadFile(uploadingIntent,isretry);
					return;
				}else if(uniMsg.getlType() == 107){
					String uploUrl = addMsgRt.getUpld().getRedirectionUrl();
					String content = uniMsg.getTxt();
					Intent uploadingIntent = new Intent();
					uploadingIntent.putExtra(EXTRA_UPLOAD_URL, uploUrl);
					uploadingIntent.putExtra(EXTRA_UPLOAD_FILE_PATH, content);
					uploadingIntent.putExtra(EXTRA_CAIYUN_MSG_ID, msgOid);
					CaiyunLogic.this.uploadFile(uploadingIntent,isretry);
					return;
				}
				
				// For all other types the add reply completes the save, so the row is marked at
				// once.
				PrinofenLog.info(fTag, "deleteMsg--2");
				upDateMsgflag(msgOid);
				doAfterRetrySucceed();
				return;
			}else{
				PrinofenLog.info(fTag, "doAddToCaiyun bytes == null or bytes.length <= 0");
				doAfterRetryFailed(isretry);
				return;
			}
		}
	}
	
	
	/**
	 * Reads the upload URL, the file path and the oid from the intent, loads the whole file into
	 * memory, and uploads it under the name GetCaiyunInfo.getImageName gives.
	 */
	private void uploadFile(final Intent intent,final boolean isretry) {
		PrinofenLog.debug(fTag, "uploadFile--开始上传");
		String path = intent.getStringExtra(EXTRA_UPLOAD_FILE_PATH);
		final String url = intent.getStringExtra(EXTRA_UPLOAD_URL);
		final String msgOid = intent.getStringExtra(EXTRA_CAIYUN_MSG_ID);
		File file = new File(path);
		PrinofenLog.debug("file", path);
		PrinofenLog.debug("file", file.toString());
		final String imgName = GetCaiyunInfo.getImageName(path);
		String extension = FileUtils2.getExtension(file.getName());
		String mimitype = null;
		// The MIME type comes from the lower-cased extension through MimeTypeMap; for example,
		// "photo.JPG" gives "jpg" and then "image/jpeg".
		if (!TextUtils.isEmpty(extension)) {
			mimitype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
		}
		byte[] datas = FileUtils2.readBytes(file);
		// a name without a known extension (the chat records' pictures have none) goes up as plain bytes
		mUpDownloader.uploadForCaiyun(url, imgName, mimitype == null ? "application/octet-stream" : mimitype, datas, new UpDownloader.UploadCallback() {
			@Override
			public void onSucceed(Object res) {
				// A successful upload marks the row saved with caiyun_flag 1, then clears the
				// sending state.
				PrinofenLog.debug(fTag, "uploadFile--上传方法 onSucceed");
				synchronized (this) {
					PrinofenLog.info(fTag, "deleteMsg--3");
					upDateMsgflag(msgOid);
				}
				
				doAfterRetrySucceed();
			}

			@Override
			public void onProgressUpdate(long total,long size) {
				PrinofenLog.debug(fTag, "uploadFile--上传方法 onProgressUpdate");
			}

			@Override
			public void onFailed() {
				PrinofenLog.info(fTag, "uploadFile--上传方法 onFailed");
				// A failed upload leaves caiyun_flag unchanged and marks the row is_failed through
				// the failure path.
				doAfterRetryFailed(isretry);
			}

			@Override
			public HttpResponse2 getHttpResult(HttpRequest2 request) {
				return mService.uploadRequest(request, this);
			}

			@Override
			public void onStart(long total) {
			}
		});
	}

	/**
	 * 检查彩云列表
	 * @param intent
	 */
	private void doCheckCaiyunList(final Intent intent) {
		// When the extras are missing, bNum defaults to -1 and eNum to 1; both go with the token's
		// account into the request body.
		final int bNum = intent.getIntExtra(CaiyunLogic.EXTRA_CHECK_CAIYUN_LIST_BNUM, -1);
		final int eNum = intent.getIntExtra(EXTRA_CHECK_CAIYUN_LIST_ENUM, 1);
		PrinofenLog.debug("nemo", "bNum = "+bNum + ", eNum ="+eNum);
		final boolean isrefresh = intent.getBooleanExtra(CaiyunLogic.ISREFRESH, false);
		final int testid = intent.getIntExtra("testid", -1);
		
		final String body = GetCaiyunInfo.wrapperGetUniMsg(caiyunTokenRsv.getAccount(),
				bNum,eNum);
		HttpRequest2 request = GetCaiyunInfo.wrapperBusinessHttpRqt(body,caiyunTokenRsv, version);
		request.setOnHttpResponse(new HttpResponseListener() {
			@Override
			public void onHttpResponse(HttpResponse2 response) {
				int code = response.getBodyLength();
				PrinofenLog.debug("otto", "doCheckCaiyunList--获取彩云列表   返回code：" + code);
				if(code == 200){
					byte[] bytes = response.getBody();
					if(null != bytes && bytes.length > 0){
						String centent = new String(bytes);
						PrinofenLog.debug(fTag, "doCheckCaiyunList--获取彩云列表  返回报文 lenght = " + centent.length() + "  centent：" + centent);
						CaiyunUniMsgSet uniMsgSet = CaiyunGetUniMsgSetParser.getParsedUniMsgSet(centent);
						if(null != uniMsgSet && uniMsgSet.getMsgLst() != null && uniMsgSet.getMsgLst().length != 0){
							CaiyunUniMsg  [] uniMsgs = uniMsgSet.getMsgLst();
							ContentResolver cResolver = mService.getContentResolver();
							Cursor cursor = null;
							try {
								// A single query fetches all local rows, and the loop reuses that
								// cursor for every server message.
								cursor = cResolver.query(ProviderUris.caiyunMsgUri, null, null, null, null);
								for (CaiyunUniMsg caiyunUniMsg : uniMsgs) {
									if (caiyunUniMsg != null) {
										ContentValues values2 = getContentValues(caiyunUniMsg);
										if(values2 != null){
											boolean needInsert = true;
											// The cursor is rewound for each server message, so
											// the merge is a linear scan: 50 server messages
											// against 200 local rows make up to 10,000 oid
											// comparisons.
											cursor.moveToFirst();
											while(!cursor.isAfterLast()){
												if (caiyunUniMsg.getoID().equals(
														cursor.getString(cursor.getColumnIndex("msg_oid")))) {
													needInsert = false;
													//oid相同且msg_id为空时，用服务端数据更新该条记录
													String msgId = cursor.getString(cursor.getColumnIndex("msg_id"));
													// A local row with the same oid but an empty msg_id
													// is overwritten with the server's values; rows that
													// already have a msg_id are left unchanged.
													if (TextUtils.isEmpty(msgId)) {
														mService.getContentResolver().update(ProviderUris.caiyunMsgUri, values2, 
																"msg_oid=?", 
																new String[]{caiyunUniMsg.getoID()});
													}	
													break;
												}
												cursor.moveToNext();
											}
											// A message with no matching oid is inserted. An
											// insert failure is logged for that message only, and
											// the loop goes on with the rest.
											if (needInsert) {
												try {
													mService.getContentResolver().insert(ProviderUris.caiyunMsgUri, values2);
												} catch (Exception e) {
													PrinofenLog.info(fTag, "doCheckCaiyunList--插入数据库错误" + e.getMessage());
												}
											}
										}
									}
								}
							} catch (Exception e) {
								// Any other exception ends the merge early, and the success
								// broadcast below is still sent.
								e.printStackTrace();
							}finally{
								if(cursor != null){
									cursor.close();
								}
							}
							
							Intent succeedIntent = new Intent(ACTION_CHECK_CAIYUN_LIST_SUCCEED);
							// For example, a page of 12 messages carries the extra and a page of
							// 20 does not.
							if(uniMsgSet.getMsglength()<20){
								succeedIntent.putExtra(EXTRA_CHECK_CAIYUN_LIST_OLD_COUNT, -100);
							}
							succeedIntent.putExtra("testid", testid);
							succeedIntent.putExtra(CaiyunLogic.ISREFRESH, isrefresh);
							mService.sendBroadcast(succeedIntent);
						}else{
							// A reply that does not parse, a null message list and a zero-length
							// list all produce the EMPTY broadcast.
							Intent emptyIntent = new Intent(ACTION_CHECK_CAIYUN_LIST_EMPTY);
							emptyIntent.putExtra(CaiyunLogic.ISREFRESH, isrefresh);
							emptyIntent.putExtra("testid", testid);
							mService.sendBroadcast(emptyIntent);
						}
					}else{
						PrinofenLog.info(fTag, "doCheckCaiyunList  bytes == null or bytes.length <= 0");
						
						// An empty body and a value other than 200 both send FAILED with the same
						// echo extras.
						Intent failIntent = new Intent(ACTION_CHECK_CAIYUN_LIST_FAILED);
						failIntent.putExtra(CaiyunLogic.ISREFRESH, isrefresh);
						failIntent.putExtra("testid", testid);
						mService.sendBroadcast(failIntent);
					}
				}else{
					PrinofenLog.info(fTag, "doCheckCaiyunList  responseCode != 200   responseCode = " + code);
					
					Intent failIntent = new Intent(ACTION_CHECK_CAIYUN_LIST_FAILED);
					failIntent.putExtra(CaiyunLogic.ISREFRESH, isrefresh);
					failIntent.putExtra("testid", testid);
					mService.sendBroadcast(failIntent);
				}
			}
		});
		// The timeouts are set after the listener and before sending, and they apply to this list
		// request only.
		request.setConnectTimeout(6000);
		request.setReadTimeout(10000);
		mService.sendHttpRequest(request);
	}

	/**
	 * Turns one server message into a provider row. It returns null for messages of type 111 or
	 * 112 that have no content list or no URL in their first content item, and the caller skips
	 * those messages.
	 */
	private ContentValues getContentValues(CaiyunUniMsg caiyunUniMsg) {
		ContentValues values = new ContentValues();
		values.put("SHOULD_NOTIFY_UI", false);
		values.put("msg_id", caiyunUniMsg.getMsgID());
		values.put("msg_oid", caiyunUniMsg.getoID());
		values.put("caiyun_user_id", caiyunUniMsg.getUsr());
		values.put("target", caiyunUniMsg.getRcv());
		values.put("receive_user_url", caiyunUniMsg.getSnd());
		// The direction value is shifted down by one, so drct 1 is stored as 0 and drct 2 as 1.
		values.put("send_flag", caiyunUniMsg.getDrct() - 1);
		values.put("message_sub_type", caiyunUniMsg.getlType());
		values.put("caiyun_create_date", GetCaiyunInfo.transDateFormat2(caiyunUniMsg.getT()));
		values.put("create_date", GetCaiyunInfo.transDateFormat2(caiyunUniMsg.getOt()));
		values.put("save_type", caiyunUniMsg.getCtlg());
		values.put("content", caiyunUniMsg.getTtl());
		// save text_content 
		values.put("text_content", TextCodec.unescapeXml(caiyunUniMsg.getTxt()));
		values.put("content_type", caiyunUniMsg.getTxtType());
		values.put("caiyun_flag", 1);
		final String externalInfo = caiyunUniMsg.getExtInfo();
		values.put("ext_info", externalInfo);
		// The nickname is the part after the first colon of ext_info, so "abc:Tom" gives "Tom". If
		// there is no colon, indexOf returns -1, the start becomes 0 and the whole string is kept.
		values.put("sender_nick_name", TextCodec.unescapeXml(externalInfo.substring(externalInfo.indexOf(":")+1)));
		final CaiyunMsgCtn [] caiyunMsgCtnLst = caiyunUniMsg.getCtnLst(); 
		if (caiyunMsgCtnLst != null && caiyunMsgCtnLst.length > 0) {
			if (caiyunUniMsg.getlType() == 112 || caiyunUniMsg.getlType() == 111) {
				CaiyunMsgCtn caiyunMsgCtn = caiyunMsgCtnLst[0];
				String fileUri = caiyunMsgCtn.getUrl();
				if (fileUri == null || fileUri.isEmpty()) {
					return null;
				}
				values.put("file_uri", fileUri);
				PrinofenLog.debug(fTag, "doCheckCaiyunList--file_name = " + caiyunMsgCtn.getName());
				// When the title is empty, content becomes a local image path named from the MD5
				// of the file URL plus the jpg extension, so the same URL always maps to the same
				// file.
				if (TextUtils.isEmpty(caiyunUniMsg.getTtl())) {
					values.put("content", 
							GetCaiyunInfo.getImagePath(Md5Util.computeStringMd5(fileUri) + PrinofenConfig.jpgExt));
				}
			}
		} else {
			if (caiyunUniMsg.getlType() == 112 || caiyunUniMsg.getlType() == 111) {
				return null;
			}
		}
		return values;
	}

	/**
	 * 删除彩云消息
	 * @param intent
	 */
	private void doDeleteFromCaiyun(final Intent intent) {
		// Sets the sending state with no guard. The id list extra must hold at least one entry,
		// because its first element is read right away.
		isSending = true;
		final ArrayList<String> msgidLst = intent.getStringArrayListExtra(EXTRA_DELETE_FROM_CAIYUN_MSG_IDS);
		String temp = msgidLst.get(0);
		final String msgOID = intent.getStringExtra("msgOID");
		final String[] msgids = msgidLst.toArray(new String[msgidLst.size()]);
		final boolean isretry = intent.getBooleanExtra(CaiyunLogic.IS_RETRY, false);
		// An empty first id means the message never got a server id. The row found by the "msgOID"
		// extra gets caiyun_flag 4 locally, and no request is sent.
		if(TextUtils.isEmpty(temp)){
			deleteOIDMsg(msgOID);
			doAfterRetrySucceed();
		}else {
			// All ids go to the server in one delete request.
			String body = GetCaiyunInfo.wrapperdelCatalogMsg(caiyunTokenRsv.getAccount(), msgids);
			HttpRequest2 request = GetCaiyunInfo.wrapperBusinessHttpRqt(body, caiyunTokenRsv, version);
			request.setOnHttpResponse(new HttpResponseListener() {
				@Override
				public void onHttpResponse(HttpResponse2 response) {
					int code = response.getBodyLength();
					PrinofenLog.debug(fTag, "doDeleteFromCaiyun--按消息IDS从彩云删除消息 返回code：" + code);
					if(code == 200){
						byte[] bytes = response.getBody();
						if(null != bytes && bytes.length > 0){
							String centent = new String(bytes);
							PrinofenLog.debug(fTag, "doDeleteFromCaiyun--按消息IDS从彩云删除消息 返回报文 lenght = " + centent.length() + "  centent：" + centent);
							// Each non-empty id's row gets caiyun_flag 4; empty ids in the list
							// are skipped.
							for (int i = 0; i < msgids.length; i++) {
								PrinofenLog.debug(fTag, "doDeleteFromCaiyun--按消息IDS从彩云删除消息成功 删除 数据库中的消息  id =  " + msgids[i]);
								if (TextUtils.isEmpty(msgids[i])) {
									continue;
								}
								deleteMsg(msgids[i]);
								doAfterRetrySucceed();
							}
						}else{
							doAfterRetryFailed(isretry);
							PrinofenLog.info(fTag, "doDeleteFromCaiyun  bytes == null or bytes.length <= 0");
						}
					}else{
						// A value other than 200 leaves the rows' flags unchanged and marks
						// failedMsgId's row through the failure path.
						doAfterRetryFailed(isretry);
						for (int i = 0; i < msgids.length; i++) {
						}
						PrinofenLog.info(fTag, "doDeleteFromCaiyun  responseCode != 200   responseCode = " + code);
					}
				}
			});
			mService.sendHttpRequest(request);
		}
	}
	
	/**
	 * 按消息ID查询消息详情
	 * @param intent
	 */
	private void doCheckCaiyunInfoById(final Intent intent) {
		// Answers by broadcasting the incoming intent itself back, with its action unchanged and
		// the status-code extra added.
		final String msgID = intent.getStringExtra(EXTRA_CAIYUN_MSG_ID);
		String body = GetCaiyunInfo.wrapperGetUniMsgByID(caiyunTokenRsv.getAccount(), msgID);
		HttpRequest2 request = GetCaiyunInfo.wrapperBusinessHttpRqt(body, caiyunTokenRsv, version);
		request.setOnHttpResponse(new HttpResponseListener() {
			@Override
			public void onHttpResponse(HttpResponse2 response) {
				int code = response.getBodyLength();
				intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", code);
				PrinofenLog.debug(fTag, "doCheckCaiyunInfoById   返回code：" + code);
				if(code == 200){
					byte[] bytes = response.getBody();
					if(null != bytes && bytes.length > 0){
						String centent = new String(bytes);
						PrinofenLog.debug(fTag, "doCheckCaiyunInfoById  返回报文 lenght = " + centent.length() + "  centent：" + centent);
						CaiyunUniMsgDtl uniMsgDtl = CaiyunGetUniMsgByIDParser.getParsedUniMsgDtl(centent);
						if(null != uniMsgDtl && null != uniMsgDtl.getUniMsg()
								&& null != uniMsgDtl.getUniMsg().getCtnLst()){
							PrinofenLog.info(fTag, "doCheckCaiyunInfoById  查询成功  uniMsgDtl = " + uniMsgDtl.toString());
							// On a successful parse, the URL and size of the first content item
							// are added as the download extras.
							CaiyunMsgCtn caiyunMsgCtn = uniMsgDtl.getUniMsg().getCtnLst()[0];
							intent.putExtra(EXTRA_DOWNLOAD_URL, caiyunMsgCtn.getUrl());
							intent.putExtra(EXTRA_DOWNLOAD_FILE_SIZE, caiyunMsgCtn.getSize());
						}else{
							PrinofenLog.info(fTag, "doCheckCaiyunInfoById  查询失败");
							// A reply that parses to no message or no content list returns without
							// any broadcast.
							return;
						}
					}else{
						PrinofenLog.info(fTag, "doCheckCaiyunInfoById  bytes == null or bytes.length <= 0");
					}
				}else{
					PrinofenLog.info(fTag, "doCheckCaiyunInfoById  responseCode != 200   responseCode = " + code);
				}
				// An empty body or a value other than 200 still sends the broadcast with its code,
				// but without the download extras.
				intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", code);
				mService.sendBroadcast(intent);
			}
		});
		mService.sendHttpRequest(request);
	}
	
	@Override
	public void destroy() {
		// The receiver field is nulled after unregistering, so a second destroy does not
		// unregister it again.
		if (null != ReceiverRetryToSend) {
			mService.unregisterReceiver(ReceiverRetryToSend);
			ReceiverRetryToSend = null;
		}
		super.destroy();
	}
	/** 
     * AES对称解密 
     * @param sSrc 需要转换的二进制流
     * @param sKey 密钥 
     * @return 返回解密后的byte[]，失败返回null
     */
    public static byte[] decrypt(byte[] sSrc, String sKey) {
		// The key string becomes bytes through the platform's default charset, so the 16 ASCII
		// characters built above give 16 bytes, an AES-128 key. ECB mode uses no IV, and PKCS5
		// padding is removed on the final block. Input whose length is not a multiple of 16 fails
		// with IllegalBlockSizeException, and a wrong key usually fails the padding check; both
		// return null.
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(sKey.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			return cipher.doFinal(sSrc);
		} catch (NoSuchAlgorithmException e) {
			PrinofenLog.info(fTag, "decrypt--" + e.getMessage());
		}  catch (NoSuchPaddingException e) {
			PrinofenLog.info(fTag, "decrypt--" + e.getMessage());
		} catch (InvalidKeyException e) {
			PrinofenLog.info(fTag, "decrypt--" + e.getMessage());
		} catch (IllegalBlockSizeException e) {
			PrinofenLog.info(fTag, "decrypt--" + e.getMessage());
		} catch (BadPaddingException e) {
			PrinofenLog.info(fTag, "decrypt--" + e.getMessage());
		} catch (RuntimeException e) {
			PrinofenLog.info(fTag, "decrypt--" + e.getMessage());
		}

		return null;
	}
	
	/**
	 * Sets caiyun_flag 1 on the row with this oid. The retry scan looks only at flags 0 and 2, so
	 * the row leaves the pending-add queue.
	 */
	private void upDateMsgflag(final String msgOid) {
		ContentValues values = new ContentValues();
		values.put("SHOULD_NOTIFY_UI", false);
		values.put("caiyun_flag", 1);
		mService.getContentResolver().update(ProviderUris.caiyunMsgUri, 
				values, 
				"msg_oid=?",
				new String[]{msgOid});
	}
	
	/**
	 * Sets caiyun_flag 4 on the row with this server msg_id, which takes it out of the
	 * pending-delete scan for flag 2.
	 */
	private void deleteMsg(final String msgId) {
		ContentValues values = new ContentValues();
		values.put("SHOULD_NOTIFY_UI", false);
		values.put("caiyun_flag", 4);
		mService.getContentResolver().update(ProviderUris.caiyunMsgUri,
				values,
				"msg_id=?",
				new String[]{msgId});
	}
	


	/**
	 * Same as deleteMsg, but matches by msg_oid, for rows that never received a server id.
	 */
	private void deleteOIDMsg(final String msgOID) {
		ContentValues values = new ContentValues();
		values.put("SHOULD_NOTIFY_UI", false);
		values.put("caiyun_flag", 4);
		mService.getContentResolver().update(ProviderUris.caiyunMsgUri,
				values,
				"msg_oid=?",
				new String[]{msgOID});
	}
	/**
	 * Null when no receiver is registered; setupRetryToSend creates it and destroy clears it.
	 */
	private RetryToSendReceiver ReceiverRetryToSend;
    private IntentFilter intentFilterRetryToSend;
	
    /**
     * Creates the filter and the receiver lazily, so a repeated call registers nothing new.
     */
    private void setupRetryToSend() {
		if (null == intentFilterRetryToSend) {
			intentFilterRetryToSend = new IntentFilter();
			intentFilterRetryToSend.addAction(CaiyunLogic.ACTION_RETRY_TO_SEND);
		}
		if (null == ReceiverRetryToSend) {
			ReceiverRetryToSend = new RetryToSendReceiver();
			AppReceivers.register(mService, ReceiverRetryToSend, intentFilterRetryToSend);
		}
	}
    
    /**
     * Resends one pending message per call. It first looks for adds (caiyun_flag 0), then deletes
     * (caiyun_flag 2), and hands the first row not marked is_failed back to onHandleAction with
     * IS_RETRY set.
     */
    private void doRetryToSend(Intent it){
    	Cursor cursor = null;
		PrinofenLog.debug(fTag, "doRetryToSend");
		// Nothing is resent while another add or delete is in progress, or while there is no
		// network.
		if (isSending) {
			PrinofenLog.debug(fTag, "onReceive--isSending , return 1");
			return;
		}
		if(!NetworkUtil.isNetworkAvailable(mService)){
			PrinofenLog.debug(fTag, "onReceive-- 没有网络的情况下不进行重发");
			return;
		}
		if (null != it) {
			if (it.getAction().equals(ACTION_RETRY_TO_SEND)) {
				PrinofenLog.debug(fTag, "onReceive--重发广播接收");
				ContentValues values = new ContentValues();
				//检查是否存在可重发收藏消息
				try {
					cursor = mService.getContentResolver().query(ProviderUris.caiyunMsgUri, null,
							"caiyun_flag=?",
							new String[]{String.valueOf(0)},
							null);
					while (cursor != null && cursor.moveToNext()) {
						PrinofenLog.debug(fTag, "onReceive--重发收藏 ACTION_ADD_TO_CAIYUN  cursor.getCount() = " + cursor.getCount());
						String isFailed = cursor.getString(cursor.getColumnIndex("is_failed"));
						// Rows already marked is_failed "1" are skipped, so a failed message is
						// not tried again before the others.
						if (isFailed != null && isFailed.equals("1")) {
							PrinofenLog.debug(fTag, "onReceive--重试失败的--跳出本次循环，查找下一条");
							continue;
						} else {
							PrinofenLog.debug(fTag, "onReceive--未重试的，重发--结束循环");
							// The oid is kept so that doAfterRetryFailed can mark this same row if
							// the resend fails.
							failedMsgId = cursor.getString(cursor.getColumnIndex("msg_oid"));
							Intent retryToSendIntent = new Intent(CaiyunLogic.ACTION_ADD_TO_CAIYUN);
							retryToSendIntent.putExtra(CaiyunLogic.EXTRA_CAIYUN_MSG_ID, failedMsgId);
							retryToSendIntent.putExtra(CaiyunLogic.IS_RETRY, true);
							retryToSendIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID", 
									cursor.getString(cursor.getColumnIndex("msg_conversation_id")));
							// IS_RETRY is true, so a failure of this resend marks the row without
							// starting another scan.
							onHandleAction(retryToSendIntent);
							return;
						}						
					}
					PrinofenLog.debug(fTag, "onReceive--不存在可重发消息--将全部可重发信息“重发失败标记位”置为0");
					// Reached only when every flag-0 row is marked. Take rows A and B: one retry
					// sends A and it fails; the next sends B and it fails; the third finds none,
					// resets both marks to "0" and goes on to deletes.
					values.put("is_failed", "0");
					mService.getContentResolver().update(ProviderUris.caiyunMsgUri, values, 
									"caiyun_flag=?", new String[]{String.valueOf(0)});
					// A send started during the work above stops the scan before it looks at
					// deletes.
					if(isSending){
						PrinofenLog.debug(fTag, "onReceive--isRetryingToSend , return 2");
						return;
					}
				} catch (Exception e ) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				
				//检查是否存在可重发删除消息
				try {
					// Pending deletes are the rows with caiyun_flag 2, and they are resent by
					// their server msg_id.
					cursor = mService.getContentResolver().query(ProviderUris.caiyunMsgUri, null,
							"caiyun_flag=?",
							new String[]{String.valueOf(2)},
							null);
					while (cursor != null && cursor.moveToNext()) {
						PrinofenLog.debug(fTag, "onReceive--重发删除 ACTION_DELETE_FROM_CAIYUN  deleteCursor.getCount() = " + cursor.getCount());
						String isFailed = cursor.getString(cursor.getColumnIndex("is_failed"));
						if (isFailed != null && isFailed.equals("1")) {
							PrinofenLog.debug(fTag, "onReceive--重试失败的--跳出本次循环，查找下一条");
							continue;
						} else {
							PrinofenLog.debug(fTag, "onReceive--未重试的，重发--结束循环");
							ArrayList<String> msgidLst = new ArrayList<String>();
							failedMsgId = cursor.getString(cursor.getColumnIndex("msg_id"));
							msgidLst.add(failedMsgId);
							Intent retryToSendIntent = new Intent(CaiyunLogic.ACTION_DELETE_FROM_CAIYUN);
							retryToSendIntent.putExtra(CaiyunLogic.IS_RETRY, true);
							retryToSendIntent.putExtra(CaiyunLogic.EXTRA_DELETE_FROM_CAIYUN_MSG_IDS, msgidLst);
							onHandleAction(retryToSendIntent);
							return;
						}	
					}
					PrinofenLog.debug(fTag, "onReceive--不存在可重发消息--将全部可重发信息“重发失败标记位”置为0");
					// Reuses the values from above, still holding is_failed "0", to clear the
					// marks of every flag-2 row.
					mService.getContentResolver().update(ProviderUris.caiyunMsgUri, values, 
								"caiyun_flag=?", new String[]{String.valueOf(2)});
				} catch (Exception e ) {
					PrinofenLog.info(fTag, "doRetryToSend--" + e.getMessage());
				} finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
			}
		}
    }
    
    /**
     * Passes every received broadcast to doRetryToSend, which itself checks that the action is the
     * retry action.
     */
    private class RetryToSendReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			doRetryToSend(intent);
		}
    	
    }
    
    /**
	 * 下载图片类消息大图片
	 */
	private void downloadBigImage(final String url,String content,long file_size,final DownloadListener listener) {
		// The big-image path is derived from the small-image file name given in content. An empty
		// URL returns without calling the listener.
		final String imageSmallFileName = content;
		String bitImageFileName = GetCaiyunInfo.small2bigImagePath(imageSmallFileName);
		final File file = new File(bitImageFileName);
		if(TextUtils.isEmpty(url)){
			return;
		}
		// A known size greater than 0 passes null as the option argument; a size of 0 or less
		// passes THUMB_STRONG.
		new HttpUpAndDownloadCenter(
				0, 
				url,
				file.getAbsolutePath(),
				file_size,
				HttpUpAndDownloadCenter.TYPE_PRINOFEN_DOWNLOAD, 
				file_size > 0 ? null : HttpUpAndDownloadCenter.THUMB_STRONG , 
				UpDownloader.getDownLoadRequest(url, NetworkUtil.getAppVersion(mService)),
				new UpDownloader.DownloadCallback() {

					@Override
					public void onStart(long total) {
					}
					@Override
					public void onSucceed(String url,String savePath) {
						listener.onSucceed();
					}

					@Override
					public void onProgressUpdate(long total,long index) {
					}

					@Override
					public void onFailed() {
						// The URL is removed from hasExecutor only on failure or expiry, so a
						// later request can try it again; after a success it stays in the list.
						hasExecutor.remove(url);
						listener.onFailed();
					}

					@Override
					public void onExpired() {
						hasExecutor.remove(url);
						listener.onExpired();
					}

					@Override
					public HttpResponse2 getHttpResult(HttpRequest2 request) {
						return null;
					}
					
				}).startTask();
	}
	
	/**
	 * 下载图片类消息大图片
	 * @param intent
	 */
	public void downloadImageMessage(final Intent intent,final String fileName,final String file_name,final DownloadListener listener) {
		// Resolves the download URL from the message's text. Text containing "CMC" is parsed into
		// a map and its "CMC" entry is used; any other non-empty text is used as the URL as it is.
		PrinofenLog.debug(fTag, "downloadImageMessage--下载图片类型消息的大图片");
		String theFile_name = file_name;
		String url = null;
		if(!TextUtils.isEmpty(theFile_name)){
			if(theFile_name.contains("CMC")){
				url = HttpUpAndDownloadCenter.getUrl(theFile_name).get("CMC");
			}else{
				url = file_name;
			}
		}
		// A URL whose download has already started is skipped, and the listener is not called for
		// that skipped request.
		if(!hasExecutor.contains(url)){
			 hasExecutor.add(url);
			// The size comes from the "file_size" extra that doAddToCaiyun sets; it is 0 when that
			// extra is absent.
			downloadBigImage(url, fileName, intent.getLongExtra("file_size", 0),listener);
		}
	}
	/**
	 * URLs whose big-image download has started; downloadImageMessage checks it and
	 * downloadBigImage removes entries from it.
	 */
	public List<String> hasExecutor = new ArrayList<String>();
	String name = null;
	/**
	 * Receives the end of a big-image download: doAddToCaiyun sends the add on success and takes
	 * the failure path on the other two outcomes.
	 */
	private interface DownloadListener {
		void onSucceed();

		void onFailed();
		
		void onExpired();
	}
	
	public static final String ACTION_DOWNLOAD_TEXT  = "cn.com.prinofen.logic.CaiyunLogic.ACTION_DOWNLOAD_TEXT";
	private void downloadText(final Intent intent){
		// The file path extra must be present, since new File throws on a null path. The URL check
		// happens after that.
		final String url = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
		final String filePath = intent.getStringExtra(EXTRA_DOWNLOAD_FILE_PATH);
		long file_size = intent.getIntExtra(EXTRA_DOWNLOAD_FILE_SIZE, -1);
		
		File file = new File(filePath);
		if(TextUtils.isEmpty(url)){
			return;
		}
		new HttpUpAndDownloadCenter(
				0, 
				url,
				file.getAbsolutePath(),
				0L,
				HttpUpAndDownloadCenter.TYPE_PRINOFEN_DOWNLOAD, 
				HttpUpAndDownloadCenter.THUMB_STRONG , 
				UpDownloader.getDownLoadRequest(url, NetworkUtil.getAppVersion(mService)),
				new UpDownloader.DownloadCallback() {

					@Override
					public void onStart(long total) {
					}
					@Override
					public void onSucceed(String url,String savePath) {
						// The original intent, with its ACTION_DOWNLOAD_TEXT action and all its
						// extras, is broadcast back with a "Succeed" flag.
						intent.putExtra("Succeed", true);
						mService.sendBroadcast(intent);
					}

					@Override
					public void onProgressUpdate(long total,long index) {
					}

					@Override
					public void onFailed() {
						intent.putExtra("Succeed", false);
						mService.sendBroadcast(intent);
					}

					@Override
					public void onExpired() {
						intent.putExtra("Succeed", false);
						mService.sendBroadcast(intent);
					}

					@Override
					public HttpResponse2 getHttpResult(HttpRequest2 request) {
						return null;
					}
					
				}).startTask();
		
	}
	
	private void downloadImage(final Intent intent){
		final String url = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
		final String filePath = intent.getStringExtra(EXTRA_DOWNLOAD_FILE_PATH);
		// The size must be stored as an int extra; an extra of any other type under this key
		// yields the default -1.
		final long file_size = intent.getIntExtra(EXTRA_DOWNLOAD_FILE_SIZE, -1);
		
		// The file is saved at the big-image path derived from the given path, not at the given
		// path itself.
		final String fileName = GetCaiyunInfo.small2bigImagePath(filePath);
		File file = new File(fileName);
		// An empty URL produces an immediate failure broadcast, and no download starts.
		if(TextUtils.isEmpty(url)){
			Intent failedIntent = new Intent();
			failedIntent.setAction("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT_FAILED");
			mService.sendBroadcast(failedIntent);
			return;
		}
		new HttpUpAndDownloadCenter(
				0, 
				url,
				file.getAbsolutePath(),
				0L,
				HttpUpAndDownloadCenter.TYPE_PRINOFEN_DOWNLOAD, 
				HttpUpAndDownloadCenter.THUMB_STRONG , 
				UpDownloader.getDownLoadRequest(url, NetworkUtil.getAppVersion(mService)),
				new UpDownloader.DownloadCallback() {

					@Override
					public void onStart(long total) {
					}
					@Override
					public void onSucceed(String url,String savePath) {
						// On success the original intent is reused with its action changed, so its
						// extras go back to receivers along with the saved path.
						intent.setAction("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT_SUCCESS");
						intent.putExtra(EXTRA_MESSAGE_IMAGE_PATH, savePath);
						mService.sendBroadcast(intent);
					}

					@Override
					public void onProgressUpdate(long total,long index) {
						Intent intent = new Intent();
						intent.setAction("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT");
						// Each progress broadcast puts the callback's total under the index key
						// and the intent's size under the max key.
						intent.putExtra("cn.com.prinofen.logic.sendpicindex", total);
						intent.putExtra("cn.com.prinofen.logic.sendpicmax", file_size);
						mService.sendBroadcast(intent);
					}

					@Override
					public void onFailed() {
						Intent intent = new Intent();
						intent.setAction("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT_FAILED");
						mService.sendBroadcast(intent);
					}

					@Override
					public void onExpired() {
						Intent intent = new Intent();
						intent.setAction("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT_FAILED");
						mService.sendBroadcast(intent);
					}

					@Override
					public HttpResponse2 getHttpResult(HttpRequest2 request) {
						return null;
					}
					
				}).startTask();
	}
	
	/**
	 * Returns null until a token fetch succeeds, and again after a user exit or a failed
	 * decryption.
	 */
	public CaiyunTokenRsv getToken(){
		return caiyunTokenRsv;
	}

    /**
     * 重发成功，清除发送中状态
     */
    private void doAfterRetrySucceed() {
        // Clears only the sending state; is_failed marks on other rows are left as they are.
        PrinofenLog.debug(fTag, "doAfterRetrySucceed--消息重发成功");
        isSending = false;
    }

    /**
     * 标记重发失败；不是重发时继续查找可重发的消息
     * 
     * @param isRetry
     */
    private void doAfterRetryFailed(boolean isRetry) {
        // Clears isSending before anything else, so that the scan started below is not stopped by
        // doRetryToSend's guard.
        PrinofenLog.debug(fTag, "doAfterRetryFailed--消息重发失败");
        isSending = false;
        ContentValues values = new ContentValues();
        values.put("is_failed", "1");
        try {
            // Marks is_failed "1" on the row whose msg_id or msg_oid equals failedMsgId, which is
            // the last row the retry scan chose.
            mService.getContentResolver().update(ProviderUris.caiyunMsgUri,
                    values,
                    "msg_id=? or msg_oid=?",
                    new String[] {
                             failedMsgId, failedMsgId
                    });
            // Only a non-retry failure starts a new scan; a failed resend stops here, so one call
            // never leads to a chain of resends.
            if (!isRetry) {
                doRetryToSend(new Intent(CaiyunLogic.ACTION_RETRY_TO_SEND));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
