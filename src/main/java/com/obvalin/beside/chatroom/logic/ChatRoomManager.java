/*
 * Singleton that runs one chat-room session. It joins or changes a room over HTTP, logs into the
 * messaging service with the returned token, holds the room's members and message list, sends
 * outgoing messages and turns message-service broadcasts into list updates. Outgoing messages are
 * appended to msgList before BOPHelper sends them, and the package-level do... methods apply the
 * results of sends, logins and HTTP requests to that shared state. A local BroadcastReceiver
 * registered in init fetches new messages by sync id, tracks joins, exits and kicks, and ignores
 * notices for any group other than dggroupid. Three countdown timers drive the inactivity tip, the
 * follow-up countdown that exits the room, and a room-change countdown; clearManager resets
 * session state, including the listener, on timeout, kick or destroy.
 */
package com.obvalin.beside.chatroom.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.com.prinofen.R;

import com.obvalin.beside.chatroom.model.AdventureMessage;
import com.obvalin.beside.chatroom.model.AdventureResultMessage;
import com.obvalin.beside.chatroom.model.AudioMessage;
import com.obvalin.beside.chatroom.model.BaseMessage;
import com.obvalin.beside.chatroom.model.ChatMessageStatus;
import com.obvalin.beside.chatroom.model.ChatRoomMember;
import com.obvalin.beside.chatroom.model.DicePointMessage;
import com.obvalin.beside.chatroom.model.ImageMessage;
import com.obvalin.beside.chatroom.model.TextMessage;
import com.obvalin.beside.chatroom.model.TipsMessage;
import com.obvalin.beside.chatroom.model.TruthAnswerMessage;
import com.obvalin.beside.chatroom.model.TruthQuestionMessage;
import com.obvalin.beside.chatroom.model.UnlikeMessage;
import com.obvalin.beside.chatroom.model.jsondata.ChatRoomAnswerTruth;
import com.obvalin.beside.chatroom.model.jsondata.ChatRoomCreateTruth;
import com.obvalin.beside.chatroom.model.jsondata.ChatroomDiscusses;
import com.obvalin.beside.chatroom.model.jsondata.ChatroomUserData;
import com.obvalin.beside.http.BesideHttpClient;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.utils.JsonUtils;
import com.obvalin.beside.utils.MyCountDownTimer;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.sdk.common.inter.Action;
import com.obvalin.sdk.imps.bop.broadcast.inter.BroadcastGroupListChangeArgs;
import com.obvalin.sdk.imps.bop.broadcast.inter.BroadcastNewUserJoinGroupArgs;
import com.obvalin.sdk.imps.bop.broadcast.inter.BroadcastUserExitGroupNotifyArgs;
import com.obvalin.sdk.imps.bop.message.inter.BroadcastNewMessageArgs;
import com.obvalin.sdk.imps.bop.message.inter.GetMessageArgs;
import com.obvalin.sdk.imps.bop.message.inter.GetMessageResult;
import com.obvalin.sdk.imps.bop.message.inter.IMessageModule;
import com.obvalin.sdk.imps.bop.message.inter.MessageInfo;
import com.obvalin.sdk.imps.bop.message.inter.MessageModuleImpl;
import com.obvalin.sdk.service.ServiceComponent;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Use only through getChatRoomManager. init must run before any join or send, because bophelper,
 * httpHelper, the receiver and all three timers are created there and stay null until then.
 */
public class ChatRoomManager extends BaseManager {

    /**
     * Created lazily under the class lock in getChatRoomManager, so concurrent first calls share
     * one instance.
     */
    private static ChatRoomManager INSTANCE;

    private String TAG = ChatRoomManager.class.getSimpleName();
    
    private BOPHelper bophelper = null;
    private ChatRoomHttpHelper httpHelper = null;
    /**
     * Set true only by a successful doBopLoginFinish and false only by clearManager. While it is
     * true, login() skips the service login, and a join or room change clears BOP history instead.
     */
    private boolean islogin = false;
    /**
     * Current room id. Incoming notices and send results are compared against it. It is reset to
     * empty by clearManager and by a failed login, which makes joinChatRoom take the HTTP join
     * path again.
     */
    private String dggroupid = "";
	/**
	 * Login token for the messaging service, paired with dggroupid. Both are set and cleared
	 * together.
	 */
	private String token = "";
	/**
	 * Millis of the last call to updateMessageTime. It starts at 0, so the first send always
	 * reports to the server.
	 */
	private long lastSendMessageTime = 0L;
    /**
     * True from the end of the 180 s timer until the 120 s counter finishes or recordSendMsg runs.
     * isShowUserLeaveTip reports it.
     */
    private boolean mIsShowingLeaveTip = false;
    /**
     * Keeps doBopLoginFinish from restarting the inactivity timer when a recordSendMsg or an
     * earlier login has already started it.
     */
    private boolean mIsCountingShowLeaveTip = false;
    /**
     * Set by a member-join notice, and cleared on a room change and in clearManager.
     */
    public boolean mIsMemberChanges = false;

    /**
     * The live list returned by getChatData. The synchronized wrapper guards only single calls, so
     * code that iterates it, as several methods here do, must hold its lock to be safe against
     * concurrent adds.
     */
    private List<BaseMessage> msgList = Collections
            .synchronizedList(new ArrayList<BaseMessage>());
    /**
     * Current room members, replaced on join and change. Portraits and nicknames in it feed
     * incoming messages and leave tips.
     */
    private List<ChatRoomMember> members = Collections
            .synchronizedList(new ArrayList<ChatRoomMember>());
    private OnChatEventListener listener;
    /**
     * Image messages in send or arrival order. Sent images are added directly, and received ones
     * are added through handler.
     */
    public ArrayList<ImageMessage> imageList = new ArrayList<ImageMessage>();
    /**
     * Created adventure games. An AdventureResultMessage with status "0" marks the entry with the
     * same gameId as joined.
     */
    public ArrayList<AdventureMessage> adventureList =new ArrayList<AdventureMessage>();
    /**
     * Cleared on member join, room change and clearManager. It is not otherwise filled in this
     * class.
     */
    public Set<String> unlikeList= new HashSet<String>();
    
    /**
     * Session callbacks. Most are posted through mHandler, and all are skipped while no listener
     * is set.
     */
    public static interface OnChatEventListener {
        void onLoginFailed(int statusCode, String message);

        void onLoginSuccess(int statusCode, String message);

