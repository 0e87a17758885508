/*
 * Turns intents dispatched by the service into SMS operations: immediate, group, organisation and
 * scheduled sends, deletion and listing of scheduled messages, file uploads, and a holiday-notice
 * fetch. Each send is first written to the bulk-SMS provider table with send_status 2. A socket
 * request then goes out, and its listener rewrites that row to 1 on success or 3 on failure,
 * saving the failed recipients in fail_object. A resend reads its recipients back from
 * fail_object. Results reach the UI only as broadcasts, using the action and extra-key constants
 * declared at the top of the class.
 */
package cn.com.prinofen.logic;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.bean.sms.SendORGSmsPeerBean;
import cn.com.prinofen.bean.sms.SendSmsPeerBean;
import cn.com.prinofen.bean.sms.TimerSmsBean;
import cn.com.prinofen.bean.sms.TimerSmsReceiverBean;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.text.SmsUtils;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2.HttpResponseListener;
import cn.com.prinofen.net.NetworkManager2.SocketResponseListener;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.message.PeerObject;
import cn.com.prinofen.protobuf.message.SendSMSRespArgs;
import cn.com.prinofen.protobuf.sms.PGSendSMSArgs;
import cn.com.prinofen.protobuf.sms.PGSendSMSRespArgs;
import cn.com.prinofen.protobuf.sms.RespReceiverArgs;
import cn.com.prinofen.protobuf.sms.SSDeleteScheduleSmsV5ReqArgs;
import cn.com.prinofen.protobuf.sms.SSDeleteScheduleSmsV5RspArgs;
import cn.com.prinofen.protobuf.sms.SSGetAllTimerScheduleSmsDetailsV5ReqArgs;
import cn.com.prinofen.protobuf.sms.SSGetAllTimerScheduleSmsDetailsV5RspArgs;
import cn.com.prinofen.protobuf.sms.SSGetAllTimerScheduleSmsV5ReqArgs;
import cn.com.prinofen.protobuf.sms.SSGetAllTimerScheduleSmsV5RspArgs;
import cn.com.prinofen.protobuf.sms.SSSetScheduleORGSmsV5ReqArgs;
import cn.com.prinofen.protobuf.sms.SSSetScheduleSmsV5ReqArgs;
import cn.com.prinofen.protobuf.sms.SSSetScheduleSmsV5RspArgs;
import cn.com.prinofen.protobuf.sms.ScheduleSmsArgs;
import cn.com.prinofen.protobuf.sms.ScheduleSmsNewArgs;
import cn.com.prinofen.protobuf.sms.SendORGSMSRespArgs;
import cn.com.prinofen.protobuf.sms.SendORGSmsPeerObject;
import cn.com.prinofen.protobuf.sms.SendORGSmsReqArgs;
import cn.com.prinofen.protobuf.sms.SendORGSmsResArgs;
import cn.com.prinofen.protobuf.sms.SendSmsCentreSMSReqArgs;
import cn.com.prinofen.protobuf.sms.SendSmsCentreSMSRspArgs;
import cn.com.prinofen.protocol.http.HttpUpAndDownloadCenter;
import cn.com.prinofen.protocol.http.UpDownloader;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.util.TextCodec;

import com.obvalin.util.StringUtils2;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Logic handler registered with the service for seven actions. A single instance owns the uploader
 * and the error-text maps. Every network call is asynchronous, so each result is reported through
 * a broadcast and never returned to the caller.
 */
@SuppressLint("SimpleDateFormat")
public class SmsLogic extends BaseLogic {

	public static final String TAG ="SMSLOGIC";

	// 发送成功
	public final static String ACTION_SEND_SUCCESSED = "cn.com.prinofen.logic.SmsLogic.ACTION_SEND_SUCCESSED";
	
	/**
	 * Extra key. It is declared here, but the shown broadcasts carry the row id under ROW_ID
	 * instead.
	 */
	public static final String MESSAGE_ID = "cn.com.prinofen.logic.SmsLogic.MESSAGE_ID";
	
	// 发送失败
	public final static String ACTION_SEND_SMS_ERROR = "cn.com.prinofen.logic.SmsLogic.ACTION_SEND_SMS_ERROR";
	
	public final static String ACTION_SENDSMS = "cn.com.prinofen.logic.SmsLogic.ACTION_SENDSMS";

	public final static String ACTION_DELETE_SCHEDULE_SMS = "cn.com.prinofen.logic.SmsLogic.ACTION_DELETE_SCHEDULE_SMS";

	public static String ACTION_UPLOAD_FILE_STOP = "cn.com.prinofen.logic.SmsLogic.ACTION_UPLOAD_FILE_STOP";
	
	public static String ACTION_GET_SPECIAL_HOLIDAY_SMS_NOTI = "cn.com.prinofen.logic.SmsLogic.ACTION_GET_SPECIAL_HOLIDAY_SMS_NOTI";
	
	/**
	 * Default value for the receipt field. Sends also use it as the "no nickname substitution"
	 * display or group type, where 1 means the content holds NAME_LABEL.
	 */
	public static final int RECEIPT_NORMAL = 0;
	
	public static final String RECEIPT = "cn.com.prinofen.logic.SmsLogic.CONTENT.RECEIPT";//回执

	public static final String CONTENT_TYPE = "cn.com.prinofen.logic.SmsLogic.CONTENT_TYPE";

	/**
	 * Placeholder tag. When the content contains it, every send path sets the display or group
	 * type to 1 instead of RECEIPT_NORMAL.
	 */
	public static final String NAME_LABEL = "<nickname></nickname>";
	
	
	public static final String SETTIME = "cn.com.prinofen.logic.SmsLogic.CONTENT.SETTIME";//定时短信

	//表示短信接收者列表
	public static String PEER_OBJECT = "cn.com.prinofen.logic.SmsLogic.PEER_OBJECT";
	
	public static String SYS_NUMBER = "cn.com.prinofen.logic.SmsLogic.SYS_NUMBER";
	
	public static String ORG_ID = "cn.com.prinofen.logic.SmsLogic.ORG_ID";
	
	/**
	 * Read in sendSms and passed to the single and organisation send requests as the display or
	 * mobile type.
	 */
	public static String REAL_NUMBER = "cn.com.prinofen.logic.SmsLogic.REAL_NUMBER";
	
	public static String FAILED_NAME_SPILT = "<短信中心短信发送失败分隔符>";
	
	public static final String GET_ALL_TIME_SMS = "GET_ALL_TIME_SMS";
	
	public static final String CONTENT = "cn.com.prinofen.logic.SmsLogic.CONTENT";

	public static final String GET_ALL_TIME_ID = "GET_ALL_TIME_ID";

	public static final String GET_ALL_TIME_IDS = "GET_ALL_TIME_IDS";
	
	/**
	 * Boolean extra. When true, sendSms rebuilds the message from the stored row named by ROW_ID
	 * instead of reading it from the intent.
	 */
	public final static String RE_SEND = "cn.com.prinofen.logic.SmsLogic.RE_SEND";
	
	/**
	 * Selects the send path in sendSms: 1 single, 2 group, 3 scheduled, 4 organisation, 5
	 * organisation scheduled. The default for a new send is 1.
	 */
	public final static String SMS_TYPE = "cn.com.prinofen.logic.SmsLogic.SMS_TYPE";
	
	public final static String ACTION_GET_TIMER_SCHEDULE_SMS = "cn.com.prinofen.logic.SmsLogic.ACTION_GET_TIMER_SCHEDULE_SMS";
	
	public final static String ACTION_GET_TIMER_SCHEDULE_SMS_DETAILS = "cn.com.prinofen.logic.SmsLogic.ACTION_GET_TIMER_SCHEDULE_SMS_DETAILS";
	
	public static final String SET_TIME_ID = "SET_TIME_ID";
	
	public static final String SET_TIME_IDS = "SET_TIME_IDS";

	/**
	 * Carries the provider row id of the message, both into sendSms for resends and out in the
	 * success and error broadcasts.
	 */
	public static final String ROW_ID = "EXTRA_MESSAGE_CONVERSATION_ID";
	
	/**
	 * Holds user-facing failure text. It is put on error broadcasts and on the rebroadcast delete
	 * and list intents when their request fails.
	 */
	public static final String ERROR_MESSAGE = "ERROR_MESSAGE";

	//定时短信设置成功
	public final static String ACTION_SET_TIME_SUCESS = "cn.com.prinofen.logic.SmsLogic.ACTION_SET_TIME_SUCESS";
	
	public static String UPLOAD_ID = "UPLOAD_ID";

	public static String UPLOAD_PATH = "UPLOAD_PATH";

