/*
 * Requests notice data by sending broadcasts and hands the reply broadcasts to listeners waiting
 * for them. A caller obtains the shared instance through getController, calls init so mReceiver
 * listens for the four reply actions, then calls one of the getXxx methods. Each getXxx method
 * stores its listener under a key ("notice", "help", "game" or "around") and broadcasts a request
 * action. When a reply arrives, mReceiver reads a count and an optional NoticeData from it and
 * calls the listener stored under the matching key. onDestroy unregisters the receiver.
 */
package com.obvalin.beside.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import cn.com.prinofen.util.AppReceivers;

import com.obvalin.beside.model.NoticeData;
import com.obvalin.beside.utils.log.LogSystem;

import java.util.HashMap;

public class Controller {
	/**
	 * Holds the context given to the constructor; it is used only to send the request broadcasts.
	 */
	private Context mContext = null;
	/**
	 * The shared instance, created once by getController and kept for the life of the class.
	 */
	private static Controller mController = null;
	public static final String TAG = Controller.class.getSimpleName();
	/**
	 * Prefix of the four reply actions; for example ACTION_DATE is "action_manager_date".
	 */
	public static final String BASE_ACTION = "action_";
	public static final String ACTION_NOTICE = BASE_ACTION + "manager_notice";
	public static final String ACTION_HELP = BASE_ACTION + "manager_help";
	public static final String ACTION_GAME = BASE_ACTION + "manager_game";
	public static final String ACTION_DATE = BASE_ACTION + "manager_date";
	
	/**
	 * Holds one listener per key, written by the getXxx methods and read by mReceiver. A second
	 * request for the same key replaces the earlier listener, so only the latest caller hears
	 * later replies.
	 */
	private HashMap<String, NoticeListener> mHashMap = new HashMap<String, Controller.NoticeListener>();
	
	/**
	 * Checks the action against the four reply actions in turn and ignores any other action.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			LogSystem.d(TAG, "Controller--------onReceive-------");
			String action = intent.getAction();
			NoticeData notice;
			int count;
			NoticeListener listener;
			if(TextUtils.equals(action, ACTION_GAME)){
				// The count falls back to 0 when the reply carries no "game_count" extra.
				count = intent.getIntExtra("game_count", 0);
				LogSystem.d(TAG, "Controller receiver action =" + action + " count =" + count);
				listener = mHashMap.get("game");
				// A present extra is cast to NoticeData, so it must be one. Without it the
				// listener still gets the count with a null notice. With no listener stored, the
				// reply is only logged.
				if(intent.getSerializableExtra("game") != null){
					notice = (NoticeData)intent.getSerializableExtra("game");
					LogSystem.d(TAG, "Controller receiver action =" + action + " notice =" +notice.toString());
					if(listener != null){
						LogSystem.d(TAG, "Controller receiver action =" + action + " notice =" +notice.toString() + "count" + count);
						listener.getData(count, notice);		
					}					
				}else {
					if(listener != null){
						LogSystem.d(TAG, "Controller receiver action =" + action + "count" + count + "notice = null");
						listener.getData(count, null);	
					}
				}
			}else if(TextUtils.equals(action, ACTION_NOTICE)){
				count = intent.getIntExtra("notice_count", 0);
				LogSystem.d(TAG, "Controller receiver action =" + action + " count =" + count);
				listener = mHashMap.get("notice");
				if(intent.getSerializableExtra("notice") != null){
					notice = (NoticeData)intent.getSerializableExtra("notice");
					LogSystem.d(TAG, "Controller receiver action =" + action + " notice =" +notice.toString());
					if(listener != null){
						LogSystem.d(TAG, "Controller receiver action =" + action + " notice =" +notice.toString() + "count" + count);
						listener.getData(count, notice);
					}
				}else{
					if(listener != null){
						LogSystem.d(TAG, "Controller receiver action =" + action + "count" + count + "notice = null");
						listener.getData(count, null);
					}
				}				
			}else if(TextUtils.equals(action, ACTION_HELP)){
				count = intent.getIntExtra("help_count", 0);
				LogSystem.d(TAG, "Controller receiver action =" + action + " count =" + count);
				listener = mHashMap.get("help");
				if(intent.getSerializableExtra("help") != null){
					notice = (NoticeData)intent.getSerializableExtra("help");
					LogSystem.d(TAG, "Controller receiver action =" + action + " notice =" +notice.toString());
					if(listener != null){
						LogSystem.d(TAG, "Controller receiver action =" + action + " notice =" +notice.toString() + "count" + count);
						listener.getData(count, notice);
					
					}
				}else {
					if(listener != null){
						LogSystem.d(TAG, "Controller receiver action =" + action + "count" + count + "notice = null");
						listener.getData(count, null);
					}
				}	
			}else if(TextUtils.equals(action, ACTION_DATE)){
				// Date replies use the "around" extras and the "around" key, which is the key
				// getAroundPersonNotice stores its listener under.
				count = intent.getIntExtra("around_count", 0);
				LogSystem.d(TAG, "Controller receiver action =" + action + " count =" + count);
				listener = mHashMap.get("around");
				if(intent.getSerializableExtra("around") != null){
					notice = (NoticeData)intent.getSerializableExtra("around");
					LogSystem.d(TAG, "Controller receiver action =" + action + " notice =" +notice.toString());
					if(listener != null){
						LogSystem.d(TAG, "Controller receiver action =" + action + " notice =" +notice.toString() + "count" + count);
						listener.getData(count, notice);
					}
				}else {
					if(listener != null){
						LogSystem.d(TAG, "Controller receiver action =" + action + "count" + count + "notice = null");
						listener.getData(count, null);
					}
				}
			}
		}		
	};
	
	/**
	 * The class lock makes creation happen once. Only the context passed on the first call is
	 * kept, and later contexts are ignored.
	 */
	public static final Controller getController(Context context){
		synchronized (Controller.class) {
			if (mController == null) {
				mController = new Controller(context);
			}
		}
		return mController;
	}
	