        void onSendMsgFailed(BaseMessage msg, int statusCode);

        void onSendMsgSuccess(BaseMessage msg);

        void onKicked();

        void onReceivedMsg();

        void onMsgStatusChanged();


        void onRequestMemberSuccess();
        
        void onUserLeaveTick(int second);
        void onUserLeaveCountTimeout();
        void onUserChangeRoomTick(int second);
        void onUserChangeRoomTimeout();
        void onShowUserLeaveTip();

        void onGoneRecordSendMsg();

        void onChangeRoomSuccess(int code, String msg);

        void onChangeRoomFailed(int code, String msg);

        void onUnlikeAgreeSuccess();

        void onUnlikeAgreeFailed();

		void onHintShowAdventureDialog(String question);

		void onCreateAdventureGameSuccess(boolean isResend, BaseMessage tempmsg,String gameId);

		void onCreateAdventureGameFailed(boolean isResend, int code);

		void onSendDicePointFailed(int code);
    }

    private BroadcastReceiver receiver = null;

    /**
     * maxSycId is the sync point passed to the next fetch. parseReceiveMsg overwrites it with each
     * parsed message's sync id, so after a batch it holds the last one's. minSycId keeps the first
     * id of the latest successful batch.
     */
    long minSycId = 0;
    long maxSycId = 0;
    /**
     * Message module, created lazily in the receiver once the service binder is alive.
     */
    IMessageModule message = null;
    /**
     * Counts down by one per finished send in the current room and stops at 0. A room change and
     * clearManager reset it to 3.
     */
    public int minSendMessageNumber=3;
    public boolean isFirstLogin=true;
    /**
     * Bound to the Looper of the thread that constructs the singleton. The receiver uses it for
     * list changes, while the other callbacks go through the inherited mHandler.
     */
    private Handler handler=new Handler(); 
    /**
     * Inactivity timer of 180000 ms. recordSendMsg and a first successful login restart it.
     */
    private CountDownTimer mUserLeaveTipShowTimer;
    /**
     * Room-change countdown of 10000 ms with 1000 ms ticks. A successful login or room change
     * restarts it.
     */
    private MyCountDownTimer mUserChangeRoomShowTimer;
    /**
     * Follow-up countdown of 120000 ms, started when the inactivity timer ends. When it finishes,
     * the user leaves the room.
     */
    private CountDownTimer mUserLeaveTipCounterTimer;
    private IntentFilter intentFilter;
    /**
     * Own nickname taken from the member list on join or change. getNickName falls back to the
     * account name while it is empty.
     */
    private String ownNickName = "";
    private SharedPreferences mSharedPreferences;
    private String mDraft = "";
    /**
     * While true, the receiver ignores "kick" group-list notices. Only changeChatRoom sets it, and
     * only clearManager clears it.
     */
    public boolean mIsChangRoomIng = false;
    /**
     * Replaced by reference, not copied, on join and on a discussion fetch. Callers of
     * getChatdiscusses may therefore hold an older list.
     */
    public List<ChatroomDiscusses> chatdiscusses=new ArrayList<ChatroomDiscusses>();
    
    private ChatRoomManager() {
    }

    /**
     * The lock covers only the null check and the creation. Later calls return the shared instance
     * without initialising it.
     */
    public static final ChatRoomManager getChatRoomManager() {
        synchronized (ChatRoomManager.class) {
            if (INSTANCE == null) {
                INSTANCE = new ChatRoomManager();
            }
        }
        return INSTANCE;
    }

