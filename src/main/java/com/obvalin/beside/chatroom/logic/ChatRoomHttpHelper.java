/*
 * Wraps the chat room's HTTP calls: each method builds RequestParams, sends them through one
 * shared BesideHttpClient, parses the JSON reply with BesideJsonHandler and passes the result to
 * ChatRoomManager or to a listener supplied by the caller. Join and change-room replies are turned
 * into ChatRoomMember lists before the manager's success hook runs. Their failures reach the
 * manager's listener as onLoginFailed or onChangeRoomFailed, posted to the main thread through
 * mHandler. Several calls also write manager state directly: the change-room busy flag, the unlike
 * list, the member-changes flag and the member list. getCkeyFromServer keeps a cached key and
 * refreshes it at most once every five minutes unless the cache is empty.
 */
package com.obvalin.beside.chatroom.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvalin.beside.chatroom.model.BaseMessage;
import com.obvalin.beside.chatroom.model.ChatRoomMember;
import com.obvalin.beside.chatroom.model.UnlikeMessage;
import com.obvalin.beside.chatroom.model.jsondata.ChatRoomJoinChatroomResponse;
import com.obvalin.beside.chatroom.model.jsondata.ChatRoomMyInfoResponse;
import com.obvalin.beside.chatroom.model.jsondata.ChatroomDiscusses;
import com.obvalin.beside.chatroom.model.jsondata.ChatroomUserData;
import com.obvalin.beside.chatroom.model.jsondata.CreateAdventureData;
import com.obvalin.beside.chatroom.model.jsondata.CreateAdventureResponse;
import com.obvalin.beside.chatroom.model.jsondata.JoinChatroomData;
import com.obvalin.beside.http.AsyncHttpResponseHandler;
import com.obvalin.beside.http.BesideHttpClient;
import com.obvalin.beside.http.RequestParams;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.GenericResponse;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.utils.HttpUrl;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomHttpHelper {
    private Context mContext;
    private BesideHttpClient mHttpClient;
    private static final String TAG = "ChatRoomHttpHelper";
    private ChatRoomManager manager;
    /**
     * Bound to the main looper, so runnables posted here run on the main thread whichever thread
     * delivers the HTTP response; only some callbacks below go through it, others call the
     * listener directly.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    ChatRoomHttpHelper(Context context, ChatRoomManager m){
        this.mContext = context;
        this.manager = m;
        // Every request in this class goes through this one client, taken from getClient with the
        // constructor's context.
        mHttpClient = BesideHttpClient.getClient(context);
    }


    /**
     * Sends an empty parameter set to the join endpoint. On success only the first entry of
     * response.data is used, and its groupid and token must both be non-empty before the manager
     * is told of the join.
     */
    void joinChatRoom(){
        RequestParams params = new RequestParams();
        
        String url = HttpUrl.BESIDE_CHAT_JOIN_CHATROOM;
        mHttpClient.executeRequest(url, params, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, String content) {
                LogSystem.e(TAG, "joinChatRoom ------- " + content);
                try
                {
                    BesideJsonHandler<ChatRoomJoinChatroomResponse> handler = new BesideJsonHandler<ChatRoomJoinChatroomResponse>(mContext, ChatRoomJoinChatroomResponse.class);
                    ChatRoomJoinChatroomResponse response = handler.parseToBean(content);
                    // Throws if data is null or empty; the catch below turns that, like any parse
                    // error, into onLoginFailed with code 500.
                    JoinChatroomData innerData = response.data.get(0);
                    
                    String groupid = innerData.groupid;
                    String token = innerData.token;
                    LogSystem.e(TAG, "groupid ------- " + innerData.groupid);
                    // Logs only whether a token arrived, never its value.
                    LogSystem.e(TAG, "token ------- " + (TextUtils.isEmpty(innerData.token) ? "empty" : "received"));
                    
                    // Both null and "" count as missing; the early return skips
                    // doJoinChatRoomSuccess entirely, so the manager only ever sees a join with a
                    // usable room id and token.
                    if (token == null || token.isEmpty() || groupid == null || groupid.isEmpty()){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (manager.getListener() != null) {
                                    manager.getListener().onLoginFailed(500, "");
                                }
                            }
                        });
                        return;
                    }
                    
                    List<ChatroomUserData> users = innerData.users;
                    List<ChatRoomMember> chatMembers = new ArrayList<ChatRoomMember>();
                    // A missing users list gives an empty member list rather than a failure; each
                    // server user is copied field by field, with portraiturl stored as portrait.
                    if (users != null) {
                        for (ChatroomUserData u : users) {
                            ChatRoomMember cm = new ChatRoomMember();
                            cm.nickname = u.nickname;
                            cm.userid = u.userid;
                            cm.portrait = u.portraiturl;
                            cm.sex = u.sex;
                            cm.version = u.version;
                            chatMembers.add(cm);
                            LogSystem.e(TAG, "userid ------- " + u.userid);
                        }
                    }
                    
                    List<ChatroomDiscusses> chatdiscusses = innerData.chatdiscusses;
                    
                    // Runs on the response callback, not through mHandler; the discussion list is
                    // passed as parsed and may be null.
                    manager.doJoinChatRoomSuccess(groupid, token, chatMembers,chatdiscusses);
                }catch (Exception e){
                    // The try also covers doJoinChatRoomSuccess, so an exception thrown inside the
                    // manager is reported as a login failure with code 500 too.
                    LogSystem.e(TAG, "content is empty ");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (manager.getListener() != null) {
                                manager.getListener().onLoginFailed(500, "");
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode) {
                // A transport failure passes the real statusCode to onLoginFailed, whereas the
                // parse path always reports 500.
                LogSystem.e(TAG, "joinChatRoom ------- " + statusCode);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (manager.getListener() != null) {
                            manager.getListener().onLoginFailed(statusCode, "");
                        }
                    }
                });
            }
        });
    }

	/**
	 * Asks the server to move the user out of oldroom, sent as groupid. The reply has the same
	 * shape as the join reply, but no groupid or token check is made here, so empty values go on
	 * to doChangeChatRoomSuccess.
	 */
	void changeChatRoom(String oldroom){
        RequestParams params = new RequestParams();
        params.put("groupid", oldroom);
        
        String url = HttpUrl.BESIDE_CHAT_CHANGE_ROOM;
        mHttpClient.executeRequest(url, params, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, String content) {
                LogSystem.e(TAG, "changeChatRoom ------- " + content);
                // Cleared before parsing so the flag is reset on every success outcome, including
                // a parse exception; onFailure clears it as well, so it is false after either
                // callback.
                manager.mIsChangRoomIng = false;
                try
                {
                    BesideJsonHandler<ChatRoomJoinChatroomResponse> handler = new BesideJsonHandler<ChatRoomJoinChatroomResponse>(mContext, ChatRoomJoinChatroomResponse.class);
                    ChatRoomJoinChatroomResponse response = handler.parseToBean(content);
                    JoinChatroomData innerData = response.data.get(0);
                    
                    String groupid = innerData.groupid;
                    String token = innerData.token;
                    LogSystem.e(TAG, "groupid ------- " + innerData.groupid);
                    LogSystem.e(TAG, "token ------- " + (TextUtils.isEmpty(innerData.token) ? "empty" : "received"));
                    
                    List<ChatroomUserData> users = innerData.users;
                    List<ChatRoomMember> chatMembers = new ArrayList<ChatRoomMember>();
                    // Same member copy as in joinChatRoom; a null users list yields an empty
                    // member list.
                    if (users != null) for (ChatroomUserData u : users) {
                        ChatRoomMember cm = new ChatRoomMember();
                        cm.nickname = u.nickname;
                        cm.userid = u.userid;
                        cm.portrait = u.portraiturl;
                        cm.sex = u.sex;
                        cm.version = u.version;
                        chatMembers.add(cm);
                        LogSystem.e(TAG, "userid ------- " + u.userid);
                    }
                    // Chat discussions in the reply are not read on this path.
                    manager.doChangeChatRoomSuccess(groupid, token, chatMembers);
                }catch (Exception e){
                    // Any exception, including one from doChangeChatRoomSuccess, becomes
                    // onChangeRoomFailed(500, "") on the main thread.
                    LogSystem.e(TAG, "content is empty ");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (manager.getListener() != null) {
                                manager.getListener().onChangeRoomFailed(500, "");
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode) {
                LogSystem.e(TAG, "changeChatRoom ------- " + statusCode);
                manager.mIsChangRoomIng = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (manager.getListener() != null) {
                            // The HTTP status code is forwarded unchanged, so the listener can
                            // tell transport failures from the fixed 500 of the parse path.
                            manager.getListener().onChangeRoomFailed(statusCode, "");
                        }
                    }
                });
            }
        });
       
    }

	
	//更改用户性别
	public void changeUserSex(String sex,final BaseManager.LoadDataListener<ChatroomUserData> listener){
		
		// Sends the new value under the key gender to the change-info endpoint; listener callbacks
		// are posted to the main thread.
		final RequestParams params = new RequestParams();
		params.put("gender", sex);
		
		mHttpClient.executeRequest(HttpUrl.BESIDE_CHAT_CHANGE_INFO, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, final String content) {
				LogSystem.i(TAG, "--->>changeUserSex onSuccess content= " + content);
				if (!TextUtils.isEmpty(content)) {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onFailed(statusCode+"");
						}
					});
				}
				
			}

			@Override
			public void onFailure(final int statusCode) {
				// The code reaches the listener as decimal text, e.g. 404 becomes "404".
				LogSystem.e(TAG, "--->>changeUserSex onFailure statusCode=" + statusCode);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onFailed(String.valueOf(statusCode));
					}
				});
				
			}
		});
	}

	//获取用户性别
	public void getUserSex(String userid,final ChatRoomMember cm){
		// Fetches one user's profile by personid and hands it to doGetMemberInfoFinish; cm is the
		// member entry built from the room list and supplies fallback data.
		RequestParams params = new RequestParams();
		params.put("personid", userid);
		
		mHttpClient.executeRequest(HttpUrl.BESIDE_CHAT_GET_USERINFO, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, final String content) {
				LogSystem.i(TAG, "--->>getUserSex onSuccess content=" + content);
                //先加入成员列表，避免重复请求用户数据
                manager.getChatRoomMember().add(cm);
                // cm is already in the member list whatever the body holds; an empty body or empty
                // data list ends here with no doGetMemberInfoFinish call.
                if (!TextUtils.isEmpty(content)) {

                    List<ChatroomUserData> infos = new BesideJsonHandler<ChatRoomMyInfoResponse>(mContext, ChatRoomMyInfoResponse.class).parseToBean(content).data;
                    if (infos != null && !infos.isEmpty()) {
                        // Only the first profile in data is used.
                        ChatroomUserData userDate = infos.get(0);
                        LogSystem.d(TAG, "get member infor :" + userDate.nickname);
                        manager.doGetMemberInfoFinish(userDate);
                    }
                }
			}

			@Override
			public void onFailure(int statusCode) {
				LogSystem.e(TAG, "--->>getUserSex onFailure statusCode=" + statusCode);
                // Added on failure too, so each call ends with cm in the member list whichever
                // callback runs.
                manager.getChatRoomMember().add(cm);
                //获取用户数据失败了，取群成员列表上的数据显示
                ChatroomUserData userDate = new ChatroomUserData();
                // Rebuilds a profile from the fields cm already holds; version is not copied, so
                // the manager sees the field's default.
                userDate.nickname = cm.nickname;
                userDate.portraiturl = cm.portrait;
                userDate.sex = cm.sex;
                userDate.userid = cm.userid;
                manager.doGetMemberInfoFinish(userDate);
			}
		});
	}
	
	
	/**
     * 根据用户Id获取用户信息
     */
    public void loadUserInfo(long userId ,final BaseManager.LoadDataListener<ChatroomUserData> listener) {
        // Same endpoint as getUserSex, but the result goes to the caller's listener on the main
        // thread instead of to the manager. userId becomes text by concatenation, e.g. 42 becomes
        // "42".
        RequestParams params = new RequestParams();
        params.put("personid", ""+userId);

        mHttpClient.executeRequest(HttpUrl.BESIDE_CHAT_GET_USERINFO, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, final String content) {
                LogSystem.i(TAG, "--->>loadUserInfo onSuccess content=" + content);
                if (!TextUtils.isEmpty(content)) {

                    final List<ChatroomUserData> infos = new BesideJsonHandler<ChatRoomMyInfoResponse>(mContext, ChatRoomMyInfoResponse.class)
                            .parseToBean(content).data;

                    // An empty data list, like an empty body, returns without calling either
                    // listener method.
                    if (infos == null || infos.size() <= 0) {
                        return;
                    }

                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // The whole list is passed, not just its first entry; infos is final
                            // so the runnable can capture it.
                            listener.onFinish(infos);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final int statusCode) {
                LogSystem.i(TAG, "--->>loadUserInfo onFailure statusCode=" + statusCode);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onFailed(String.valueOf(statusCode));
                    }
                });

            }
        });
    }
	
	//标记不喜欢某个成员
	void unlikeMember(final String unlikeuid,String groupid){
		// Reports that the current user dislikes unlikeuid within groupid.
		RequestParams params = new RequestParams();
		params.put("personid", unlikeuid);
		params.put("groupid", groupid);
		
		String url = HttpUrl.BESIDE_CHAT_UNLIKE;
		mHttpClient.executeRequest(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				LogSystem.i(TAG,"unlikeMember ------- " + content);
				try {
					GenericResponse  response = new BesideJsonHandler<GenericResponse>(mContext,
							GenericResponse.class).parseToBean(content);
					
					// Only a parsed status of 200 records the uid in manager.unlikeList and sets
					// mIsMemberChanges to false; any other status leaves both as they were.
					if(response.status==200){
						manager.unlikeList.add(unlikeuid);
						manager.mIsMemberChanges=false;
					}
					LogSystem.e(TAG, "manager.unlikeList  :"+manager.unlikeList.size());
					
				} catch (Exception e) {
					// Parse errors are only logged; no listener hears the outcome of an unlike
					// request.
					LogSystem.e(TAG, "content is empty ");
				}
			}
			
			@Override
			public void onFailure(int statusCode) {
				// A network failure is only logged and leaves manager state unchanged.
				LogSystem.e(TAG, "unlikeMember ------- " + statusCode);
			}
		});
    	
	}
	
	/**
	 * Sends consent to another member's unlike request, identified by the sender and target uids
	 * carried in msg. The outcome is stored on msg.isAgree and reported through the manager's
	 * listener.
	 */
	void agreeUnlikeMember(final UnlikeMessage msg,String groupid){
		RequestParams params = new RequestParams();
		params.put("sendunlikeid", msg.sendunlikeuid);
		params.put("unlikeid", msg.unlikeuid);
		params.put("groupid", groupid);
		
		String url = HttpUrl.BESIDE_CHAT_AGREE_UNLIKE;
		mHttpClient.executeRequest(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				LogSystem.i(TAG,"agreeUnlikeMember ------- " + content);
				try {
					GenericResponse  response = new BesideJsonHandler<GenericResponse>(mContext,
							GenericResponse.class).parseToBean(content);
					
					if(response.status==200){
						msg.isAgree = true;
						if (manager.getListener()!=null) {
							// Listener calls in this handler are made directly from the response
							// callback, not posted through mHandler.
							manager.getListener().onUnlikeAgreeSuccess();
						}
					}else {
						// Any status other than 200 sets isAgree to false and fires
						// onUnlikeAgreeFailed; a parse exception or network failure touches
						// neither msg nor the listener.
						msg.isAgree =false;
						if (manager.getListener()!=null) {
							manager.getListener().onUnlikeAgreeFailed();
						}
					}
					
				} catch (Exception e) {
					LogSystem.e(TAG, "content is empty ");
				}
			}
			
			@Override
			public void onFailure(int statusCode) {
				LogSystem.e(TAG, "agreeUnlikeMember ------- " + statusCode);
			}
		});
	}
	
	
	/**
	  * 更新该聊天室消息最新时间
	  * @param groupid
	  */
	void updateMessageTime(String groupid) {
	    // Tells the server to update the room's latest message time for groupid; neither callback
	    // reaches the manager or a listener, so results appear only in the log.
	    RequestParams params = new RequestParams();
	    params.put("groupid", groupid);
	    
	    String url = HttpUrl.BESIDE_CHAT_UPDATE_MSGTIME;
	    LogSystem.i(TAG, String.format("-->> updateMessageTime.url=%s", url));
	    mHttpClient.executeRequest(url, params, new AsyncHttpResponseHandler() {
	        
	        @Override
	        public void onSuccess(int statusCode, String content) {
	            LogSystem.d(TAG,"updateMessageTime ------- " + content);
	            try {
	                GenericResponse  response = new BesideJsonHandler<GenericResponse>(mContext,
	                        GenericResponse.class).parseToBean(content);
	                int status = response.status;
	                
	            } catch (Exception e) {
	                LogSystem.e(TAG, "content is empty ");
	            }
	        }
	        
	        @Override
	        public void onFailure(int statusCode) {
	            LogSystem.e(TAG, "updateMessageTime ------- " + statusCode);
	        }
	    });
	}

    /**
     * 退出聊天室
     * @param groupid
     */
    void exitChatroom(String groupid, String personid) {
        // Removes personid from groupid on the server; as with updateMessageTime, neither callback
        // reaches the manager.
        RequestParams params = new RequestParams();
        params.put("groupid", groupid);
        params.put("personid", personid);
        String url = HttpUrl.BESIDE_CHAT_EXIT;

        mHttpClient.executeRequest(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String content) {
                LogSystem.d(TAG,"exitChatroom ------- " + content);
                try {
                    GenericResponse  response = new BesideJsonHandler<GenericResponse>(mContext,
                            GenericResponse.class).parseToBean(content);
                    int status = response.status;

                } catch (Exception e) {
                    LogSystem.e(TAG, "content is empty ");
                }
            }

            @Override
            public void onFailure(int statusCode) {
                LogSystem.e(TAG, "exitChatroom ------- " + statusCode);
            }
        });
    }

    /**
     * 创建冒险
     * @param groupId
     */
    public void createAdventureGame(final String groupId, final boolean isResend, final BaseMessage msg) {
        // Asks the server to start an adventure game in groupId; isResend and msg are carried
        // through unchanged to the listener so the caller can match the reply to its request.
        LogSystem.d(TAG, "groupid" + groupId);

        RequestParams params = new RequestParams();
        params.put("groupid", groupId);
        String url = HttpUrl.BESIDE_CHAT_CREATE_ADVENTURE;
        mHttpClient.executeRequest(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, final String content) {
                LogSystem.i(TAG, "--->>createAdventureGame onSuccess content=" + content);
                // An empty body, or a reply with no data entries, ends with no listener callback
                // at all.
                if (!TextUtils.isEmpty(content)) {

                    final List<CreateAdventureData> data = new BesideJsonHandler<CreateAdventureResponse>(mContext, CreateAdventureResponse.class)
                            .parseToBean(content).data;
                    if (data == null || data.size()<=0) {
                        return;
                    }
                    // The game status comes from the first data entry, not the outer response: 200
                    // passes its gameid to onCreateAdventureGameSuccess, any other value goes to
                    // onCreateAdventureGameFailed as the code.
                    if (data.get(0).status == 200){
                        if (manager.getListener() != null) {
                            manager.getListener().onCreateAdventureGameSuccess(isResend, msg, data.get(0).gameid);
                        }
                    }else {
                        if (manager.getListener() != null) {
                            manager.getListener().onCreateAdventureGameFailed(isResend, data.get(0).status);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode) {
                // A network failure reuses onCreateAdventureGameFailed with the HTTP status, so
                // one method receives both server game statuses and transport codes; these calls
                // are made directly, not via mHandler.
                LogSystem.i(TAG, "--->>isStartNewGame onFailure " + statusCode);
                if (manager.getListener() != null){
                    manager.getListener().onCreateAdventureGameFailed(isResend, statusCode);
                }
            }
        });
    }

    /**
     * 骰子点数
     * @param groupId
     * @param gameId
     * @param point
     */
    public void sendDicePoint(String groupId, String gameId, String point) {
        // Submits a dice point for gameId in groupId, with point sent as given in string form.
        LogSystem.d(TAG, "groupid" + groupId + "gameid"+gameId);

        RequestParams params = new RequestParams();
        params.put("groupid", groupId);
        params.put("gameid", gameId);
        params.put("point", point);
        String url = HttpUrl.BESIDE_CHAT_SEND_DICE_POINT;
        mHttpClient.executeRequest(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String content) {
                LogSystem.d(TAG,"sendDicePoint ------- " + content);
                try {
                    GenericResponse  response = new BesideJsonHandler<GenericResponse>(mContext,
                            GenericResponse.class).parseToBean(content);
                    int status = response.status;

                } catch (Exception e) {
                    // Only transport failures reach the listener through onSendDicePointFailed; a
                    // parsed reply, whatever its status, is not reported.
                    LogSystem.e(TAG, "content is empty ");
                }
            }

            @Override
            public void onFailure(int statusCode) {
                LogSystem.i(TAG, "--->>sendDicePoint onFailure " + statusCode);
                if (manager.getListener() != null){
                    manager.getListener().onSendDicePointFailed(statusCode);
                }
            }
        });
    }

    /**
     * Posts groupid to the join endpoint and keeps only the chat discussions of the first data
     * entry, passing them to the manager.
     */
    public void getTruthDiscusses(String groupid)
    {
        RequestParams params = new RequestParams();
        params.put("groupid", groupid);
        
        String url = HttpUrl.BESIDE_CHAT_JOIN_CHATROOM;
        mHttpClient.executeRequest(url, params, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, String content) {
                LogSystem.e(TAG, "getTruthDiscusses ------- " + content);
                try
                {
                    BesideJsonHandler<ChatRoomJoinChatroomResponse> handler = new BesideJsonHandler<ChatRoomJoinChatroomResponse>(mContext, ChatRoomJoinChatroomResponse.class);
                    ChatRoomJoinChatroomResponse response = handler.parseToBean(content);
                    List<JoinChatroomData> innerDatas = response.data;
                    // With no data entries, get(0) throws and the catch only logs; an empty or
                    // null discussion list returns without calling the manager.
                    List<ChatroomDiscusses> chatdisscuses = innerDatas.get(0).chatdiscusses;
                    if (innerDatas == null || innerDatas.size() <= 0 || chatdisscuses == null || chatdisscuses.size() <= 0)
                    {
                        return;
                    }
                    
                    manager.doGetTruthDiscussesSuccess(chatdisscuses);
                }catch (Exception e){
                    LogSystem.e(TAG, "content is empty ");
                }
            }

            @Override
            public void onFailure(int statusCode) {
                LogSystem.e(TAG, "getTruthDiscusses ------- " + statusCode);
            }
        });
       
    }

    /**
     * 服务器返回ckey数组的内容
     */
    class CkeyServerResponse extends GenericResponse {
        /**
         * Reply shape for the key request; the key is the first element of data.
         */
        public String[] data;
    }

    /**
     * 由Chatroom服务器返回Ckey
     */
    private String sCkeyServer = "";
    /**
     * Set when a request is sent, before any reply, so later calls inside the window send no
     * second request while one is pending.
     */
    private long lastGetCkeyTime = 0;
    /**
     * Returns the cached key at once; the refresh runs asynchronously, so the call that starts a
     * request returns the old cache and a new key is seen only by a later call.
     */
    String getCkeyFromServer() {
        final RequestParams params = new RequestParams();

        //缓存为空或已超过5分钟才重新请求
        if (sCkeyServer.isEmpty() || (System.currentTimeMillis() - lastGetCkeyTime)/1000 >= 5 *60) {
            // The account credential is sent under the key ckey.
            params.put("ckey", Account.getCredential());
            lastGetCkeyTime = System.currentTimeMillis();
            mHttpClient.getCKeyFromServer(HttpUrl.BESIDE_SERVER_CKEY, params, new
                    AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            BesideJsonHandler<CkeyServerResponse> handler = new
                                    BesideJsonHandler<CkeyServerResponse>(mContext, CkeyServerResponse
                                    .class);
                            CkeyServerResponse response = handler.parseToBean(content);
                            // No data, an empty array and a null first element all leave the cache
                            // as "", so sCkeyServer is never null and the isEmpty checks stay
                            // callable.
                            if (response.data == null || response.data.length <= 0) {
                                sCkeyServer = "";
                            } else {
                                sCkeyServer = response.data[0];

                                if (sCkeyServer==null) {
                                    sCkeyServer="";
                                }
                            }
                            LogSystem.e("test","getCkeyFromServer response.ckey = " +
                                    (sCkeyServer.isEmpty() ? "empty" : "received"));
                        }

                        @Override
                        public void onFailure(int statusCode) {
                            LogSystem.e("test","getCkeyFromServer response.statusCode = " +
                                    statusCode);
                            // Clearing on failure makes the next call request again at once,
                            // without waiting out the five-minute window.
                            sCkeyServer ="";
                        }
                    });
        }
        return sCkeyServer;
    }
}