	public Controller(Context context){
		mContext = context;
	}
	
	
	/**
	 * 初始化调用
	 * @param context
	 */
	public void init(Context context){
		// Replies reach mReceiver only after this registration, so init must run before the getXxx
		// requests or their answers are missed.
		LogSystem.d(TAG, "controller----------init register");
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_NOTICE);
		filter.addAction(ACTION_HELP);
		filter.addAction(ACTION_GAME);
		filter.addAction(ACTION_DATE);
		AppReceivers.register(context, mReceiver, filter);
	}
	
	/**
	 * sendBroadcast
	 * @param action
	 */
	private void getDataFromManager(String action){
		// The request carries only an action and no extras, and any answer comes back later
		// through mReceiver rather than from this call.
		Intent intent = new Intent();
		intent.setAction(action);
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * 获取通知的数据
	 * @param listener
	 */
	public void getNoticeData(NoticeListener listener){
		LogSystem.d(TAG, "Controller--------getNoticeData-------");
		// The listener is stored before the request is sent, so that a reply arriving at once can
		// find it.
		mHashMap.put("notice", listener);
		getDataFromManager("notice_to_controller");
	}
	
	/**
	 * 获取助手跟系统消息的数据
	 * @param listener
	 */
	public void getHelpNoticeData(NoticeListener listener){
		LogSystem.d(TAG, "Controller--------getHelpNoticeData-------");
		mHashMap.put("help", listener);
		getDataFromManager("help_to_controller");
	}
	
	/**
	 * 获取游戏消息的数据
	 * @param listener
	 */
	public void getGameNotice(NoticeListener listener){
		LogSystem.d(TAG, "Controller--------getGameNotice-------");
		mHashMap.put("game", listener);
		getDataFromManager("game_to_controller");
	}
	
	/**
	 * 获取约会的消息
	 * @param listener
	 */
	public void getAroundPersonNotice(NoticeListener listener){
		LogSystem.d(TAG, "Controller--------getAroundPersonNotice-------");
		mHashMap.put("around", listener);
		// The request action is "date_to_controller", while the reply comes back under ACTION_DATE
		// and the "around" key.
		getDataFromManager("date_to_controller");
	}
	
	public void onDestroy(Context context) { 
		LogSystem.d(TAG, "controller----------onDestroy");
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered on this context; such exceptions are caught and only logged.
			context.unregisterReceiver(mReceiver);		
		 }catch (Exception e) { 
			 try {
				 LogSystem.e(TAG, "unreg recv ex: " + e.getMessage()); 
			 } catch (Exception ex) { 
				 LogSystem.e(TAG, "controller destroy ex: " + ex.getMessage()); 
			
			} 
		}
	}
	
	/**
	 * Receives the count from a reply together with its NoticeData, or null when the reply carried
	 * none.
	 */
	public interface NoticeListener{
		public void getData(int count ,NoticeData notice);
	}

}