	public static String UPLOAD_TYPE = "UPLOAD_TYPE";

	public static String UPLOAD_IS_FILE = "UPLOAD_IS_FILE";

	public static String UPLOAD_TYPE_IMG = "IMG";
	
	public static final String UPLOAD_PROGRESS_INDEX = "UPLOAD_PROGRESS_INDEX";

	public static final String UPLOAD_PROGRESS_MAX = "UPLOAD_PROGRESS_MAX";

	public static final String UPLOAD_CONTENT = "UPLOAD_CONTENT";

	public static final String UPLOAD_URL = "UPLOAD_URL";
	
	public final static String ACTION_UPLOAD_FILE = "cn.com.prinofen.logic.SmsLogic.ACTION_UPLOAD_FILE";
	
	public static String ACTION_UPLOAD_START = "cn.com.prinofen.logic.SmsLogic.ACTION_UPLOAD_START";

	public static String ACTION_UPLOAD_SUCCESS = "cn.com.prinofen.logic.SmsLogic.ACTION_UPLOAD_SUCCESS";
	
	public static String ACTION_UPLOAD_FAIL = "cn.com.prinofen.logic.SmsLogic.ACTION_UPLOAD_FAIL";
	
	public static String ACTION_UPLOAD_PROGRESS = "cn.com.prinofen.logic.SmsLogic.ACTION_UPLOAD_PROGRESS";
	
	public static String URL_SPECIAL_HOLIDAY = "http://holiday.example/holiday.xml";
	/** 是否定时短信, boolean */
	public static String EXTRA_IS_TIMER_SMS = "EXTRA_IS_TIMER_SMS" + ".EXTRA_IS_TIMER_SMS";

	/**
	 * Error text used by the map-based sendErrorBroadCast when the server gave no response.
	 */
	private String NO_SERVERRESPONS_ERROR = "发送失败";
	private final PrinofenService mService;
	private UpDownloader mUpDownloader;
	/**
	 * Maps server status codes to user-facing text for ordinary sends. initErrorMap fills it on
	 * every call.
	 */
	private Map<Integer, String> smsErrorReason;
	/**
	 * Status-code texts for scheduled-SMS requests. Several codes (405, 486) carry meanings that
	 * differ from smsErrorReason.
	 */
	private Map<Integer, String> timerSmsErrorReason;
	/**
	 * Maps reason keys returned by the server to texts. The map-based sendErrorBroadCast checks
	 * this map before any code-based map.
	 */
	HashMap< String, String> limitMap = null;
	public SmsLogic(PrinofenService service) {
		super(service);
		mService = service;
		// The uploader and the error maps must exist before registerAction, because an action
		// could be dispatched to this instance immediately after registration.
		initDownloader();
		initErrorMap();

		List<String> actions = new ArrayList<String>();
		actions.add(ACTION_SENDSMS);
		actions.add(ACTION_DELETE_SCHEDULE_SMS);
		actions.add(ACTION_UPLOAD_FILE);
		actions.add(ACTION_UPLOAD_FILE_STOP);
		actions.add(ACTION_GET_SPECIAL_HOLIDAY_SMS_NOTI);
		actions.add(ACTION_GET_TIMER_SCHEDULE_SMS);
		actions.add(ACTION_GET_TIMER_SCHEDULE_SMS_DETAILS);
		// Only actions in this list reach onHandleAction. Adding a new action constant without
		// listing it here leaves that action unhandled.
		mService.registerAction(this, actions);
		
	}
	
	/**
	 * Applies per-user limits from configuration to the uploader. When a value is absent or
	 * malformed, the uploader keeps its own defaults.
	 */
	private void initDownloader() {
		mUpDownloader = new UpDownloader();
		String str = ConfigReader.getUserConfig(mService, Account2.getLoginName(), "max-share-content-size", null);
		// Only a purely numeric value is parsed, so Long.parseLong can fail only on values too
		// large for a long.
		if (RegexUtil.isNumeric(str)) {
			mUpDownloader.setMaxShareContentSize(Long.parseLong(str));
		}
		str = ConfigReader.getUserConfig(mService, Account2.getLoginName(), "forbidden-share-content-type", null);
		// A value is applied only if it contains ';'. For example, "exe;apk" becomes
		// ["exe","apk"], while a single type with no separator is ignored.
		if (str != null && str.contains(";")) {
			mUpDownloader.setForbiddenShareContentType(str.split(";"));
		}
	}

