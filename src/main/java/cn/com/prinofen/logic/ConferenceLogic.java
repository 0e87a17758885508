/*
 * Handles two service actions: creating a scheduled conference and checking a user's media status.
 * The constructor registers both actions with the service, and onHandleAction sends each one to a
 * method that builds a protobuf request and sends it through the service with a 20-second timeout.
 * The response callback writes the status code, tips and any web page data onto the incoming
 * intent and broadcasts that same intent. A created conference with status 200 is also stored as a
 * conversation row, titled with up to eight attendee names and holding the caller's JSON. Each
 * create call overwrites the fields callFrom, conferenceInfoList, conferenceJson and
 * scheduserNumber.
 */
package cn.com.prinofen.logic;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.conference.Attendee;
import cn.com.prinofen.protobuf.conference.CheckUserMediaxStatusV5ReqArgs;
import cn.com.prinofen.protobuf.conference.CheckUserMediaxStatusV5RspArgs;
import cn.com.prinofen.protobuf.conference.CreateScheduleConferenceV5ReqArgs;
import cn.com.prinofen.protobuf.conference.CreateScheduleConferenceV5RspArgs;
import cn.com.prinofen.protobuf.voip.WebPage;
import cn.com.prinofen.protocol.model.ConferenceInfo;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.ProviderUris;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ConferenceLogic extends BaseLogic{
	
	private static final String TAG = "ConferenceLogic";
	
	private final PrinofenService mService;
	
	public static final String ACTION_CREATE_CONFERENCE = "cn.com.prinofen.logic.ConferenceLogic.ACTION_CREATE_CONFERENCE";
	public static final String ACTION_CHECK_USERMEDIAXSTATUS = "cn.com.prinofen.logic.ConferenceLogic.ACTION_CHECK_USERMEDIAXSTATUS";
	
	public static final String EXTRA_ACTIVITY_TIP = "cn.com.prinofen.logic.ConferenceLogic.EXTRA_ACTIVITY_TIP";
	public static final String EXTRA_ACTIVITY_URL = "cn.com.prinofen.logic.ConferenceLogic.EXTRA_ACTIVITY_URL";
	public static final String EXTRA_ACTIVITY_TITLE = "cn.com.prinofen.logic.ConferenceLogic.EXTRA_ACTIVITY_TITLE";
	public static final String EXTRA_SCHEDUSER_ATTENDEELIST = "cn.com.prinofen.logic.ConferenceLogic.EXTRA_SCHEDUSER_ATTENDEELIST";
	public static final String EXTRA_SCHEDUSER_NAME = "cn.com.prinofen.logic.ConferenceLogic.EXTRA_SCHEDUSER_NAME";
	
	public static final String EXTRA_SCHEDUSER_JSON = "extra_scheduser_json";
	public static final String CALL_FROM_NAME = "call_from_name";;
	public static final String EXTRA_IS_SERVER_CODE="extra_is_server_code";
	public static final String EXTRA_IS_NOT_SERVER_CODE="extra_is_not_server_code";
	public static final String CONFERENCE_EVENT_CREATE = "CreateScheduleConference";
	public static final String ATTENDEE_ROLE_CHAIR = "chair";
	public static final String ATTENDEE_ROLE_GENERAL = "general";
	/**
	 * Caller tag read from the CALL_FROM_NAME extra on each create call; -1 means the extra was
	 * absent.
	 */
	private int callFrom = -1;
	private ArrayList<ConferenceInfo> conferenceInfoList = new ArrayList<ConferenceInfo>();
	private String conferenceJson = null;
	public ConferenceLogic(PrinofenService context) {
		super(context);
		this.mService = context;
		
		List<String> actionsList = new ArrayList<String>();
		actionsList.add(ACTION_CREATE_CONFERENCE);
		actionsList.add(ACTION_CHECK_USERMEDIAXSTATUS);
		
		// Registering these actions is what makes the service route matching intents to
		// onHandleAction; an action left out of this list is never handled here.
		mService.registerAction(this, actionsList);
		
	}

	@Override
	public void onHandleAction(Intent intent) {
		
		String action = intent.getAction();
		if (ACTION_CREATE_CONFERENCE.equals(action)) {
			PrinofenLog.log(TAG, "ConferenceLogic~~~~~~~~~~~~~~~onHandleAction~~~~~~~~~~~~~~~~~~~~~");
			doCreateConference(intent);
		}
		else if(ACTION_CHECK_USERMEDIAXSTATUS.equals(action))
			doCheckUserMediaxsStatus(intent);
		
	}

	/**
	 * The request carries no fields, so the result depends only on the server's reply, which is
	 * returned by rebroadcasting the caller's intent.
	 */
	private void doCheckUserMediaxsStatus(final Intent intent) {
		
		CheckUserMediaxStatusV5ReqArgs args = new CheckUserMediaxStatusV5ReqArgs();
		SocketRequest<CheckUserMediaxStatusV5ReqArgs, CheckUserMediaxStatusV5RspArgs> request = 
			new SocketRequest<CheckUserMediaxStatusV5ReqArgs, CheckUserMediaxStatusV5RspArgs>(
				args, new NetworkManager2.SocketResponseListener<CheckUserMediaxStatusV5RspArgs>() {

					@Override
					public void onSocketResponse(boolean succeed,CheckUserMediaxStatusV5RspArgs reponseArgs, int invokeId) {
						
						if(succeed){
							WebPage webPage = reponseArgs.getWebPage();
							String statusTips = reponseArgs.getStatusTips();
							intent.putExtra(EXTRA_ACTIVITY_TIP, statusTips);
							if(null != webPage){
								String url = webPage.getUrl();
								String title = webPage.getTitle();
								intent.putExtra(EXTRA_ACTIVITY_URL, url);
								intent.putExtra(EXTRA_ACTIVITY_TITLE, title);
							}
						}
						// When there is no response object, the status-code extra falls back to
						// invokeId. The broadcast goes out on failure too, so a receiver always
						// gets a reply.
						intent.putExtra(EXTRA_STATUE_CODE, reponseArgs!=null?reponseArgs.getStatusCode():invokeId);
						mService.sendBroadcast(intent);						
					}
				});
		// The timeout is 20000 ms, which is 20 seconds; the create request uses the same value.
		request.setTimeout(20000L);
		mService.sendRequest(request);
	}


	@SuppressWarnings("unchecked")
	private void doCreateConference(final Intent intent) {
		callFrom = intent.getIntExtra(CALL_FROM_NAME, -1);
		PrinofenLog.log(TAG, "callFrom===" + callFrom);
		
		scheduserNumber = intent.getStringExtra(EXTRA_SCHEDUSER_NAME);
		// An empty scheduler name returns before any request is made and before anything is
		// broadcast, so the caller gets no reply at all for this intent.
		if (TextUtils.isEmpty(scheduserNumber))
		{
			return;
		}
		conferenceJson = intent.getStringExtra(EXTRA_SCHEDUSER_JSON);
		PrinofenLog.log(TAG,"conferenceJson==" + conferenceJson);
		// The callback uses copies of callFrom, conferenceInfoList and conferenceJson taken here,
		// so each response sees the values of its own create call.
		conferenceInfoList = (ArrayList<ConferenceInfo>) intent.getSerializableExtra(EXTRA_SCHEDUSER_ATTENDEELIST);
		final int requestCallFrom = callFrom;
		final ArrayList<ConferenceInfo> requestInfoList = conferenceInfoList;
		final String requestJson = conferenceJson;
		PrinofenLog.log(TAG,"conferenceInfoList==" + conferenceInfoList.size());
		PrinofenLog.log(TAG,"scheduserNumber==" + scheduserNumber);
		String[] prepariData = new String[conferenceInfoList.size()];
		for (int i = 0; i < conferenceInfoList.size(); i++) 
		{
			String sipUri = conferenceInfoList.get(i).prinofenNumber;
			//prinofenNumber如果为空,手机号设置为sipUri,如果信息里没有sipUri,直接显示手机号
			if (TextUtils.isEmpty(sipUri) || "0".equals(sipUri))
			{
				prepariData[i] = conferenceInfoList.get(i).mobileNumber;
			} else {
				prepariData[i] = conferenceInfoList.get(i).prinofenNumber;
			}
			}
		CreateScheduleConferenceV5ReqArgs createScheduleConferenceV5ReqArgs = new CreateScheduleConferenceV5ReqArgs();
		List<Attendee> attendeeList = new ArrayList<Attendee>();
		int length = prepariData.length;
		for (int i = 0; i < length; i++) {
			String sipUri = prepariData[i];
			// Entries with no usable address are dropped, so the attendee list can be shorter than
			// the input. For example, 5 entries with one blank give 4 attendees and a size of 4.
			if(TextUtils.isEmpty(sipUri))
				continue;
			Attendee attendee = new Attendee();
			attendee.setAddress(sipUri);
			// The role is chosen by exact string match with the scheduler's number. Every entry
			// whose address equals it becomes chair, and all other entries become general.
			if(sipUri.equals(scheduserNumber))
				attendee.setRole(ATTENDEE_ROLE_CHAIR);
			else
				attendee.setRole(ATTENDEE_ROLE_GENERAL);
			attendeeList.add(attendee);
		}
		createScheduleConferenceV5ReqArgs.setAttendeeList(attendeeList);
		// Size is set from the filtered attendee list, not from the input list, so it always
		// matches the attendees actually sent.
		createScheduleConferenceV5ReqArgs.setSize(attendeeList.size());
		createScheduleConferenceV5ReqArgs.setScheduserName(scheduserNumber);
		PrinofenLog.log(TAG, "scheduserNumber" + scheduserNumber);
		PrinofenLog.log(TAG, "attendeeList" + attendeeList);
		PrinofenLog.log(TAG, "attendeeList.size()" + attendeeList.size());
		SocketRequest<CreateScheduleConferenceV5ReqArgs, CreateScheduleConferenceV5RspArgs> request = new SocketRequest<CreateScheduleConferenceV5ReqArgs, CreateScheduleConferenceV5RspArgs>(
				createScheduleConferenceV5ReqArgs,
				new NetworkManager2.SocketResponseListener<CreateScheduleConferenceV5RspArgs>() {
					@Override
					public void onSocketResponse(boolean succeed,
							CreateScheduleConferenceV5RspArgs responseArgs,
							int invokeId) 
					{
						// The status code starts as invokeId and is replaced by the server's code
						// only on success. Receivers therefore read one extra for both kinds of
						// outcome.
						int getStatusCode = invokeId;
						if (succeed)
							getStatusCode = responseArgs.getStatusCode();
						intent.putExtra(EXTRA_STATUE_CODE, getStatusCode);
						intent.putExtra(CALL_FROM_NAME, requestCallFrom);
						if (succeed) 
						{
							// The conversation row is written only for status 200. Other
							// successful codes only pass the server's tip along.
							if(200==getStatusCode)
							{
								PrinofenLog.log(TAG,"getStatusCode=" + getStatusCode);
								PrinofenLog.log(TAG,"conferenceInfoList.size()" + requestInfoList.size());
								storeNewCreateConference(requestInfoList, requestJson);
							}							
							else {
								if (responseArgs!=null&&!TextUtils.isEmpty(responseArgs.getStatusTips()))
								{
									intent.putExtra(EXTRA_ACTIVITY_TIP, responseArgs.getStatusTips());
								}
							}
						}
						// The original intent is rebroadcast with the same action, so the UI that
						// sent it receives the result on that action.
						mService.sendBroadcast(intent);
					}
				});
		request.setTimeout(20000L);
		mService.sendRequest(request);
	}
	/***
	 * 创建会议后 存入会话表
	 */
	private void storeNewCreateConference(ArrayList<ConferenceInfo> infoList, String json) 
	{
			ContentValues values = new ContentValues();
			values.put("display_title", getDisplayTitle(infoList));
			values.put("last_active_date",
					DateFormat.format("yyyy-MM-dd kk:mm:ss",
							System.currentTimeMillis()).toString());
			values.put("send_sort_key",
					System.currentTimeMillis());
			// Category 8 and type 1 are the fixed values written for every conference row created
			// here.
			values.put("message_category",
					8);
			values.put("message_type",
					1);
			values.put("unread_count", 0);
			// The row content is the JSON string passed in by the caller, stored unchanged.
			values.put("content",json.toString());
			// A fresh random UUID as target makes each created conference its own conversation
			// row, even when the same attendees meet again.
			values.put("target", UUID.randomUUID().toString());
			mService.getContentResolver().insert(ProviderUris.CONVERSATION_URI,
					values);
	}

	/**
	 * Joins one display name per attendee with "、" and appends the total count. For example, 10
	 * attendees give 8 names and then "(10人)".
	 */
	private String getDisplayTitle(ArrayList<ConferenceInfo> infoList) {
		// Eight slots match the cap checked below. The index advances once per attendee, so the
		// index and the loop counter stay equal.
		String[] array = new String[8];
		StringBuffer sb = new StringBuffer();
		int count = infoList.size();
		PrinofenLog.log(TAG, "count" + count);
		PrinofenLog.log(TAG, "conferenceInfoList.size()" + infoList.size());
		for (int i = 0,index = 0; i < infoList.size(); i++) {
			
			String userName = infoList.get(i).getUserName();
			String mobileNumber = infoList.get(i).getMobileNumber();
			String prinofenNumber = infoList.get(i).getPrinofenNumber();
			String localName = infoList.get(i).getLocalName();
			String nickName = infoList.get(i).getNickName();
			
			// Stops after eight names, but the count appended afterwards is still the full list
			// size.
			if(index>7) break;
			// Name priority is local name, user name, nickname, prinofen number, then mobile number.
			if (!TextUtils.isEmpty(localName)) {
				array[index] = localName;
			}else if (!TextUtils.isEmpty(userName)) {
				array[index] = userName;
			}else if (!TextUtils.isEmpty(nickName)) {
				array[index] = nickName;
			}else if (!TextUtils.isEmpty(prinofenNumber)) {
				array[index] = prinofenNumber;
			}else if (!TextUtils.isEmpty(mobileNumber)) {
				array[index] = mobileNumber;
			}
			
			if (index == 0)
				sb.append(array[index]);
			else
				sb.append("、" + array[index]);
			
			index++;
		}
		sb.append("(" + count + "人)");
		return sb.toString();
	}
	
	/**
	 * Set on each create call and read only while building the attendee list to pick the chair.
	 * The response callback does not use it.
	 */
	String scheduserNumber = null;
	
}