    @Override
    protected void init(Context context, BesideEngine parent) {
        // Builds the helpers, the timers and the receiver. It can run again, and the receiver is
        // then swapped as the comment below notes, while the timers are replaced without being
        // cancelled.
        super.init(context, parent);

        bophelper = new BOPHelper(this);
        httpHelper = new ChatRoomHttpHelper(mContext, this);
        mSharedPreferences = mContext.getSharedPreferences("beside_perference", Context.MODE_PRIVATE);

        // The receiver below tests each of these five actions with its own if, not else-if, so
        // each broadcast runs only the branch whose action matches.
        intentFilter = new IntentFilter();
        intentFilter
                .addAction("com.obvalin.sdk.imps.bop.broadcast.NEW_MSG_BROADCAST");
        intentFilter
                .addAction("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_USER_EXIT_GROUP_NOTIFY");
        intentFilter
                .addAction("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_INVITE_USER_JOIN_NOTIFY");
        intentFilter
                .addAction("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_GROUP_LIST_CHANGE");
        intentFilter
                .addAction("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_KICK_NOTIFY");
        
        //有人说话的倒计时.每一个用户说话后会重置3分钟提示
        mUserLeaveTipShowTimer=new CountDownTimer(180000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
			}
			
			// Runs only if the full 180 s pass with no restart. Cancel before start makes the 120
			// s counter always begin from its full length, even if it was already running.
			@Override
			public void onFinish() {
				
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if(listener!=null) listener.onShowUserLeaveTip();
					}
				});
				mIsShowingLeaveTip=true;
				mUserLeaveTipCounterTimer.cancel();
				mUserLeaveTipCounterTimer.start();
			}
		};
		
		//换房间的倒计时，10秒。
		mUserChangeRoomShowTimer = new MyCountDownTimer(10000,1000){
			// The cast binds before the division, so 9500 ms left gives (int)9500 / 1000 = 9
			// seconds. The percent argument is not used.
			@Override
			public void onTick(long millisUntilFinished, int percent) {				
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						int time = (int)millisUntilFinished / 1000;
						if(listener!=null) listener.onUserChangeRoomTick(time);
					}
				});
				
			}
			// The timeout is only reported. The room is not left here.
			@Override
			public void onFinish() {
				
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(listener!=null) listener.onUserChangeRoomTimeout();;
					}
				});				
			}
		};
		
		//没有人说话的倒计时，2分钟。
		mUserLeaveTipCounterTimer=new CountDownTimer(120000, 1000) {
			
			// For example, 119000 ms left is reported as 119 seconds.
			@Override
			public void onTick(long millisUntilFinished) {
				
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						int time = (int)millisUntilFinished / 1000;
						if(listener!=null) listener.onUserLeaveTick(time);
					}
				});
			}
			
			// The exit and clearManager run inside the post, after onUserLeaveCountTimeout,
			// because clearManager nulls the listener. If no listener was set when the counter
			// ended, only the flag is reset.
			@Override
			public void onFinish() {
				LogSystem.d(TAG,"mUserLeaveTipCounterTimer onFinish ");
				mIsShowingLeaveTip=false;
				if(listener!=null){
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(listener!=null) listener.onUserLeaveCountTimeout();
							// 退出讨论组
							httpHelper.exitChatroom(dggroupid, Account.getUserId() + "");
							clearManager();
						}
					});
				}
			}
		};
        		
        // A repeated init, as on each login, replaces the receiver instead of adding a second one.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
        }
        //接收消息广播
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Every action in the filter arrives here. The group check differs per branch: new
                // messages go on to the fetch, while join and exit notices return early.
                String action = intent.getAction();
                LogSystem.i(TAG, "receive action = " + action);
                
                //收到新的消息
                if ("com.obvalin.sdk.imps.bop.broadcast.NEW_MSG_BROADCAST"
                        .equals(action)) {
                    BroadcastNewMessageArgs notifyArgs = intent
                            .getParcelableExtra(
                                    "com.obvalin.sdk.imps.bop.broadcast.NEW_MSG_BROADCAST");
                    //检查消息是否属于当前房间，不属于时只记录日志
                    if (!dggroupid.equals(notifyArgs.getContactId())) {
                        // The fetch still runs for another group. parseReceiveMsg then drops those
                        // messages, but it still advances maxSycId.
                        LogSystem.e(TAG, "receive not curent, received dggroupid = "
                                + notifyArgs.getContactId()
                                + ",current dggroupid is " + dggroupid);
                    }
                    GetMessageArgs args = new GetMessageArgs();
                    args.setContactId(notifyArgs.getContactId());
                    // Asks for every message after the stored maxSycId. The count of
                    // Integer.MAX_VALUE - 1 sets no practical limit.
                    args.setCount(Integer.MAX_VALUE - 1);
                    args.setEventType(2);
                    args.setSyncId(maxSycId);
                    // The group is captured now. If the room changes before the callback,
                    // parseReceiveMsg sees a mismatch and drops the batch.
                    final String dggroupidTemp = notifyArgs.getContactId();
                    // The module needs a live service binder. If none is alive, the broadcast is
                    // dropped and maxSycId stays unchanged, so a later fetch still starts from it.
                    if (message == null && ServiceComponent.getInstance().isBinderAlive()) {
						message = new MessageModuleImpl(ServiceComponent.getInstance().getCoreListener());
					}
                    if (message == null) {
                        LogSystem.e(TAG, "message module is not available");
                        return;
                    }
                    message.getNewMessage(args,
                            new Action<GetMessageResult>() {

                                @Override
                                public void run(GetMessageResult t) {
                                    if(t!=null)LogSystem.i(TAG, "message.getStatusCode = " + t.getStatusCode());
                                    if (t != null && t.getMessageInfos() != null)LogSystem.d(
                                            TAG, "t.getMessageInfos().size() = "
                                                    + t.getMessageInfos().size());
                                    else
                                    	LogSystem.e(TAG,
                                                "t.getMessageInfos() is null ");
                                    // Only a status of 200 with at least one message leads to any
                                    // state change. Any other result is only logged.
                                    if (t != null && t.getStatusCode() == 200
                                            && t.getMessageInfos() != null
                                            && t.getMessageInfos().size() > 0) {

                                        List<MessageInfo> msgs = t
                                                .getMessageInfos();

                                        // Taken from the first element, so it assumes the batch
                                        // arrives in sync-id order.
                                        minSycId = t.getMessageInfos()
                                                .get(0).getSyncId();
                                        List<BaseMessage> templist = new ArrayList<BaseMessage>();

                                        for (MessageInfo info : msgs) {
                                            final String msgtype = info
                                                    .getMessageType();

                                            LogSystem.d(TAG, "msgtype = " + msgtype + ";info.getContent().getContentType() = " + info.getContent().getContentType() + ";info.getContent().getClass().getName() = " + info.getContent().getClass().getName());

                                            String fromname = info
                                                    .getSenderNickname();
                                            String fromid = info
                                                    .getSenderUserId();
                                            LogSystem.d(TAG,
                                                    "fromname = "
                                                            + fromname
                                                            + ";fromid = "
                                                            + fromid);
                                            // Keeps the part before the first '@', so "1234@host"
                                            // becomes "1234". It is written back to info so that
                                            // parsing sees the short id too. An id starting with
                                            // '@' (index 0) is left as is.
                                            if(fromid!=null&&fromid.indexOf('@')>0){
                                            	fromid=fromid.substring(0,fromid.indexOf('@'));
                                            	info.setSenderUserId(fromid);
                                            }
                                            // Returns null for a foreign group or an unparseable
                                            // message. The message is then neither listed nor
                                            // counted.
                                            BaseMessage msg = parseReceiveMsg(
                                                    info, dggroupidTemp);

                                            if (msg != null) {
                                            	// Received messages take the sender's portrait from
                                            	// the member list. Senders not yet in it keep none
                                            	// until doGetMemberInfoFinish fills it in.
                                            	for(ChatRoomMember m:members){
                                            		if(msg.fromid!=null&&m.userid.equals(msg.fromid)){
                                            			msg.portraituri=m.portrait;
                                            			break;
                                            		}
                                            	}
                                            	// The type string decides the cast, so a "text/pic"
                                            	// message must parse to an ImageMessage.
                                            	if(info.getMessageType().equals("text/pic")){
                                            		final ImageMessage imgmsg = (ImageMessage)msg;
                                            		handler.post(new Runnable() {
                                            			@Override
                                            			public void run() {
                                            				imageList.add(imgmsg);
                                            			}
                                            		});
                                            	}
                                            	// Received games join adventureList, so that later
                                            	// results can find them by gameId.
                                            	if(msg instanceof AdventureMessage){
                                            		final AdventureMessage   amsg= (AdventureMessage)msg;
                                            		handler.post(new Runnable() {
                                            			@Override
                                            			public void run() {
                                            				adventureList.add(amsg);
                                            			}
                                            		});
                                            	}
                                            	if(msg instanceof AdventureResultMessage){
                                        			final AdventureResultMessage  rmsg=(AdventureResultMessage)msg;
                                            		// Status "0" marks the matching listed game as
                                            		// joined. The search stops at the first match, and
                                            		// nothing happens when no gameId matches.
                                            		if(rmsg.status.equals("0")){
                                            			handler.post(new Runnable() {
                                            				@Override
                                            				public void run() {
                                            			if(adventureList!=null&&adventureList.size()>0){
                                            				for(AdventureMessage  amsg:adventureList){
                                            					LogSystem.d(TAG, "  resultMessage.gameId : "+ rmsg.gameId+"     "+amsg.gameId);
                                            					if(rmsg.gameId!=null&&rmsg.gameId.equals(amsg.gameId)){
                                            						amsg.isJoin=true;
                                            						LogSystem.d(TAG, "isJoin....");
                                            						break;
                                            					}   
                                            				}
                                        				}  
                                            				}
                                            			});
                                            		}else if(rmsg.status.equals("1")){
                                            			// Status "1" prompts the dialog only when the loser
                                            			// id equals the signed-in user's id.
                                            			if(!TextUtils.isEmpty(rmsg.loserId)&&rmsg.loserId.equals(Account.getUserId()+"")){
                                            				handler.post(new Runnable() {
																
																@Override
																public void run() {
																	if(listener!=null)
                                            							listener.onHintShowAdventureDialog(rmsg.question);
																}
															});
                                            			}
                                            		}
                                        		}
                                                // Every parsed message is kept, including adventure
                                                // results, whatever branch above ran.
                                                templist.add(msg);
                                            }
                                        }

                                        // The listener is notified only when at least one message
                                        // was kept. The shown list changes on the main thread, with
                                        // its notice, so that no layout sees it change unnoticed.
                                        if (templist.size() > 0) {
                                            handler.post(new Runnable() {
                                                
                                                @Override
                                                public void run() {
                                                    msgList.addAll(templist);
                                                    if (listener != null)
                                                        listener.onReceivedMsg();
                                                }
                                            });                                     
                                            
                                        }
                                    }
                                }
                            });
                }

                //用户加入组
                if ("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_INVITE_USER_JOIN_NOTIFY"
                        .equals(action)) {
                    // Notices for other groups return early, so members never mixes two rooms.
                    BroadcastNewUserJoinGroupArgs notify = intent
                            .getParcelableExtra(action);
                    //保持一致性，当组不同的时候不进行数据解析。
                    if (!dggroupid.equals(notify.getGroupId())) {
                        LogSystem.e(
                                TAG,
                                "BroadcastNewUserJoinGroupArgs receive not curent, received dggroupid = "
                                        + notify.getGroupId()
                                        + ",current dggroupid is " + dggroupid);
                        return;
                    }
                    
                    LogSystem.i(TAG, "getGroupId = "
                            + notify.getGroupId()
                            + ";getInvitedUserd = "
                            + notify.getInvitedUserd()
                            + ";getInvitedUserNickname = "
                            + notify.getInvitedUserNickname()
                            + ";getSourceUserId = "
                            + notify.getSourceUserId()
                            + ";getSourecUserNickname = "
                            + notify.getSourecUserNickname());
                    String uid = notify.getInvitedUserd();
                    // Same '@' trimming as for message senders, so that ids match the member list.
                    if(uid!=null&&uid.indexOf('@')>0){
                    	uid=uid.substring(0,uid.indexOf('@'));
                    }
                    // Also clears unlikeList, because the member set it refers to has changed.
                    memberJoin(uid);
                    mIsMemberChanges = true;
                    unlikeList.clear();
                    
                }

                //用户离开组
                if ("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_USER_EXIT_GROUP_NOTIFY"
                        .equals(action)) {
                    // Exit notices for other groups are ignored.
                    BroadcastUserExitGroupNotifyArgs notifyArgs = intent
                            .getParcelableExtra(action);
                    if (!dggroupid.equals(notifyArgs.getGroupId())) {
                        LogSystem.e(
                                TAG,
                                "BroadcastUserExitGroupNotifyArgs receive not curent, received dggroupid = "
                                        + notifyArgs.getGroupId()
                                        + ",current dggroupid is " + dggroupid);
                        return;
                    }
                    LogSystem.i(TAG, "getGroupId = "
                            + notifyArgs.getGroupId()
                            + ";notifyArgs.getExitType() = "
                            + notifyArgs.getExitType()
                            + ";getExitUserNickname = "
                            + notifyArgs.getExitUserNickname()
                            + ";getExitUserId = "
                            + notifyArgs.getExitUserId()
                            + ";getSourceUserId = "
                            + notifyArgs.getSourceUserId()
                            + ";getSourceUserNickname = "
                            + notifyArgs.getSourceUserNickname());

                    if( notifyArgs.getExitType() == 2) {
                    }
                    String exitUserId = notifyArgs.getExitUserId();
                    // Trimmed the same way as other ids. The result is compared with the signed-in
                    // user's id to choose between being kicked and another member leaving.
                    if(exitUserId!=null&&exitUserId.indexOf('@')>0){
                    	exitUserId=exitUserId.substring(0,exitUserId.indexOf('@'));
                    }
                    // If the user who left is this account, the whole session is torn down as a
                    // kick. Otherwise only that member is removed.
                    if (exitUserId.equals(Account.getUserId() + "")) {
                        kickedByServer();
                    } else {
                        memberLeave(exitUserId);
                    }
                }
                
                //用户被踢出组
                if ("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_GROUP_LIST_CHANGE"
                        .equals(action)) {
                    // Handles only the "kick" action type, and only for the current room outside a
                    // room change. Kicks that arrive during changeChatRoom are ignored.
                    BroadcastGroupListChangeArgs notify = intent
                            .getParcelableExtra(intent.getAction());
                    LogSystem.i(TAG, "notify.getActionType() = "
                            + notify.getActionType() + ";notify.getGroupId() = "
                            + notify.getGroupId() + ",current dggroupid is "
                            + dggroupid);
                    if (notify.getActionType().equals("kick")) {
                    	LogSystem.d(TAG, "mIsChangRoomIng : " + mIsChangRoomIng);
                    	if(!mIsChangRoomIng&&dggroupid.equals(notify.getGroupId())){
                    		kickedByServer();
                    	}
                    }

                }
            }
        };
        // Registered with the app-local broadcast manager, so only broadcasts sent through
        // LocalBroadcastManager reach it.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver,
                intentFilter);
    }

	

	@Override
	public void destory() {
		if (receiver != null) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
			receiver = null;
		}
		clearManager();
	}
	
	private void clearManager() {
		// Resets every per-session field. The sync ids, ownNickName, lastSendMessageTime and the
		// message module are kept. Because the listener is nulled first, callbacks posted later
		// find no listener.
		listener = null;
		members.clear();
		msgList.clear();
		islogin = false;
		mIsShowingLeaveTip = false;
		mIsCountingShowLeaveTip = false;
		// Cancelling all three timers keeps a pending timeout from firing into a cleared session.
		mUserLeaveTipShowTimer.cancel();
		mUserChangeRoomShowTimer.cancel();
		mUserLeaveTipCounterTimer.cancel();
		dggroupid = "";
		token = "";
		unlikeList.clear();
		mIsMemberChanges = false;
		isFirstLogin=true;
		imageList.clear();
		mIsChangRoomIng = false;
		minSendMessageNumber = 3;
		mDraft = "";
		adventureList.clear();
		chatdiscusses.clear();
	}
	
    public void setAppKey(String appKey) {
        LogSystem.e(TAG, "APP key IS set");
        bophelper.setAppKey(appKey);
    }

    public void setListener(OnChatEventListener listener) {
        this.listener = listener;
    }
    
    public OnChatEventListener getListener() {
        return listener;
    }

    BesideHttpClient getHttpClient() {
        return mHttpClient;
    }

    /**
     * Returns the live shared list, not a copy.
     */
    public List<BaseMessage> getChatData() {
        return msgList;
    }

    public String getCkeyFromServer() {
        return "";
    }
    
    private String getNickName(){
    	// Prefers the nickname from the room's member list over the account name.
    	return ownNickName.isEmpty() ? Account.getUserName() : ownNickName;
    }
    
    private BaseMessage parseReceiveMsg(MessageInfo info, String dggroupid) {
		// The sync id advances before the group check, so the next fetch starts after this message
		// even when it is dropped.
		maxSycId = info.getSyncId();
		if (!ChatRoomManager.this.dggroupid.equals(dggroupid)) {
			LogSystem.e(
					TAG,
					"parse msg dggroupid = " + dggroupid
							+ ",current dggroupid is "
							+ ChatRoomManager.this.dggroupid);
			return null;
		}
		return BaseMessage.parseMessageInfo(info);
	}
    
	/**
	 * Shows the message at once as own (isown 1) before the send finishes. doSendMsgFinish later
	 * reports its status.
	 */
	public void sendTextMessage(String text) {
		
		TextMessage msg = new TextMessage();
		msg.content = text;
		msg.fromid = Account.getUserId() + "";
		msg.fromname = getNickName();
		msg.toid = dggroupid;
		msg.toname = "";
		msg.isown = 1;
		msg.portraituri = Account.getPortraitUri();
		// Appended before the send, so that a fast status update finds the message already listed.
		msgList.add(msg);

		bophelper.sendTextMessage(msg, false);
		// Reports activity to the server at most once per 30 s window (see updateMessageTime).
		updateMessageTime();
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null)
					listener.onReceivedMsg();
			}
		});
	}

	/**
	 * The message is already in msgList, so it is not added again. The true flag marks a resend,
	 * which doSendMsgFinish moves to the end of the list on success.
	 */
	public void resendTextMessage(TextMessage msg) {
		bophelper.sendTextMessage(msg, true);
		updateMessageTime();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onReceivedMsg();
			}
		});
	}

	/**
	 * Resends an image already in both msgList and imageList. A success moves it to the end of
	 * both.
	 */
	public void resendImageMessage(ImageMessage msg) {
		bophelper.sendImageMessage(msg, true);
		updateMessageTime();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onReceivedMsg();
			}
		});
	}

	/**
	 * Audio resend, handled the same way as a text resend.
	 */
	public void resendAudioMessage(AudioMessage msg) {
		bophelper.sendAudioMessage(msg, true);
		updateMessageTime();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onReceivedMsg();
			}
		});
	}
	
	/**
	 * Goes through the text send path with the resend flag.
	 */
	public void resendCreateAdventureMessage(BaseMessage msg) {
		bophelper.sendTextMessage(msg, true);
		updateMessageTime();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onReceivedMsg();
			}
		});
	}
	
	/**
	 * Passes false rather than true, so doSendMsgFinish will not move this message. It also
	 * reports the point again over HTTP when msg is a DicePointMessage.
	 */
	public void resendDicePointMessage(final BaseMessage msg) {
		bophelper.sendDicePoitMessage(msg, false);
		updateMessageTime();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onReceivedMsg();
			}
		});
		if(msg instanceof DicePointMessage){
			 sendDicePoint(((DicePointMessage)msg).gameId,((DicePointMessage)msg).point);
		}
	}


	/**
	 * Sends one message per attachment and notifies once per attachment. updateMessageTime runs
	 * once, even for an empty list.
	 */
	public void sendImageMessage(List<Attachment> list) {
		for (Attachment attachment : list) {
			LogSystem.d(TAG, "image size : "+ list.size());
			ImageMessage imgmsg = new ImageMessage();
			imgmsg.content = "";
			imgmsg.fromid = Account.getUserId() + "";
			imgmsg.fromname = getNickName();
			imgmsg.toid = dggroupid;
			imgmsg.toname = "";
			imgmsg.isown = 1;
			imgmsg.portraituri = Account.getPortraitUri();
			imgmsg.imgpath = attachment.localAttachmentUri;
			imgmsg.thumnailpath = attachment.localThumbUri;
			msgList.add(imgmsg);
			imageList.add(imgmsg);
			bophelper.sendImageMessage(imgmsg, false);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null)
						listener.onReceivedMsg();
				}
			});
		}
		updateMessageTime();
	}

    /**
     * Both paths are stored: sendpath for the upload and localpath for local playback.
     */
    public void sendAudioMessage(final String sendpath,final String localpath,final int audiotimes) {
		AudioMessage amsg = new AudioMessage();
		amsg.content = "";
		amsg.fromid = Account.getUserId() + "";
		amsg.fromname = getNickName();
		amsg.toid = dggroupid;
		amsg.toname = "";
		amsg.isown = 1;
		amsg.portraituri = Account.getPortraitUri();
		amsg.localpath = localpath;
		amsg.sendpath = sendpath;
		amsg.audiotimes = audiotimes;
		msgList.add(amsg);
		bophelper.sendAudioMessage(amsg, false);
		updateMessageTime();
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null)
					listener.onReceivedMsg();
			}
		});
	}
    
	/**
	 * The new game is added to adventureList right away, so results can match it by gameId before
	 * any echo arrives.
	 */
	public void sendCreateAdventureMessage(final String gameid) {
		AdventureMessage  amsg = new AdventureMessage();
		amsg.fromid = Account.getUserId() + "";
  		amsg.fromname = getNickName();
  		amsg.toid = dggroupid;
  		amsg.toname = "";
  		amsg.isown = 1;
  		amsg.portraituri = Account.getPortraitUri();
  		amsg.gameId = gameid;
  		// Content is JSON with the keys "senderid" and "gameid". The same gameId also sits in the
  		// message field.
  		JsonObject jsonobj = new JsonObject();
		jsonobj.addProperty("senderid", Account.getUserId() + "");
		jsonobj.addProperty("gameid", gameid);
  		amsg.content = jsonobj.toString();
  		msgList.add(amsg);	
		adventureList.add(amsg);
		bophelper.sendCreateAdventureMessage(amsg, false);
		updateMessageTime();
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null)
					listener.onReceivedMsg();
			}
		});
	}
	
	/**
	 * The caller's object is filled in and listed as is, so the caller should not reuse it for
	 * another send.
	 */
	public void sendDicePointMessage(final DicePointMessage dpmsg) {
		dpmsg.fromid = Account.getUserId() + "";
		dpmsg.fromname = getNickName();
		dpmsg.toid = dggroupid;
		dpmsg.toname = "";
		dpmsg.isown = 1;
		dpmsg.portraituri = Account.getPortraitUri();
		msgList.add(dpmsg);
		JsonObject jsonobj = new JsonObject();
		// The point is sent under the "boson" property. Unlike resendDicePointMessage, this does
		// not call sendDicePoint.
		jsonobj.addProperty("boson", dpmsg.point);
		dpmsg.content = jsonobj.toString();
		bophelper.sendDicePoitMessage(dpmsg, false);
		updateMessageTime();
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null)
					listener.onReceivedMsg();
			}
		});
	}

	/**
	 * Applies a finished send. Results for messages addressed to another room are ignored, so a
	 * room change drops pending updates.
	 */
	void doSendMsgFinish(BaseMessage msg, boolean isresend, int code) {
		 {
			if(msg.toid.equals(dggroupid)){
				// Every finished send in the room counts, whatever the code. Three sends from 3
				// leave 0, and further sends keep it at 0.
				if(minSendMessageNumber>0)
					minSendMessageNumber--;
				// A successful resend moves the message to the end of the list, after any newer
				// messages. Removal uses equals, so this relies on the same object still being
				// listed.
				if (isresend
						&& msg.status == ChatMessageStatus.ChatMessageStatus_Success) {
					msgList.remove(msg);
					msgList.add(msg);
					if(msg instanceof ImageMessage){
						imageList.remove((ImageMessage)msg);
						imageList.add((ImageMessage)msg);
					}
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null)
							listener.onMsgStatusChanged();
					}
				});
			}
		}
	}

    /**
     * Marks every audio message as stopped. Any exception during the walk is only logged, and the
     * status listener is still notified.
     */
    public void changeAudioMsgStatusToStop() {
        try {
            for (BaseMessage msg : msgList) {
                if (msg instanceof AudioMessage) {
                    AudioMessage audioMessage = (AudioMessage) msg;
                    audioMessage.isplaying = 0;
                }
            }
        } catch (Exception e) {
            LogSystem.e(TAG, "changeAudioMsgStatusToStop exception: " + e.getMessage());
        }
        
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (listener != null)
                    listener.onMsgStatusChanged();
            }
        });
    }

    /**
     * Toggles playback on msg. Starting one stops every other audio message in msgList, so at most
     * one stays marked as playing.
     */
    public void changeAudioMsgStatus(AudioMessage msg) {
        msg.isplaying = msg.isplaying == 0 ? 1 : 0;
        if (msg.isplaying == 1) {
            for (BaseMessage baseMsg : msgList) {
                if (baseMsg instanceof AudioMessage) {
                    AudioMessage audioMessage = (AudioMessage) baseMsg;

                    if (audioMessage != msg) {
                        audioMessage.isplaying = 0;
                    }
                }
            }
        }

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (listener != null)
                    listener.onMsgStatusChanged();
            }
        });
    }
    
    private void updateMessageTime(){
    	long now = System.currentTimeMillis();
    	// Reports only after more than 30 s of silence, but the time is updated on every call.
    	// Sends at 0 s, 20 s and 45 s report only the first, since 45 - 20 = 25.
    	if (now - lastSendMessageTime > 30 * 1000) {
    		httpHelper.updateMessageTime(dggroupid);
		}
    	lastSendMessageTime = now;
    }


    /**
     * Restarts the 180 s inactivity timer from full and stops the exit countdown, which also hides
     * a showing tip.
     */
    public void recordSendMsg(){
        LogSystem.d(TAG,"recordSendMsg ");
        mUserLeaveTipCounterTimer.cancel();
        mUserLeaveTipShowTimer.cancel();
        mUserLeaveTipShowTimer.start();
        mIsShowingLeaveTip=false;
        mIsCountingShowLeaveTip=true;
    }
    
    public boolean isShowUserLeaveTip(){
        return mIsShowingLeaveTip;
    }
    
    /**
     * When the room id and the token are both known, only logs in. Otherwise it clears the lists
     * and asks the server for a room, which arrives in doJoinChatRoomSuccess.
     */
    public void joinChatRoom() {
    	if (!dggroupid.isEmpty() && !token.isEmpty()) {
    		login();
    	} else {

			msgList.clear();
			members.clear();
			httpHelper.joinChatRoom();
		}
	}

	/**
	 * Applies a join result. The room, the token and the members are set before login() runs,
	 * because login needs the token.
	 */
	void doJoinChatRoomSuccess(
			String id, String token, List<ChatRoomMember> mlist,List<ChatroomDiscusses> chatdiscusses) {
		LogSystem.e(TAG, "doJoinChatRoomSuccess");
		// clear empties the old list object, which earlier callers of getChatdiscusses may still
		// hold, before the new one replaces it.
		this.chatdiscusses.clear();
		this.chatdiscusses=chatdiscusses;
		this.dggroupid = id;
		this.token = token;
		members.clear();
		members.addAll(mlist);
		// A session that is already logged in skips the service login, so the history of the
		// previous room is cleared here instead.
		if (islogin) {
			bophelper.clearHistory();
		}
		login();
		// Takes this user's nickname, if it is not empty, and portrait from the member list. Later
		// sends use both.
		for (ChatRoomMember member : mlist) {
			if (member.userid.equals(Account.getUserId() + "")) {
				if (!member.nickname.isEmpty()) {
					ownNickName = member.nickname;
				}
				Account.setPortraitUri(member.portrait);
				break;
			}
		}
	}
	
	/**
	 * Set before the request, so kick notices for the room being left are ignored.
	 */
	public void changeChatRoom() {
		mIsChangRoomIng = true;
		httpHelper.changeChatRoom(dggroupid);
	}
    
    /**
     * Restarts the 10 s room-change countdown for either outcome. Getting the same room id back
     * counts as a failure with code 500.
     */
    void doChangeChatRoomSuccess(String id, String token, List<ChatRoomMember> mList){
    	minSendMessageNumber = 3;
    	mUserChangeRoomShowTimer.cancel();
        mUserChangeRoomShowTimer.start();
    	// On a new room, all per-room lists are cleared and the inactivity timer restarts through
    	// recordSendMsg. adventureList and chatdiscusses are kept.
    	if (!id.equals(dggroupid)) {
    		this.dggroupid = id;
    		this.token = token;
    		members.clear();
    		members.addAll(mList);
    		msgList.clear();
    		unlikeList.clear();
    		imageList.clear();
    		mIsMemberChanges = false;
    		recordSendMsg();
    		for (ChatRoomMember member : mList) {
    			if (member.userid.equals(Account.getUserId() + "")) {
    				if (!member.nickname.isEmpty()) {
    					ownNickName = member.nickname;
    				}
    				Account.setPortraitUri(member.portrait);
    				break;
    			}
    		}
    		if (islogin) {
    			bophelper.clearHistory();
    		}
    		mHandler.post(new Runnable() {
    			@Override
    			public void run() {
    				if (listener != null)
    					listener.onChangeRoomSuccess(200, "");
    			}
    		});
		} else {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (listener != null) {
						listener.onChangeRoomFailed(500, "");
					}
				}
			});
		}
    }
	/**
	 * Replaces the list the same way doJoinChatRoomSuccess does.
	 */
	void doGetTruthDiscussesSuccess(List<ChatroomDiscusses> chatdiscusses) {
		this.chatdiscusses.clear();
		this.chatdiscusses=chatdiscusses;
	}
    
    /**
     * Sends only the member and room ids. The reason argument is not passed on.
     */
    public void unlikeMember(String memberid,String reason){
    	httpHelper.unlikeMember(memberid,dggroupid);
    }
    
    /**
     * Passes the room id that is current at call time, not the one the message came from.
     */
    public void agreeUnlikeMember(final UnlikeMessage msg){
    	httpHelper.agreeUnlikeMember(msg, dggroupid);
    }

	public void getTruthDiscusses(){
		httpHelper.getTruthDiscusses(dggroupid);
	}
    
    /**
     * The else branch covers both an existing login and an empty token. It posts the room-change
     * timeout and then a success of 200, without contacting the service.
     */
    private boolean login() {
        if (!islogin&& !token.isEmpty()) {
            bophelper.login(token);
        } else {
        	mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null)
					{
						listener.onUserChangeRoomTimeout();
						  listener.onLoginSuccess(200, "");
					}
					
				}
			});
          
        }
        // Returns the state before any login starts. A first call returns false, because the
        // result arrives later in doBopLoginFinish.
        return islogin;
    }

    void doBopLoginFinish(final int retcode) {
        // Does nothing while no listener is set. Even a code of 200 then leaves islogin false.
        if (listener != null) {
            if (retcode == 200) {
                islogin = true;
                bophelper.clearHistory();
                // Starts the inactivity timer only if no countdown is already running, so a
                // re-login does not reset the user's remaining time.
                if(!mIsCountingShowLeaveTip){
                    mUserLeaveTipShowTimer.cancel();
                    mUserLeaveTipShowTimer.start();
                    mIsCountingShowLeaveTip=true;
                }
                mUserChangeRoomShowTimer.cancel();
                mUserChangeRoomShowTimer.start();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(listener!=null)listener.onLoginSuccess(200, "");
                    }
                });
            } else {
                // A failed login forgets the room and the token, so the next joinChatRoom asks the
                // server for a room again.
                dggroupid = "";
                token = "";
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(listener!=null)
                         listener.onLoginFailed(retcode, "");
                    }
                });
            }
        }
    }

    /**
     * Returns the live synchronized member list.
     */
    public List<ChatRoomMember> getChatRoomMember() {
        return members;
    }

    /**
     * Duplicate ids are ignored. The placeholder is only handed to getMemberInfo and is not added
     * to members here.
     */
    private void memberJoin(String uid) {
        for (ChatRoomMember m : members) {
            if (m.userid.equals(uid)) {
            	LogSystem.e(TAG, "uid == m.userid ..."+ uid);
                return;
            }
        }
        ChatRoomMember mnew = new ChatRoomMember();
        mnew.portrait = "";
        mnew.sex = 0;
        mnew.userid = uid;
        mnew.nickname = "";
        getMemberInfo(uid, mnew);
        
    }

    /**
     * Leaves members and msgList unchanged when uid is not in the list.
     */
    private void memberLeave(String uid) {
        for (ChatRoomMember m : members) {
            if (m.userid.equals(uid)) {
                // Removing while iterating is followed directly by the return below, so the loop
                // never advances over the changed list.
                members.remove(m);
                
                TipsMessage nmsg = new TipsMessage();
                nmsg.isown = 2;
                // A missing nickname is filled from the first listed message by this user that has
                // a sender name, and otherwise from the user id.
                if (TextUtils.isEmpty(m.nickname)) {
                	for(BaseMessage msg : msgList) {
                		if (!TextUtils.isEmpty(msg.fromid) && msg.fromid.equals(uid) && !TextUtils.isEmpty(msg.fromname)) {
                			m.nickname = msg.fromname;
                			break;
                		}
                	}
                	
                	if (TextUtils.isEmpty(m.nickname)) {
                		m.nickname = m.userid;
                	}
                }
                    
                // The tip is listed with isown 2, which marks it as neither own nor received.
                nmsg.content = m.nickname + mContext.getString(R.string.beside_chatroom_member_leave);
                msgList.add(nmsg); //显示“XX 已经离开讨论组”
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                        	listener.onRequestMemberSuccess();
                            listener.onReceivedMsg();
                        }
                    }
                });
                return;

            }
        }

    }

    
    /**
     * onKicked runs before clearManager inside the same post, since clearManager nulls the
     * listener.
     */
    void kickedByServer(){
    	 mHandler.post(new Runnable() {
             @Override
             public void run() {
                 if (listener != null)
                     listener.onKicked();
                 clearManager();
             }
         });
    }

    /**
     * The lookup goes through httpHelper.getUserSex, and its result is expected to reach
     * doGetMemberInfoFinish.
     */
    private void getMemberInfo(String uid, ChatRoomMember m) {
        httpHelper.getUserSex(uid, m);
    }

    /**
     * Updates only a member that is already listed. A data.userid not in members changes nothing
     * and adds no tip.
     */
    void doGetMemberInfoFinish(ChatroomUserData data) {
        for (ChatRoomMember m : members) {
            if (m.userid.equals(data.userid)) {
                m.portrait = data.portraiturl;
                m.sex = data.sex;
                m.nickname = data.nickname;
                m.version = data.version;
                TipsMessage nmsg = new TipsMessage();
                nmsg.isown = 2;
                
                // The tip falls back to the user id when data.nickname is empty.
                nmsg.content = "Duang~Duang~" + (TextUtils.isEmpty(data.nickname) ? data.userid : data.nickname) + "来了";
                // Received messages from this user that still lack a portrait take the new one.
                // Own messages (isown 1) are skipped.
                if (!TextUtils.isEmpty(data.portraiturl)) {
					for (BaseMessage msg : msgList) {
						if (msg.isown == 0
								&& msg.fromid != null
								&& msg.fromid.equals(data.userid)
								&& TextUtils.isEmpty(msg.portraituri)) {
							msg.portraituri = data.portraiturl;
						}
					}
				}
                msgList.add(nmsg); //显示 Duang~Duang~ （进入聊天室的人名）来了
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                        	listener.onRequestMemberSuccess();
                            listener.onReceivedMsg();
                        }
                    }
                });
                return;

            }
        }

    }

    /**
     * Passes the current room and the temporary message. The result goes to the listener's
     * adventure callbacks.
     */
    public void createAdventureGame(boolean isExtra,final AdventureMessage tempmsg) {
		httpHelper.createAdventureGame(dggroupid,isExtra,tempmsg);
	}
    
    /**
     * Reports the dice point for gameId in the current room over HTTP.
     */
    public void sendDicePoint(String gameId,String point) {
		httpHelper.sendDicePoint(dggroupid,gameId,point);
	}
    
	/**
	 * Resends through the truth send path with the resend flag.
	 */
	public void resendTruthTextMessage(BaseMessage msg) {
		bophelper.sendTruthTextMessage(msg, true);
		updateMessageTime();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onReceivedMsg();
			}
		});
	}
	
	/**
	 * The invited user is the inviter argument. Its id and nickname, the sender name and the
	 * question are stored both as fields and as JSON in content.
	 */
	public void sendTruthTextMessage(ChatRoomMember inviter, String question) {
		
		TruthQuestionMessage msg = new TruthQuestionMessage();
		msg.invitedid = inviter.userid;
		msg.invitedname = inviter.nickname;
		msg.sendername = getNickName();
		msg.question = question;
        
		// The JSON copy carries the same values as the fields above, so both must be set together.
		ChatRoomCreateTruth jsonobj = new ChatRoomCreateTruth();
		jsonobj.invitedid =  inviter.userid;
		jsonobj.invitedname = inviter.nickname;
		jsonobj.sendername = getNickName();
		jsonobj.question = question;
		msg.content = JsonUtils.ObjToJson(jsonobj);
		
		
		msg.fromid = Account.getUserId() + "";
		msg.fromname = getNickName();
		msg.toid = dggroupid;
		msg.toname = "";
		msg.isown = 1;
		msg.portraituri = Account.getPortraitUri();
		msgList.add(msg);

		bophelper.sendTruthTextMessage(msg, false);
		updateMessageTime();
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (listener != null)
					listener.onReceivedMsg();
			}
		});
	}
	
	
	/**
	 * Answer resends go through the same truth send path as questions.
	 */
	public void resendTruthAnswerTextMessage(BaseMessage msg) {
		bophelper.sendTruthTextMessage(msg, true);
		updateMessageTime();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onReceivedMsg();
			}
		});
	}
	/**
	 * The answer is addressed to answername through toname, while toid stays the room.
	 */
	public void sendTruthAnswerTextMessage(String answername,String question,String answer) {
		
		TruthAnswerMessage msg = new TruthAnswerMessage();
		msg.answername = answername;
		msg.question = question;
		msg.answer = answer;
        
		ChatRoomAnswerTruth jsonobj = new ChatRoomAnswerTruth();
		jsonobj.answername = answername;
		jsonobj.question = question;
		jsonobj.answer= answer;
		msg.content = JsonUtils.ObjToJson(jsonobj);
		
		
		msg.fromid = Account.getUserId() + "";
		msg.fromname = getNickName();
		msg.toid = dggroupid;
		msg.toname = answername;
		msg.isown = 1;
		msg.portraituri = Account.getPortraitUri();
		msgList.add(msg);

		bophelper.sendTruthTextMessage(msg, false);
		updateMessageTime();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null){
					// onGoneRecordSendMsg is posted before the list refresh.
					listener.onGoneRecordSendMsg();
					listener.onReceivedMsg();
				}
					
			}
		});
	}
	
	/**
	 * Passes the user id and the caller's listener straight to the HTTP helper. The manager's own
	 * listener is not involved.
	 */
	public void loadUserInfo(long userId, LoadDataListener<ChatroomUserData> listener) {
		httpHelper.loadUserInfo(userId, listener);
	}
	
	/**
	 * Forwards the new sex value, and the caller's listener gets the result.
	 */
	public void changeUserSex(String sex, LoadDataListener<ChatroomUserData> listener) {
		httpHelper.changeUserSex(sex, listener);
	}

	/**
	 * The draft is kept until clearManager resets it.
	 */
	public void setDraft(String draft) {
		this.mDraft = draft;
	}
	
	public String getDraft() {
		return mDraft;
	}

	public List<ChatroomDiscusses> getChatdiscusses() {
		return chatdiscusses;
	}
	
	
}