	@SuppressLint("UseSparseArrays")
	private void initErrorMap() {
		
		if (smsErrorReason == null) {
			smsErrorReason = new HashMap<Integer, String>();
		}
		smsErrorReason.clear();
		smsErrorReason.put(406, "输入的内容有敏感词，你懂得！");
		smsErrorReason.put(494, "发送失败");
		smsErrorReason.put(500, "服务器开小差了！请您再试一次!");
		smsErrorReason.put(503, "您的短信发送的有些频繁，请休息一会再试….");
		smsErrorReason.put(400, "发送失败，请您再试一次！");
		smsErrorReason.put(401, "没有发送短信的授权");
		smsErrorReason.put(404, "很遗憾，您的朋友已关闭飞信服务");
		smsErrorReason.put(405, "高级群处于保留期");
		smsErrorReason.put(416, "高级群处于冻结期");
		smsErrorReason.put(486, "您的短信发送过于频繁，请休息一会再试….");
		smsErrorReason.put(488, "您的朋友已停机");
		smsErrorReason.put(491, "今天/本月发送的短信已超限额，请您发消息试试吧");
		smsErrorReason.put(492, "今天/本月发送的短信已超限额，请您发消息试试吧");
		
		if (timerSmsErrorReason == null) {
			timerSmsErrorReason = new HashMap<Integer, String>();
		}
		timerSmsErrorReason .clear();
		timerSmsErrorReason.put(403, "服务器关闭直接短信功能");
		timerSmsErrorReason.put(405, "没有设置定时短信的能力或者没有定时直接短信的能力");
		timerSmsErrorReason.put(406, "输入的内容有敏感词，你懂得！");
		timerSmsErrorReason.put(421, "需要提交图形验证码");
		timerSmsErrorReason.put(422, "未开通直接短信服务");
		timerSmsErrorReason.put(486, "请求数据服务端校验未通过");
		timerSmsErrorReason.put(488, "您的朋友已停机");
		timerSmsErrorReason.put(494, "发送失败");
		timerSmsErrorReason.put(500, "服务器开小差了！请您再试一次!");

		
		if (limitMap == null) {
			limitMap = new HashMap< String, String>();
		}
		limitMap.clear();
		limitMap.put("sms-send-time", "指定时间上已经有定时短信");
		limitMap.put("sms-daily-limit","今天发送的短信已超限额，请您发消息试试吧");
		limitMap.put("sms-monthly-limit","本月发送的短信已超限额，请您发消息试试吧");
		limitMap.put("sms-non-send-limit","超过未发送限制");
		limitMap.put("receiver-num-limit","接收人数限制");
		limitMap.put("sms-send-time-range-out","超出发送时间限制");

	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onHandleAction(final Intent intent) {
		// The base class sees every action first. The branches below then route by exact action
		// string, and an unknown action is ignored.
		super.onHandleAction(intent);
		String action = intent.getAction();
		if (action.equals(ACTION_DELETE_SCHEDULE_SMS)) {
			deleteScheduleSmsRequest(intent);
		} else if (action.equals(ACTION_UPLOAD_FILE)) {
			uploadFile(intent);
		} else if (action.equals(SmsLogic.ACTION_UPLOAD_FILE_STOP)) {
			// The default 0 is used when the extra is missing, so stopTask then receives id 0.
			int id = intent.getIntExtra(UPLOAD_ID, 0);
			mUpDownloader.stopTask(id);
		} else if (action.equals(SmsLogic.ACTION_GET_SPECIAL_HOLIDAY_SMS_NOTI)) {
			getSpecialHolidaySmsNoti();
		}else if (action.equals(SmsLogic.ACTION_GET_TIMER_SCHEDULE_SMS)) {
			getAllTimerMessageScheduleSmsRequest(intent);
		}else if (action.equals(SmsLogic.ACTION_GET_TIMER_SCHEDULE_SMS_DETAILS)) {
			getAllTimerMessageDtailsScheduleSmsRequest(intent);
		}else if(action.equals(ACTION_SENDSMS)){
			// ACTION_SENDSMS is tested last. The order has no effect, because the action strings
			// are all distinct.
			sendSms(intent);
		}
	}
	

	/**
	 * 获取特殊节日短信通知
	 */
	private void getSpecialHolidaySmsNoti() {
		// A plain GET to the fixed holiday URL. Nothing is broadcast, and the result is only
		// cached in the global share store.
		HttpRequest2 request = new HttpRequest2(URL_SPECIAL_HOLIDAY, HttpRequest2.GET_METHOD);
		request.setOnHttpResponse(new HttpResponseListener() {

			@Override
			public void onHttpResponse(HttpResponse2 httpResponse2) {
				if (httpResponse2 != null) {
					// The body is stored only when its length equals exactly 200 bytes. Any other
					// response leaves the previously cached value unchanged.
					if (httpResponse2.getBodyLength() == 200) {

						byte[] body = httpResponse2.getBody();
						if (body != null && body.length > 0) {
							String configString = new String(body);
							// The raw body text is cached under SMS_CENTER_SPECIALHOLIDAY and
							// replaces any earlier value.
							PrinofenConfig.GlobalShareStore.putString("SMS_CENTER_SPECIALHOLIDAY", configString);
							PrinofenLog.log(TAG, configString);

						}
					}
				}
			}
		});

		mService.sendHttpRequest(request);

	}
	
	/**
	 * 获取全部定时短信的ID
	 */
	private void getAllTimerMessageScheduleSmsRequest(final Intent intent) {
		// Collected inside the listener and attached to the intent. It must be final because the
		// anonymous listener captures it.
		final List< String> timerIds = new ArrayList< String>();
		SSGetAllTimerScheduleSmsV5ReqArgs ssGetAllTimerScheduleSmsV5ReqArgs = new SSGetAllTimerScheduleSmsV5ReqArgs();
		// Version "0" and list type 0 are sent as fixed values on every call.
		ssGetAllTimerScheduleSmsV5ReqArgs.setScheduleSmsListVersion("0");
		ssGetAllTimerScheduleSmsV5ReqArgs.setListType(0);
		SocketRequest socketRequest = new SocketRequest<>(
				ssGetAllTimerScheduleSmsV5ReqArgs,new SocketResponseListener<SSGetAllTimerScheduleSmsV5RspArgs>() {

					@Override
					public void onSocketResponse(boolean isServerResponse,
							SSGetAllTimerScheduleSmsV5RspArgs rspArgs, int localRequestId) {
						if (isServerResponse && rspArgs != null) {
							PrinofenLog.log(TAG, "SSDeleteScheduleSmsV5RspArgs" + rspArgs.toString());
						}
						if (isServerResponse && rspArgs != null
								&& 200 == rspArgs.getStatusCode()) {
							List<ScheduleSmsArgs> scheduleSmsArgs = rspArgs.getScheduleSms();
							if (scheduleSmsArgs!= null && scheduleSmsArgs.size() > 0) {
								for (int i = 0; i < scheduleSmsArgs.size(); i++) {
									ScheduleSmsArgs scheduleSmsArg = scheduleSmsArgs.get(i);
									timerIds.add(scheduleSmsArg.getScheduleSmsId());
								}
								// The ids are attached only when the list is non-empty. An empty
								// success therefore broadcasts the intent with neither ids nor an
								// error.
								intent.putExtra(GET_ALL_TIME_ID, (Serializable)timerIds);
							}
						} else {
							intent.putExtra(ERROR_MESSAGE, "删除定时短信失败");
						}
						// The original intent, with its action unchanged, is rebroadcast as the
						// reply, so listeners must check GET_ALL_TIME_ID and ERROR_MESSAGE
						// themselves.
						mService.sendBroadcast(intent);
					}

				});
		mService.sendRequest(socketRequest);
	}

	/**
	 * Uploads a local file to the configured endpoint with the file's MD5 and size in the query
	 * string. Progress and outcome are reported through MUploadCallback broadcasts keyed by
	 * UPLOAD_ID.
	 */
	private void uploadFile(Intent intent) {
		// The caller-chosen upload id. The same value tags every broadcast for this upload and is
		// the id ACTION_UPLOAD_FILE_STOP later stops.
		int id2 = intent.getIntExtra(UPLOAD_ID, 0);
		String path = intent.getStringExtra(UPLOAD_PATH);
		String uploadType = intent.getStringExtra(UPLOAD_TYPE);
		// The path extra must be present: new File(null) throws, so a missing UPLOAD_PATH aborts
		// the action.
		File f = new File(path);
		// A missing file fails fast with an ACTION_UPLOAD_FAIL broadcast that carries the upload
		// id, and no request is made.
		if (!f.exists()) {
			Intent intent2 = new Intent(
					SmsLogic.ACTION_UPLOAD_FAIL);
			intent2.putExtra(UPLOAD_ID, id2);
			mService.sendBroadcast(intent2);
			return;
		}
		Long byteCount = f.length();
		String config = ConfigReader.getConfig(mService,"multiple-ncfp-upload", null);
		String url;
		// Images get their URL through ConfigReader.getUrlFromConfig. Any other type reads the
		// "CMC" entry of the map that HttpUpAndDownloadCenter parses from the same config value.
		if (UPLOAD_TYPE_IMG.equals(uploadType)) {
			url = ConfigReader.getUrlFromConfig("CMC", config);
		} else {
			url = HttpUpAndDownloadCenter.getUrl(config).get("CMC");
		}
		// The digest doubles as the server-side file id. If hashing yields an empty string, the
		// upload is abandoned.
		String fileNameMd5 = Md5Util.computeFileMd5(f);

		boolean isMd5Success = !TextUtils.isEmpty(fileNameMd5);
		if (isMd5Success) {
			// For example, a 1024-byte file appends "?id=<md5>&filesize=1024" to the base URL. The
			// same full URL is passed both to build the request and as the upload target.
			String partContent = "?id=" + fileNameMd5 + "&filesize=" + byteCount;
			url = url + partContent;
			mUpDownloader.upload(UpDownloader.getUploadRequest(
							url, NetworkUtil.getNetworkType(mService)),
							id2,
							HttpUpAndDownloadCenter.TYPE_PRINOFEN_UPLOAD,HttpUpAndDownloadCenter.SP_SMS_FILE,
							String.valueOf(Account2.getUserId()),
							url,
							f,
							uploadType, mService,
							new MUploadCallback(id2));
		} else {
			// This failure broadcast carries no UPLOAD_ID. Listeners then read their default for
			// the missing extra.
			mService.sendBroadcast(new Intent(
					SmsLogic.ACTION_UPLOAD_FAIL));
			return;
		}
		
	}
	/**
	 * 删除定时短信
	 */
	private void deleteScheduleSmsRequest(final Intent intent) {
		// The ids to delete come from SET_TIME_ID. A missing list makes the action a silent no-op
		// with no broadcast.
		final ArrayList<String> timerIds = intent.getStringArrayListExtra(SET_TIME_ID);
		if (timerIds == null) {
			return;
		}
		SSDeleteScheduleSmsV5ReqArgs ssDeleteScheduleSmsV5ReqArgs = new SSDeleteScheduleSmsV5ReqArgs();
		ssDeleteScheduleSmsV5ReqArgs.setId(timerIds);
		SocketRequest socketRequest = new SocketRequest<>(
				ssDeleteScheduleSmsV5ReqArgs,new SocketResponseListener<SSDeleteScheduleSmsV5RspArgs>() {

					@Override
					public void onSocketResponse(boolean isServerResponse,
							SSDeleteScheduleSmsV5RspArgs rspArgs, int localRequestId) {
						if (isServerResponse && rspArgs != null) {
							PrinofenLog.log(TAG, "SSDeleteScheduleSmsV5RspArgs" + rspArgs.toString());
						}
						if (isServerResponse && rspArgs != null
								&& (200 == rspArgs.getStatusCode() || 409 == rspArgs.getStatusCode())) {
							// Builds one OR clause per id with bound arguments. For ids [a,b] it
							// gives "set_time_id = ? or set_time_id = ?" with args [a,b].
							StringBuffer where = new StringBuffer();
							List<String> whereArgs = new ArrayList<String>();
							for (int i = 0; i < timerIds.size(); i++) {
								String timerId = timerIds.get(i);
								if (timerId == null) {
									where.append("set_time_id = null");
								} else {
									// 以参数绑定方式传入ID
									where.append("set_time_id = ?");
									whereArgs.add(timerId);
								}
								// The separator is skipped after the last id, so a single id gives
								// a clause with no trailing "or".
								if (i != timerIds.size() -1) {
									where.append(" or ");
								}
							}
							// Local rows are removed only after the server accepted the deletion.
							// On failure the table is left unchanged.
							mService.getContentResolver().delete(ProviderUris.newBulkSmsMessageUri, where.toString(),
									whereArgs.toArray(new String[whereArgs.size()]));
						} else {
							intent.putExtra(ERROR_MESSAGE, "删除定时短信失败");
						}
						// The incoming intent is rebroadcast either way. It carries ERROR_MESSAGE
						// only on failure.
						mService.sendBroadcast(intent);
					}

				});
		mService.sendRequest(socketRequest);
	}

	/**
	 * 发送短信，重发时从数据库读取原短信内容
	 */
	private void sendSms(Intent intent) {
		// These defaults remain in effect for a resend whose stored row cannot be read. smsType
		// stays 0 then, so no send path runs.
		String peerObject = null;
		String content = null;
		int smsType = 0;

		String setTime = null;
		String contentType = "text/plain";
		// A fresh id is generated on every call, including resends. Only the group and
		// organisation requests send it.
		String messageId = UUID.randomUUID().toString();
		int sysNumber = 0;
		int realNumber = 0;
		int orginfoId = 0;
		
		boolean isReSend = intent.getBooleanExtra(SmsLogic.RE_SEND, false);
		long roId = intent.getLongExtra(ROW_ID, -1);
		ContentResolver contentResoler = mService.getContentResolver();
		// A resend must name its row. Without ROW_ID nothing is stored or sent.
		if (isReSend && roId == -1) {
			return;
		}
		// 重发短信则时不从intent中读取数据
		if (!isReSend) {
			contentType = intent.getStringExtra(SmsLogic.CONTENT_TYPE);
			content = intent.getStringExtra(SmsLogic.CONTENT);
			peerObject = intent.getStringExtra(PEER_OBJECT);
			setTime = intent.getStringExtra(SmsLogic.SETTIME);
			smsType = intent.getIntExtra(SmsLogic.SMS_TYPE, 1);
			// The organisation id arrives as a long extra and is narrowed to int to match the
			// stored column and the request fields.
			orginfoId = (int) intent.getLongExtra(ORG_ID, 0);
			realNumber = intent.getIntExtra(REAL_NUMBER, 0);
			sysNumber = intent.getIntExtra(SYS_NUMBER, 0);
		}
		// 重发短信需要查询数据库
		if (isReSend && roId != -1) {
			Cursor cursor = null;
			try {
				cursor = contentResoler.query(ContentUris.withAppendedId(ProviderUris.newBulkSmsMessageUri, roId), null, null, null, null);
				// If the row is gone, moveToFirst is false and every value keeps its default. The
				// send then falls through with smsType 0 and nothing is sent.
				if (cursor != null && cursor.moveToFirst()) {
					content = cursor.getString(cursor.getColumnIndex("content"));
					smsType = cursor.getInt(cursor.getColumnIndex("sms_type"));
					setTime = cursor.getString(cursor.getColumnIndex("set_time"));
					realNumber = cursor.getInt(cursor.getColumnIndex("real_number"));
					sysNumber = cursor.getInt(cursor.getColumnIndex("sys_number"));
					contentType = cursor.getString(cursor.getColumnIndex("content_type"));
					peerObject = cursor.getString(cursor.getColumnIndex("fail_object"));
					orginfoId = cursor.getInt(cursor.getColumnIndex("orginfoId"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		}
		// send_time is the human-readable timestamp. sort_key is the epoch-millisecond string, and
		// both are refreshed on resend so the row sorts as the newest.
		String send_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String sm = String.valueOf(System.currentTimeMillis());
		long id = 0;
		// A resend reuses its row and resets it to status 2 (in progress). A new message is
		// inserted first, so it is in the table before any response can update it.
		if (isReSend) {
			ContentValues values = new ContentValues();
			values.put("send_status", Integer.valueOf(2));
			values.put("sort_key", sm);
			values.put("send_time", send_time);
			contentResoler.update(ContentUris.withAppendedId(ProviderUris.newBulkSmsMessageUri, roId), values, null, null);
		} else {
			// 先存储待处理的短信
			id = storeSendBulkSMS(content, send_time, sm, smsType, setTime, contentType, realNumber, sysNumber, peerObject,orginfoId);
		}
		// 无论是否是重发短信,roID都不能为-1
		id = isReSend ? roId : id;
		// Dispatch by type. Any value outside 1..5 leaves the row stored at status 2 and sends
		// nothing.
		if(smsType == 1){
			requestSendSms(id, peerObject, content, realNumber, contentType);
		}else if (smsType == 2) {
			requestSendPGSms(id, content, "text/plain", messageId, peerObject);
		}else if (smsType == 3) {
			requestSetScheduleSms(id, content, setTime, peerObject);
		}else if (smsType == 4) {
			// sysNumber is passed into the cannotReplySms parameter of the organisation request.
			requestSendORGSms(id, peerObject, content, realNumber, sysNumber, contentType, orginfoId, messageId);
		}else if(smsType == 5){
			requestSetORGTimerSms(id, content, setTime, peerObject, orginfoId);
		}
	}
	

	
	/**
	 * Returns the "uri" column of rows in the group table whose group_id matches. When several
	 * rows match, the loop keeps the last one, and it returns null when none match or the query
	 * throws.
	 */
	private String getGroupSmsUris(Integer groupId) {
		ContentResolver contentResolver = mService.getContentResolver();
		Cursor cursor = null;
		String uri = null;
		try {
			StringBuilder builder = new StringBuilder();
			// The id is concatenated into the selection, for example "group_id = 12". A null
			// groupId yields "group_id = null", which matches no rows.
			builder.append("group_id").append(" = ").append(groupId);
			String where = builder.toString();
			cursor = contentResolver.query(ProviderUris.pgGroupUri, null,
					where, null, null);
			while (cursor != null && cursor.moveToNext()) {
				uri = cursor.getString(cursor.getColumnIndex("uri"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (null != cursor) {
				cursor.close();
			}
		}
		return uri;
	}
	
	/**
	 * Looks up contact uris for the given user ids in a single IN query. Results come in cursor
	 * order, not input order, and ids without a contact simply have no entry.
	 */
	public static ArrayList<String> getUrisByTargetIds(ArrayList<Integer> targetids,Context con){
		Cursor cursor = null;
		ArrayList<String> list = null;
		String uri;
		// Returns null, not an empty list, for null or empty input, so callers must null-check.
		if(targetids == null || targetids.size() == 0 ){
			return null;
		}else{
			list = new ArrayList<String>();
			StringBuilder builder = new StringBuilder();
			// For [5,7] this builds "user_id in (5,7)". The first id is appended before the loop
			// so that no leading comma appears.
			builder.append("user_id in (").append(String.valueOf(targetids.get(0)));
			for (int i = 1; i < targetids.size(); i++) {
				String s = String.valueOf(targetids.get(i));
				builder.append(",").append(s);
			}
			builder.append(")");
			String where = builder.toString();
			ContentResolver contentResolver = con.getContentResolver();
			try {
				cursor = contentResolver.query(ProviderUris.contactUri, null,
						where, null, null);
				while (cursor != null && cursor.moveToNext()) {
					uri = cursor.getString(cursor.getColumnIndex("uri"));
					list.add(uri);
				}
			} catch (Exception e) {
				// A query failure is only printed, so the caller gets whatever uris were added
				// before the exception.
				e.printStackTrace();
			}finally{
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		return list;
	}

	
	/**
	 * Resolves a display name for each value in list by matching the contact column query_item.
	 * The output list is parallel to the input, so index i holds the name for list.get(i).
	 */
	public static ArrayList<String> getNickname(ArrayList<String> list, String query_item,Context pContext) {

		Cursor cursor = null;
		ArrayList<String> groupUris = null;
		String nickname;
		String where = "";
		String[] selectionArgs = null;
		// Null or empty input returns null rather than an empty list.
		if (list == null || list.size() == 0) {
			return null;
		} else {
			selectionArgs = new String[list.size()];
			groupUris = new ArrayList<String>();
			for (int i = 0; i < list.size();i++) {
				// Values are bound as selection arguments. Only the column name query_item is
				// concatenated into the clause, giving for two values "col =?  or col =? ".
				selectionArgs[i] = list.get(i);
				where = where+query_item+" =? ";
				if (i != list.size()-1) {
					where = where+" or ";
				}
			}
			Map<String, String> mUriToName = new HashMap<String, String>();
			ContentResolver contentResolver = pContext.getContentResolver();
			try {
				cursor = contentResolver.query(ProviderUris.contactUri, null,
						where, selectionArgs, null);
				while (cursor != null && cursor.moveToNext()) {
					String sid = cursor.getString(cursor.getColumnIndex("sid"));
					String localName = cursor.getString(cursor.getColumnIndex("local_name"));
					String nick_name = cursor.getString(cursor.getColumnIndex("nick_name"));
					String mobileNo = cursor.getString(cursor.getColumnIndex("mobile_no"));
					String uri = cursor.getString(cursor.getColumnIndex(query_item));
					// Name precedence: local name, then nickname, then a mobile number of 11
					// digits starting with 1 and a second digit from 3 to 8, then sid as the last
					// resort.
					if(!TextUtils.isEmpty(localName) && localName.trim().length() > 0){
						nickname = localName;
					}else if(!TextUtils.isEmpty(nick_name) && nick_name.trim().length() > 0){
						nickname = nick_name;
					}else if(!TextUtils.isEmpty(mobileNo) && mobileNo.trim().length() > 0 && RegexUtil.matches("^[1][3-8]\\d{9}$",mobileNo)){
						nickname = mobileNo;
					}else{
						
						nickname = sid;
					}
					// Keyed by the matched column value. If two contacts share a value, the later
					// row overwrites the earlier name.
					mUriToName.put(uri, nickname);
				}
				for (int j = 0; j < list.size(); j++) {
					// Input values with no matching contact produce a null entry, which keeps the
					// output aligned with the input.
					groupUris.add(mUriToName.get(list.get(j)));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		return groupUris;
		
	}
	/**
	 * 请求发送短信
	 */
	private void requestSendSms(final long id, final String peerObject, final String content, int displayType, String contentType) {
		SendSmsCentreSMSReqArgs sendSmsCentreSMSReqArgs = new SendSmsCentreSMSReqArgs();
		List<PeerObject> peerObjects = new ArrayList< PeerObject>();
		final List<SendSmsPeerBean> bulkSmsBeans = SendSmsPeerBean.fromJon(peerObject);
		// An empty or unparsable recipient list marks the row failed at once (else branch) without
		// contacting the server.
		if (bulkSmsBeans != null && bulkSmsBeans.size() > 0) {
			for (int i = 0; i < bulkSmsBeans.size(); i++) {
				SendSmsPeerBean sendSmsPeerBean = bulkSmsBeans.get(i);
				PeerObject peer = new PeerObject();
				
				// Nicknames are XML-escaped before they go into the request, while peer uris are
				// sent unchanged.
				peer.setNickname(TextCodec.escapeXmlBasic(sendSmsPeerBean.getFixedName()));
				peer.setPeeruri(sendSmsPeerBean.getPeerUri());
				peerObjects.add(peer);
			}
			sendSmsCentreSMSReqArgs.setPeerObject(peerObjects);
			sendSmsCentreSMSReqArgs.setContent(content);
			// A missing content type falls back to "text/plain".
			sendSmsCentreSMSReqArgs.setContentType(TextUtils.isEmpty(contentType)?"text/plain" : contentType);
			sendSmsCentreSMSReqArgs.setSmsType(displayType);
			sendSmsCentreSMSReqArgs.setGroupSmsType(content
					.contains(SmsLogic.NAME_LABEL) ? 1 : RECEIPT_NORMAL);
			SocketRequest socketRequest = new SocketRequest<>(
					sendSmsCentreSMSReqArgs,
					new SocketResponseListener<SendSmsCentreSMSRspArgs>() {

						@Override
						public void onSocketResponse(boolean isServerResponse,
								SendSmsCentreSMSRspArgs rspArgs, int localRequestId) {
							ContentValues cv = new ContentValues();
							PrinofenLog.log(TAG, "isServerResponse" + isServerResponse);
							if (isServerResponse && rspArgs != null) {
								PrinofenLog.log(TAG, "StatusCode" + rspArgs.getStatusCode());
								PrinofenLog.log(TAG, "StatusCode" + rspArgs.toString());
							}
							// 280 is the success code for the whole request. Any other code, a
							// null body or no server response marks every recipient failed.
							if (isServerResponse && rspArgs != null
									&& 280 == rspArgs.getStatusCode()) {
								// 发送成功之后改变发送状态
								List<SendSMSRespArgs> sendSMSRespArgs = rspArgs.getRspResult();
								// isAllFail 为 true 表示所有接收者均发送成功
								boolean isAllFail = true;
								// Becomes false as soon as any recipient returns 280. It picks
								// between the total-failure and partial-failure texts.
								boolean noPeerSucceeded = true;
								// Only daily and monthly limit reasons add a suffix. If several
								// recipients hit limits, the last one examined decides the suffix.
								String limitReason = "";
								List<SendSmsPeerBean> failSendSmsPeerBeans = new ArrayList< SendSmsPeerBean>();
								for (int i = 0; i < sendSMSRespArgs.size(); i++) {
									SendSMSRespArgs sendSMSRespArgs2 = sendSMSRespArgs.get(i);
									int requestCode = sendSMSRespArgs2.getStatusCode();
									PrinofenLog.log(TAG, "requestCode:" + requestCode);
									// Each non-280 recipient is mapped back to its original bean
									// by uri, so fail_object keeps the fixed names for the resend.
									if (requestCode != 280) {
										failSendSmsPeerBeans.add(SendSmsPeerBean.getObjectByUri(bulkSmsBeans, sendSMSRespArgs2.getPeerUri()));
										if ("sms-daily-limit".equals(sendSMSRespArgs2.getReasonValue())) {
											limitReason = "(超过当日短信上限)";
											isAllFail = false;
										}else if ("sms-monthly-limit".equals(sendSMSRespArgs2.getReasonValue())) {
											limitReason = "(超过当月短信上限)";
											isAllFail = false;
										}else {
											isAllFail = false;
										}
									}else {
										noPeerSucceeded = false;
									}
								}
									
								// True only when every per-recipient status was 280, which
								// includes an empty result list. The row is then marked 1 and a
								// success broadcast is sent.
								if (isAllFail) {
									sendSuccessedBroadCast(id);
									cv.put("send_status", Integer.valueOf(1));
								} else {
									// Example: three recipients with one failing on
									// "sms-daily-limit". fail_object holds just that one, the
									// status becomes 3, and the message is the partial-failure
									// text with the daily-limit suffix.
									cv.put("fail_object", SendSmsPeerBean.toJson(failSendSmsPeerBeans));
									cv.put("send_status", Integer.valueOf(3));
									String errorInfo = noPeerSucceeded ? "短信发送失败" : "部分短信发送失败";
									errorInfo += limitReason + ",请进入短信记录中查看";
									sendErrorBroadCast(errorInfo, false,id);
								}
							} else {
								// On whole-request failure the entire original recipient JSON
								// becomes fail_object, so a resend retries everyone.
								cv.put("fail_object", peerObject);
								cv.put("send_status", Integer.valueOf(3));
								sendErrorBroadCast("短信发送失败,请进入短信记录中查看",false,id);
							}
							// A single update per response writes the status and, when there are
							// failures, fail_object, keyed by the row id captured in the listener.
							mService.getContentResolver().update(ContentUris.withAppendedId(ProviderUris.newBulkSmsMessageUri, id), cv, null, null);
						}

					});
			mService.sendRequest(socketRequest);
		}else {
			ContentValues values = new ContentValues();
			values.put("send_status", Integer.valueOf(3));
			mService.getContentResolver().update(ContentUris.withAppendedId(ProviderUris.newBulkSmsMessageUri, id), values, null, null);
			sendErrorBroadCast("短信发送失败,请进入短信记录中查看",false,id);
		}
		
	}
	
	
	/**
	 * Organisation send. Beans without a mobile number stand for whole departments and are sent as
	 * dept ids, while the rest are sent as individual numbers.
	 */
	private void requestSendORGSms(final long id, final String peerObject, final String content, int displayType,
			final int cannotReplySms, String contentType, final int orginfoId, final String messageId) {
		SendORGSmsReqArgs sendSmsReqArgs = new SendORGSmsReqArgs();
		final List<SendORGSmsPeerBean> sendSmsPeerBeans = SendORGSmsPeerBean.fromJson(peerObject);
		List<SendORGSmsPeerObject> smsPeerObjects = null;
		List<Integer> deptids = null;
		if (sendSmsPeerBeans != null && sendSmsPeerBeans.size() > 0) {
			for (int i = 0; i < sendSmsPeerBeans.size(); i++) {
				SendORGSmsPeerBean sendSmsPeerBean = sendSmsPeerBeans.get(i);
				// A null mobile marks a department entry. Its dept id is collected and the bean is
				// not added as an individual peer.
				if (sendSmsPeerBean.getMobile() == null) {
					if (deptids == null) {
						deptids = new ArrayList< Integer>();
					}
					deptids.add(sendSmsPeerBean.getDeptId());
					continue;
				}
				if (smsPeerObjects == null) {
					smsPeerObjects = new ArrayList< SendORGSmsPeerObject>();
				}
				SendORGSmsPeerObject sendSmsPeerObject = new SendORGSmsPeerObject();
				sendSmsPeerObject.setMobileNo(sendSmsPeerBean.getMobile());
				sendSmsPeerObject.setNickname(sendSmsPeerBean.getFixedName());
				sendSmsPeerObject.setDeptId(sendSmsPeerBean.getDeptId());
				smsPeerObjects.add(sendSmsPeerObject);
			}
		}
		// Either list stays null when no bean of that kind exists, and it is passed to the request
		// as null.
		sendSmsReqArgs.setDeptIds(deptids);
		sendSmsReqArgs.setOrginfoId(orginfoId);
		sendSmsReqArgs.setPeerObject(smsPeerObjects);
		sendSmsReqArgs.setContentType(TextUtils.isEmpty(contentType)?"text/plain" : contentType);
		sendSmsReqArgs.setMessageId(String.valueOf(messageId));
		sendSmsReqArgs.setContent(content);
		// displayType here is the value sendSms read from REAL_NUMBER.
		sendSmsReqArgs.setMobileType(displayType);
		sendSmsReqArgs.setCannotReplySms(cannotReplySms);
		sendSmsReqArgs.setSmsType(content
				.contains(SmsLogic.NAME_LABEL) ? 1 : RECEIPT_NORMAL);

		SocketRequest socketRequest = new SocketRequest<>(
				sendSmsReqArgs,
				new SocketResponseListener<SendORGSmsResArgs>() {

					@Override
					public void onSocketResponse(boolean isServerResponse,
							SendORGSmsResArgs sendSmsResArgs, int localRequestId) {
						ContentValues cv = new ContentValues();
						PrinofenLog.log(TAG, "isServerResponse" + isServerResponse);
						if (isServerResponse && sendSmsResArgs != null) {
							PrinofenLog.log(TAG, "StatusCode" + sendSmsResArgs.getStatusCode());
							PrinofenLog.log(TAG, "StatusCode" + sendSmsResArgs.toString());
						}
						// Same handling as the single send: 280 overall, then a 280 check per
						// recipient. There is no limit-reason suffix here.
						if (isServerResponse && sendSmsResArgs != null
								&& 280 == sendSmsResArgs.getStatusCode()) {
							// 发送成功之后改变发送状态
							List<SendORGSMSRespArgs> sendSMSRespArgs = sendSmsResArgs.getArgs();
							// isAllFail 为 true 表示所有接收者均发送成功
							boolean isAllFail = true;
							boolean noPeerSucceeded = true;
							List<SendORGSmsPeerBean> failSendSmsPeerBeans = null;
							for (int i = 0; i < sendSMSRespArgs.size(); i++) {
								SendORGSMSRespArgs sendSMSRespArgs2 = sendSMSRespArgs.get(i);
								int requestCode = sendSMSRespArgs2.getStatusCode();
								PrinofenLog.log(TAG, "requestCode:" + requestCode);
								if (requestCode != 280) {
									if (failSendSmsPeerBeans == null) {
										failSendSmsPeerBeans = new ArrayList< SendORGSmsPeerBean>();
									}
									// Failed recipients are matched back by mobile number. A
									// department member that was not in the original list is
									// rebuilt from the response fields so that a resend can target
									// it.
									SendORGSmsPeerBean bean = SendORGSmsPeerBean.getObjectByMobile(sendSmsPeerBeans, sendSMSRespArgs2.getMobileNo());
									if (bean == null) {
										bean = new SendORGSmsPeerBean();
										bean.setDeptId(sendSMSRespArgs2.getDeptid());
										bean.setDisplayName(sendSMSRespArgs2.getNickName());
										bean.setFixedName(sendSMSRespArgs2.getNickName());
										bean.setMobile(sendSMSRespArgs2.getMobileNo());
									}
									failSendSmsPeerBeans.add(bean);
									isAllFail = false;
								} else {
									noPeerSucceeded = false;
								}
							}
							if (isAllFail) {
								sendSuccessedBroadCast(id);
								cv.put("send_status", Integer.valueOf(1));
							} else {
								// failSendSmsPeerBeans is non-null whenever this branch runs,
								// because reaching it requires at least one non-280 entry.
								cv.put("fail_object", SendORGSmsPeerBean.toJson(failSendSmsPeerBeans));
								cv.put("send_status", Integer.valueOf(3));
								String errorInfo = noPeerSucceeded ? "短信发送失败" : "部分短信发送失败";
								errorInfo += ",请进入短信记录中查看";
								sendErrorBroadCast(errorInfo, false,id);
							}
						} else {
							cv.put("fail_object", peerObject);
							cv.put("send_status", Integer.valueOf(3));
							sendErrorBroadCast("短信发送失败,请进入短信记录中查看",false,id);
						}
						mService.getContentResolver().update(ContentUris.withAppendedId(ProviderUris.newBulkSmsMessageUri, id), cv, null, null);
					}

				});
		mService.sendRequest(socketRequest);
		
	}
	
	/**
	 * Creates an organisation scheduled SMS. It splits recipients the same way as
	 * requestSendORGSms, and on acceptance it stores the server's schedule id in set_time_id,
	 * which deletion later matches on.
	 */
	private void requestSetORGTimerSms(final long id, final String content, final String sendTime,
			final String  peerObject, int orginfoId) {
		SSSetScheduleORGSmsV5ReqArgs sendSmsCentreSMSReqArgs = new SSSetScheduleORGSmsV5ReqArgs();
		ArrayList<SendORGSmsPeerObject> smsPeerObjects = null;
		ArrayList<Integer> deptids = null;
		List<SendORGSmsPeerBean> sendSmsPeerBeans = SendORGSmsPeerBean.fromJson(peerObject);
		if (sendSmsPeerBeans != null && sendSmsPeerBeans.size() > 0) {
			for (int i = 0; i < sendSmsPeerBeans.size(); i++) {
				SendORGSmsPeerBean sendSmsPeerBean = sendSmsPeerBeans.get(i);
				if (sendSmsPeerBean.getMobile() == null) {
					if (deptids == null) {
						deptids = new ArrayList< Integer>();
					}
					deptids.add(sendSmsPeerBean.getDeptId());
					continue;
				}
				if (smsPeerObjects == null) {
					smsPeerObjects = new ArrayList< SendORGSmsPeerObject>();
				}
				SendORGSmsPeerObject object = new SendORGSmsPeerObject();
				object.setDeptId(sendSmsPeerBean.getDeptId());
				object.setMobileNo(sendSmsPeerBean.getMobile());
				object.setNickname(sendSmsPeerBean.getFixedName());
				smsPeerObjects.add(object);
			}
		}
		sendSmsCentreSMSReqArgs.setReceiverUris(smsPeerObjects);
		// The stored set-time string is converted by SmsUtils.formatTimeMillisSeconds into the
		// form the request expects.
		sendSmsCentreSMSReqArgs.setSendTime(SmsUtils.formatTimeMillisSeconds(sendTime));
		// Type 4 is sent as a fixed value for every organisation scheduled SMS.
		sendSmsCentreSMSReqArgs.setType(4);
		sendSmsCentreSMSReqArgs.setMessage(content);
		sendSmsCentreSMSReqArgs.setReceipt(RECEIPT_NORMAL);
		sendSmsCentreSMSReqArgs.setDisplayType(content
				.contains(SmsLogic.NAME_LABEL) ? 1 : RECEIPT_NORMAL);
		sendSmsCentreSMSReqArgs.setOrginfoId(orginfoId);
		sendSmsCentreSMSReqArgs.setDeptIds(deptids);
		SocketRequest socketRequest = new SocketRequest<>(
				sendSmsCentreSMSReqArgs,
				new SocketResponseListener<SSSetScheduleSmsV5RspArgs>() {

					@Override
					public void onSocketResponse(boolean isServerResponse,
							SSSetScheduleSmsV5RspArgs rspArgs, int localRequestId) {
						ContentValues cv = new ContentValues();
						PrinofenLog.log(TAG, "isServerResponse" + isServerResponse);
						if (isServerResponse && rspArgs != null) {
							PrinofenLog.log(TAG, "StatusCode" + rspArgs.getStatusCode());
							PrinofenLog.log(TAG, "StatusCode" + rspArgs.toString());
						}
						if (isServerResponse && rspArgs != null
								&& (200 == rspArgs.getStatusCode() || 280 == rspArgs.getStatusCode())) {
							PrinofenLog.log(TAG, "rspArgs" + rspArgs.toString());
							
							// 发送成功之后改变发送状态
							cv.put("send_status", Integer.valueOf(1));
							// This id links the local row to the server schedule.
							// deleteScheduleSmsRequest deletes rows by it.
							cv.put("set_time_id",rspArgs.getScheduleSmsId());
							Intent intent = new Intent();
							intent.setAction(SmsLogic.ACTION_SET_TIME_SUCESS);
							// The success broadcast carries the original set-time string, not the
							// converted value.
							intent.putExtra(SmsLogic.SETTIME, sendTime);
							mService.sendBroadcast(intent);
						} else {
							cv.put("send_status", Integer.valueOf(3));
							cv.put("fail_object", peerObject);
							// Schedule failures send a null message with isTimerSms true, leaving
							// the receiver to choose the text.
							sendErrorBroadCast(null, true,id);
						}
						mService.getContentResolver().update(ContentUris.withAppendedId(ProviderUris.newBulkSmsMessageUri, id), cv, null, null);
					}

				});
		mService.sendRequest(socketRequest);
	}
	
	/**
	 * 发送定时短信
	 * 
	 * @param content
	 * @param sendTime
	 */
	private void requestSetScheduleSms(final long id,final String content, final String sendTime,
			final String  peerObject) {
		// Personal scheduled SMS. It uses the same status and broadcast handling as the
		// organisation variant, but recipients are uri-based PeerObjects.
		SSSetScheduleSmsV5ReqArgs sendSmsCentreSMSReqArgs = new SSSetScheduleSmsV5ReqArgs();
		ArrayList<PeerObject> peerObjects = new ArrayList< PeerObject>();
		List<SendSmsPeerBean> bulkSmsBeans = SendSmsPeerBean.fromJon(peerObject);
		// The list returned by fromJon is used without a null check, so this path relies on the
		// stored recipient JSON parsing to a list.
		for (int i = 0; i < bulkSmsBeans.size(); i++) {
			PeerObject peer = new PeerObject();
			SendSmsPeerBean sendSmsPeerBean = bulkSmsBeans.get(i);
			peer.setNickname(TextCodec.escapeXmlBasic(sendSmsPeerBean.getFixedName()));
			peer.setPeeruri(sendSmsPeerBean.getPeerUri());
			peerObjects.add(peer);
		}
		sendSmsCentreSMSReqArgs.setReceiverUris(peerObjects);
		sendSmsCentreSMSReqArgs.setSendTime(SmsUtils.formatTimeMillisSeconds(sendTime));
		sendSmsCentreSMSReqArgs.setMessage(content);
		sendSmsCentreSMSReqArgs.setReceipt(RECEIPT_NORMAL);
		// This log call runs before setDisplayType, so the logged request does not show the
		// display type.
		PrinofenLog.log(TAG, sendSmsCentreSMSReqArgs.toString());
		sendSmsCentreSMSReqArgs.setDisplayType(content
				.contains(SmsLogic.NAME_LABEL) ? 1 : RECEIPT_NORMAL);
		SocketRequest socketRequest = new SocketRequest<>(
				sendSmsCentreSMSReqArgs,
				new SocketResponseListener<SSSetScheduleSmsV5RspArgs>() {

					@Override
					public void onSocketResponse(boolean isServerResponse,
							SSSetScheduleSmsV5RspArgs rspArgs, int localRequestId) {
						ContentValues cv = new ContentValues();
						PrinofenLog.log(TAG, "isServerResponse" + isServerResponse);
						if (isServerResponse && rspArgs != null) {
							PrinofenLog.log(TAG, "StatusCode" + rspArgs.getStatusCode());
							PrinofenLog.log(TAG, "StatusCode" + rspArgs.toString());
						}
						if (isServerResponse && rspArgs != null
								&& (200 == rspArgs.getStatusCode() || 280 == rspArgs.getStatusCode())) {
							PrinofenLog.log(TAG, "rspArgs" + rspArgs.toString());
							
							// 发送成功之后改变发送状态
							cv.put("send_status", Integer.valueOf(1));
							cv.put("set_time_id",rspArgs.getScheduleSmsId());
							Intent intent = new Intent();
							intent.setAction(SmsLogic.ACTION_SET_TIME_SUCESS);
							intent.putExtra(SmsLogic.SETTIME, sendTime);
							mService.sendBroadcast(intent);
						} else {
							cv.put("send_status", Integer.valueOf(3));
							cv.put("fail_object", peerObject);
							sendErrorBroadCast(null, true,id);
						}
						mService.getContentResolver().update(ContentUris.withAppendedId(ProviderUris.newBulkSmsMessageUri, id), cv, null, null);
					}

				});
		mService.sendRequest(socketRequest);
	}
	
	/**
	 * 请求发送云群聊短信
	 * 
	 * @param content
	 * @param contentType
	 * @param messageId
	 */
	private void requestSendPGSms(final long id, final String content, String contentType,
			final String messageId, final String peerObject) {
		PGSendSMSArgs pgSendSMSArgs = new PGSendSMSArgs();
		pgSendSMSArgs.setContent(content);
		pgSendSMSArgs.setContentType(contentType);
		pgSendSMSArgs.setMessageId(messageId);
		List<SendSmsPeerBean> bulkSmsBeans = SendSmsPeerBean.fromJon(peerObject);
		pgSendSMSArgs.setTargetUri(bulkSmsBeans.get(0).getPeerUri());
		PrinofenLog.log(TAG, pgSendSMSArgs.toString());
		SocketRequest socketRequest = new SocketRequest<>(
				pgSendSMSArgs,
				new SocketResponseListener<PGSendSMSRespArgs>() {

					@Override
					public void onSocketResponse(boolean isServerResponse,
							PGSendSMSRespArgs rspArgs, int localRequestId) {
						ContentValues cv = new ContentValues();
						PrinofenLog.log(TAG, "isServerResponse" + isServerResponse);
						if (isServerResponse && rspArgs != null) {
							PrinofenLog.log(TAG, "StatusCode" + rspArgs.getStatusCode());
							PrinofenLog.log(TAG, "StatusCode" + rspArgs.toString());
						}
						if (isServerResponse && rspArgs != null
								&& 280 == rspArgs.getStatusCode()) {
							// 发送成功之后改变发送状态
							cv.put("send_status", Integer.valueOf(1));
							sendSuccessedBroadCast(id);
						} else {
							cv.put("fail_object", peerObject);
							cv.put("send_status", Integer.valueOf(3));
							// Inside the failure branch this condition holds unless the server
							// answered 200. In that case the row is still marked failed but no
							// error broadcast is sent.
							if (!isServerResponse || rspArgs == null || 200 != rspArgs.getStatusCode()) {
								String reason = null;
								if (rspArgs != null) {
									// The server's own reason text, or null when no response
									// arrived, is forwarded unchanged as the error message.
									reason = rspArgs.getReason();
								}
								sendPGroupSmsErrorBroadCast(reason,id);
							}
						}
						mService.getContentResolver().update(ContentUris.withAppendedId(ProviderUris.newBulkSmsMessageUri, id), cv, null, null);
					}

				});
		mService.sendRequest(socketRequest);
	}

	/**
	 * 获取定时短信
	 */
	private void getAllTimerMessageDtailsScheduleSmsRequest(final Intent intent) {
		// The ids come from a serializable extra, so the caller must attach a List of strings
		// under GET_ALL_TIME_IDS.
		List< String> timerIds = (List< String>) intent.getSerializableExtra(GET_ALL_TIME_IDS);
		SSGetAllTimerScheduleSmsDetailsV5ReqArgs ssGetAllTimerScheduleSmsDetailsV5ReqArgs = new SSGetAllTimerScheduleSmsDetailsV5ReqArgs();
		ssGetAllTimerScheduleSmsDetailsV5ReqArgs.setIds(timerIds);
		// Filled by the listener and attached as one serializable list inside a Bundle under
		// "bundle".
		final List<TimerSmsBean> timerSmsBeanList = new ArrayList<TimerSmsBean>();
		SocketRequest socketRequest = new SocketRequest<>(
				ssGetAllTimerScheduleSmsDetailsV5ReqArgs,new SocketResponseListener<SSGetAllTimerScheduleSmsDetailsV5RspArgs>() {

					@Override
					public void onSocketResponse(boolean isServerResponse,
							SSGetAllTimerScheduleSmsDetailsV5RspArgs rspArgs, int localRequestId) {
						if (isServerResponse && rspArgs != null) {
							PrinofenLog.log(TAG, "SSGetAllTimerScheduleSmsV5RspArgs" + rspArgs.toString());
						}
						if (isServerResponse && rspArgs != null
								&& 200 == rspArgs.getStatusCode()) {
							List<ScheduleSmsNewArgs> scheduleSmsArgs = rspArgs.getScheduleSms();
							if (scheduleSmsArgs!= null && scheduleSmsArgs.size() > 0) {
								for (int i = 0; i < scheduleSmsArgs.size(); i++) {
									ScheduleSmsNewArgs scheduleSmsArg = scheduleSmsArgs.get(i);
									TimerSmsBean timerSmsBean = new TimerSmsBean();
									timerSmsBean.setId(scheduleSmsArg.getId());
									timerSmsBean.setVersion(scheduleSmsArg.getVersion());
									timerSmsBean.setDisplayType(scheduleSmsArg.getDisplayType());
									timerSmsBean.setType(scheduleSmsArg.getType());
									timerSmsBean.setMessage(scheduleSmsArg.getMessage());
									timerSmsBean.setSendStatus(scheduleSmsArg.getSendStatus());
									timerSmsBean.setSendTime(scheduleSmsArg.getSendTime());
									timerSmsBean.setReceipt(scheduleSmsArg.getReceipt());
									List<RespReceiverArgs> respReceiverArgs = scheduleSmsArg.getReceiver();
									List<TimerSmsReceiverBean> timerSmsReceiverBeans = new ArrayList<TimerSmsReceiverBean>();
									// A schedule whose receiver list is null is skipped entirely.
									// Only entries with a receiver list, even an empty one, reach
									// the result list.
									if (respReceiverArgs != null) {
										for (int j = 0; j < respReceiverArgs.size(); j++) {
											RespReceiverArgs respReceiverArg = respReceiverArgs.get(j);
											TimerSmsReceiverBean timerSmsReceiverBean = new TimerSmsReceiverBean();
											timerSmsReceiverBean.setDisplayName(respReceiverArg.getDisplayName());
											timerSmsReceiverBean.setStatus(respReceiverArg.getStatus());
											timerSmsReceiverBean.setUri(respReceiverArg.getUri());
											timerSmsReceiverBeans.add(timerSmsReceiverBean);
										}
										timerSmsBean.setTimerSmsReceiverBeanList(timerSmsReceiverBeans);
										timerSmsBeanList.add(timerSmsBean);
									}
									
								}
							}
							// On success the bundle is attached even when it is empty, so an empty
							// list and a failure are told apart by ERROR_MESSAGE.
							Bundle bundle = new Bundle();
							bundle.putSerializable(GET_ALL_TIME_SMS, (Serializable)timerSmsBeanList);
							intent.putExtra("bundle", bundle);
						} else {
							intent.putExtra(ERROR_MESSAGE, "获取定时短信列表失败");
						}
						// As with the other list and delete requests, the caller's own intent is
						// rebroadcast as the reply.
						mService.sendBroadcast(intent);
					}

				});
		mService.sendRequest(socketRequest);
	}

	public void get(){
		
	}

	/**
	 * Tells listeners that the row roId was sent to every recipient.
	 */
	private void sendSuccessedBroadCast(long roId) {
		Intent intent = new Intent();
		intent.putExtra(ROW_ID, roId);
		intent.setAction(ACTION_SEND_SUCCESSED);
		mService.sendBroadcast(intent);
	}
	
	private void sendFailedBroadCast() {
		Intent intent = new Intent();
		intent.setAction(ACTION_SEND_SUCCESSED);
		mService.sendBroadcast(intent);
	}
	
	/**
	 * Chooses an error text in this order: a known reason key in limitMap, then the status code in
	 * errormap, then a generic server-error text. With no server response it uses
	 * NO_SERVERRESPONS_ERROR and ignores both maps.
	 */
	protected void sendErrorBroadCast(Map<Integer, String> errormap,
			boolean isServerResponse, int code, String key, long id) {
		// The limitMap lookup runs first, so a known reason key overrides any code-specific text.
		String error = limitMap.get(key);
		if (!isServerResponse) {
			sendErrorBroadCast(NO_SERVERRESPONS_ERROR, false, id);
		} else {
			if (StringUtils2.isEmpty(error)) {
				error = errormap.get(code);
				if (StringUtils2.isEmpty(error)) {
					error = "服务器内部错误";
				}
			}
			sendErrorBroadCast(error, false, id);
		}
	}

	/**
	 * Group sends report the raw server reason, which can be null, through the common error
	 * broadcast.
	 */
	protected void sendPGroupSmsErrorBroadCast(String reason, long roId) {
		sendErrorBroadCast(reason, false, roId);
	}
	

	/**
	 * The common error broadcast. EXTRA_IS_TIMER_SMS lets receivers tell schedule failures, which
	 * have a null text, apart from immediate-send failures.
	 */
	protected void sendErrorBroadCast(String error, boolean isTimerSms, long roId) {
		Intent intent = new Intent();
		intent.setAction(ACTION_SEND_SMS_ERROR);
		intent.putExtra(ERROR_MESSAGE, error);
		intent.putExtra(EXTRA_IS_TIMER_SMS, isTimerSms);
		intent.putExtra(ROW_ID, roId);
		mService.sendBroadcast(intent);
	}
	
	/**
	 * Inserts a new outgoing row at status 2 and returns its id parsed from the inserted URI. The
	 * recipient JSON is stored under peer_object, while response handlers write failures to
	 * fail_object.
	 */
	private long storeSendBulkSMS(String content, String send_time,
			String sm, int smsType, String setTime, String contenttype, int realNumber, int sysNumber, String failObject,int orginfoId) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("content", content);
		contentValues.put("send_time", send_time);
		contentValues.put("sort_key", sm);
		contentValues.put("ower_id", Integer.valueOf(mService.getAppConfigValue(-1)));
		contentValues.put("send_status", Integer.valueOf(2));
		contentValues.put("sms_type", smsType);
		contentValues.put("set_time", setTime);
		contentValues.put("content_type", contenttype);
		contentValues.put("real_number", realNumber);
		contentValues.put("sys_number", sysNumber);
		contentValues.put("orginfoId", orginfoId);
		contentValues.put("peer_object", failObject);
		// parseId requires the insert to return a URI ending in a numeric id, and the provider's
		// insert supplies that URI.
		Uri insertUri = mService.getContentResolver().insert(ProviderUris.newBulkSmsMessageUri, contentValues);
		return ContentUris.parseId(insertUri);
	}
	/**
	 * Per-upload callback that turns uploader events into broadcasts tagged with the caller's
	 * upload id.
	 */
	private class MUploadCallback implements UpDownloader.UploadCallback {
		/**
		 * The caller's UPLOAD_ID. It is used by every event except onStart, which tags its
		 * broadcast with the id the uploader passes in.
		 */
		int id;

		public MUploadCallback(int id) {
			this.id = id;
		}

		@Override
		public void onStart(long id) {
			Intent intent = new Intent(SmsLogic.ACTION_UPLOAD_START);
			// The uploader-supplied long id is narrowed to int to match the int UPLOAD_ID used by
			// receivers.
			intent.putExtra(UPLOAD_ID, (int) id);
			mService.sendBroadcast(intent);
		}

		@Override
		public void onSucceed(Object downloadentry) {
			// A null result only logs. The task is not removed, and neither success nor failure is
			// broadcast.
			if (downloadentry == null) {
				PrinofenLog.log(TAG, "uploadCallBack url = null");
			} else {
				// The finished task is removed before the broadcast. The result is cast to String
				// and sent as the file's URL under UPLOAD_URL.
				mUpDownloader.removeTask(id);
				Intent intent = new Intent(SmsLogic.ACTION_UPLOAD_SUCCESS);
				intent.putExtra(UPLOAD_ID, id);
				String fileUrl = (String) downloadentry;
				intent.putExtra(UPLOAD_URL, fileUrl);
				mService.sendBroadcast(intent);
			}
		}

		@Override
		public void onFailed() {
			Intent intent = new Intent(SmsLogic.ACTION_UPLOAD_FAIL);
			intent.putExtra(UPLOAD_ID, id);
			mService.sendBroadcast(intent);
		}

		@Override
		public HttpResponse2 getHttpResult(HttpRequest2 httpRequest2) {
			// Returns null and supplies no response of its own, so the uploader gets its result by
			// its own means.
			return null;
		}
		
		@Override
		public void onProgressUpdate(long cur, long total) {
			// Forwards raw byte counts. Receivers compute the percentage from
			// UPLOAD_PROGRESS_INDEX and UPLOAD_PROGRESS_MAX.
			Intent intent = new Intent(ACTION_UPLOAD_PROGRESS);
			intent.putExtra(UPLOAD_ID, id);
			intent.putExtra(UPLOAD_PROGRESS_INDEX, cur);
			intent.putExtra(UPLOAD_PROGRESS_MAX, total);
			mService.sendBroadcast(intent);
		}
	}

}
