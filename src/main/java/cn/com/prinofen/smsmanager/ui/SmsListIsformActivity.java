/*
 * Shows a list of SMS conversations kept in the ConversationList cache, reloading it in the
 * background whenever the SMS content observer reports a change while the activity is started.
 * UpdateCacheTask loads the conversations and then posts to mHandler, which either refreshes the
 * adapter or closes the screen when the list is empty. A touch listener adds swipe-to-reveal
 * delete buttons, and a long-press dialog offers pin or unpin, mark read, delete all and remove.
 * The ismove flag is shared by the touch, click and long-click listeners so that a gesture one
 * listener has handled is not handled again by the next. Back navigation reopens MainActivity when
 * the activity was launched with the dialog-content extra.
 */
package cn.com.prinofen.smsmanager.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.activity.MainActivity;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.smsmanager.contact.ConversationList;
import cn.com.prinofen.smsmanager.contact.SmsManagerCache;
import cn.com.prinofen.smsmanager.model.SmsListBean;
import cn.com.prinofen.smsmanager.transcation.SmsContentObserver;
import cn.com.prinofen.smsmanager.utils.SmsOperations;
import cn.com.prinofen.smsmanager.utils.SmsProviderUris;

import java.util.ArrayList;
import java.util.List;

public class SmsListIsformActivity extends BaseActivity implements SmsContentObserver.SmsDataChangedListener{
	/**
	 * The activity itself, used as the Context for intents, dialogs and toasts, including inside
	 * the anonymous listeners.
	 */
	private final SmsListIsformActivity mContext = this;
	private ListView mSmsListView;
	private SmsContentObserver mSmsObserver;
	private SmsListAdapter smsListAdapter;
	private UpdateCacheTask mUpdateConversationCache;
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FINISH = 1;
	private boolean isFromDialogContent;
	/**
	 * After a swipe, a dismissed delete button or an opened dialog, this is set to true. The next
	 * click or long-click then only clears it and does nothing else. ACTION_DOWN also resets it.
	 */
	private boolean ismove = false;//判断是否是操作侧滑删除
	/**
	 * Built without a Looper argument, so it binds to the thread that creates the activity and
	 * runs the adapter refresh there. MSG_SUCCESS carries the loaded list in obj, and MSG_FINISH
	 * closes the activity.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SUCCESS:
				if (smsListAdapter != null) {
					// The beans are copied into a new list, so the adapter does not keep the list
					// object passed in the message.
					List<SmsListBean> updateList = new ArrayList<SmsListBean>();
					updateList.addAll((ArrayList<SmsListBean>) msg.obj);
					smsListAdapter.setListBeans(updateList);
					smsListAdapter.notifyDataSetChanged();
				}
				break;
			case MSG_FINISH:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_sms_list);
		this.setTitle("通知类短信");
		initLayout();
		initListener();
		// Read after the layout is built. It decides whether handleBackforward reopens
		// MainActivity.
		isFromDialogContent = getIntent().getBooleanExtra("extra_from_dialog_content", false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When an existing instance is reused, the flag is updated from the new intent.
		isFromDialogContent = intent.getBooleanExtra("extra_from_dialog_content", false);
	}

	@Override
	protected void onStart() {
		// Changes under CONTENT_URI and its descendants reach onSmsDataChanged through
		// setListener, which restarts the load. A fresh load is also started each time the
		// activity becomes visible.
		mSmsObserver = SmsContentObserver.getInstance(new Handler(), this);
		mContext.getContentResolver().registerContentObserver(SmsProviderUris.CONTENT_URI, true, mSmsObserver);
		mSmsObserver.setListener(this);
		startQuerySmsNotifyList();
		super.onStart();
	}


	@Override
	protected void onStop() {
		super.onStop();
		// The pending load is cancelled before the observer is removed. A cancelled AsyncTask
		// skips onPostExecute, so a stopped activity gets no late refresh or finish.
		cancelQuerySmsList();
		if (mSmsObserver != null) {
			mContext.getContentResolver().unregisterContentObserver(mSmsObserver);
		}
	}

	private void initLayout() {//初始化布局
		mSmsListView = (ListView)this.findViewById(R.id.sms_listView);
		
		List<SmsListBean> smsNotifyList=new ArrayList<SmsListBean>();
		// The adapter starts with the cached list from getSmsList(true). The background load
		// started in onStart replaces it later.
		smsNotifyList.addAll(ConversationList.getSmsList(true));
		smsListAdapter = new SmsListAdapter(mContext,smsNotifyList);
		mSmsListView.setVisibility(View.VISIBLE);
		mSmsListView.setAdapter(smsListAdapter);
	}

	private void initListener() {
		mSmsListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){//点击短信进入对话
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if(ismove){
					ismove =false;
				}else{
				ismove = true;
				// The clicked bean is looked up by position in getSmsList(false), so that list
				// must match the order the adapter shows.
				SmsListBean bean=ConversationList.getSmsList(false).get(position);
				String strContact=bean.getAddress();
				int threadId=bean.getThreadId();
				Intent intent = new Intent(mContext, SmsConversationActivity.class);
				intent.putExtra("from_conversationdata_extra", bean);
				intent.putExtra("extra_from_dialog_content", false);
				startActivity(intent);
				}

			}
			
		});

		mSmsListView.setOnItemLongClickListener(new  AdapterView.OnItemLongClickListener(){//长按短信操作  置顶、标记已读、删除
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				if(ismove){
					ismove = false;
				}else{
				// Every conversation's thread id is collected as a string. Mark-read and
				// delete-all act on the whole list, not only on the pressed row.
				final List<String> threadIds = new ArrayList<String>();
				for(int i = 0; i < ConversationList.getSmsList(false).size(); i++){
					threadIds.add(ConversationList.getSmsList(false).get(i).getThreadId() + "");
				}
				String[] options;
				final SmsListBean bean=ConversationList.getSmsList(false).get(position);
				final int threadId=bean.getThreadId();
				final long draftTime = bean.getDraftTime();
				final boolean silent = bean.isSilent();
					// A nonzero draft time counts as pinned, so the first option becomes unpin.
					// notifyUpdateSmsListChanged sets it to the current time on pin and to 0 on
					// unpin.
					if(bean.getDraftTime() != 0){
						options = new String[] {
								mContext.getString(R.string.textview_sms_top_cancel),
								mContext.getString(R.string.textview_sms_read_allmsg),
								mContext.getString(R.string.activity_sms_delete_allmsg),
								mContext.getString(R.string.textview_sms_notification_removed)
						};
					}else{					
						options = new String[] {
								mContext.getString(R.string.textview_sms_top),
								mContext.getString(R.string.textview_sms_read_allmsg),
								mContext.getString(R.string.activity_sms_delete_allmsg),
								mContext.getString(R.string.textview_sms_notification_removed)
						};
					}
				new AlertDialogF.AlertDialogBuilder(mContext).setTitle(R.string.public_dialog_title)
						.setItems(options, new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which indexes the options array: 0 pin or unpin, 1 mark all
								// read, 2 delete all, and 3 (handled as default) remove.
								switch(which){
								case 0://置顶
									Uri topUri = null;
									int num = -1;
									// The call depends on draftTime and silent. Example: draftTime
									// 0 and silent false calls moveConversation with the current
									// time, and success shows as a non-null Uri. The other three
									// branches return a count, and success shows as anything but
									// -1.
									if(draftTime == 0 && silent){
										num = SmsOperations.updateConversation(mContext, threadId, System.currentTimeMillis(), -1);
									}else if(draftTime != 0 && silent){
										num = SmsOperations.updateConversation(mContext, threadId, 0, -1);
									}else if(draftTime == 0 && !silent){
										topUri = SmsOperations.moveConversation(mContext, threadId, System.currentTimeMillis(), 0);
									}else{
										num = SmsOperations.deleteConversation(mContext, threadId);
									}
									// In each branch one of num and topUri keeps its starting
									// value, so at most one of these two checks can refresh the
									// list.
									if(num != -1){
										if(draftTime == 0){
											notifyUpdateSmsListChanged(position,true);//置顶时更新置顶时间
										}else{
											notifyUpdateSmsListChanged(position,false);//取消置顶时清除置顶时间
										}
									}
									if(topUri != null){
										if(draftTime == 0){
											notifyUpdateSmsListChanged(position,true);//置顶时更新置顶时间
										}else{
											notifyUpdateSmsListChanged(position,false);//取消置顶时清除置顶时间
										}
									}
									
									break;
								case 1://标记已读
									// The same title string set in onCreate is passed along with
									// every collected thread id.
									SmsOperations.markThreadsRead(mContext, threadIds,"通知类短信");
									break;
								case 2://删除
									// Deleting everything needs a confirmation. Only OK calls
									// deleteMessages, with the full id list, no single id and mode
									// 1.
									new AlertDialogF.AlertDialogBuilder(mContext)
									.setTitle(R.string.public_dialog_title)
									.setMessage(R.string.textview_sms_delet_all_notify)
									.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
						
										@Override
										public void onClick(DialogInterface dialog, int which) {
											SmsOperations.deleteMessages(mContext, threadIds,null,1);
										}
									})
									.setNegativeButton(android.R.string.cancel, 
											new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog,	int which) {
										}
									}).show();
									break;
								default:
									// Silent conversations lose their move flag and are deleted.
									// The others get move flag 1 and top time 0, then are moved or
									// updated with 1. On success the row is dropped from the cache
									// by the position captured at long-press, and a toast is
									// shown.
									Uri uri = null;
									int ret = -1;
									if(draftTime == 0 && silent){
										SmsManagerCache.removeMoveFlag(threadId + "");
										ret = SmsOperations.deleteConversation(mContext, threadId);
									}else if(draftTime != 0 && silent){
										SmsManagerCache.removeMoveFlag(threadId + "");
										ret = SmsOperations.deleteConversation(mContext, threadId);
									}else if(draftTime == 0 && !silent){
										SmsManagerCache.setMoveFlag(threadId + "", 1);
										cn.com.prinofen.smsmanager.contact.SmsManagerCache.setTopTime(threadId + "", 0L);
										uri = SmsOperations.moveConversation(mContext, threadId, 0, 1);
									}else{
										cn.com.prinofen.smsmanager.contact.SmsManagerCache.setMoveFlag(threadId + "", 1);
										cn.com.prinofen.smsmanager.contact.SmsManagerCache.setTopTime(threadId + "", 0L);
										ret = SmsOperations.updateConversation(mContext, threadId, 0, 1);
									}
									if(ret!=-1)
									{
										notifyDeleteSmsListChanged(position);//移除成功时更新缓存里数据
										DialogToasts.makeToastFromResource(mContext, R.string.textview_sms_notification_move_succeed, Toast.LENGTH_LONG).show();
									}
									
									if(uri != null){
										
										notifyDeleteSmsListChanged(position);//移除成功时更新缓存里数据
										DialogToasts.makeToastFromResource(mContext, R.string.textview_sms_notification_move_succeed, Toast.LENGTH_LONG).show();
									}
									break;
								}
							}	
					}).show();
				ismove =true;
				}
				return true;
			}
			
		});
		
		// x and y are fields of this listener, so the ACTION_DOWN coordinates are still there when
		// ACTION_UP arrives.
		mSmsListView.setOnTouchListener(new View.OnTouchListener(){//侧滑删除
			float x,y,upx,upy;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					ismove = false;
					x =event.getX();//点下的x
					y =event.getY();//点下的y
					// pointToPosition gives an adapter position, but getChildAt needs an index
					// among the visible children, so the first visible position is subtracted.
					// Example: first visible 5 and touch at 7 gives child 2. A touch on no row
					// gives a negative index, and getChildAt returns null.
					final int position =	((ListView)v).pointToPosition((int)x, (int)y);
					if(smsListAdapter.getcurDel_btn()!= null){

						View itemView = ((ListView)v).getChildAt(position - mSmsListView.getFirstVisiblePosition());//相对于手指落点的index
						// A touch outside any row hides an open delete button and shows its time
						// text again. Returning false lets the ListView handle the event as usual.
						if(itemView == null){//判断屏幕上是否点到有效item，否则删除按钮不消失
							if(smsListAdapter.getcurDel_btn()!=null&&smsListAdapter.getcurDel_btn().getVisibility()==View.VISIBLE){
								Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.scalegone);
								smsListAdapter.getcurDel_btn().startAnimation(operatingAnim);
								smsListAdapter.getcurDel_btn().setVisibility(View.GONE);
								smsListAdapter.getcurDel_btn().setVisibility(View.GONE);
								smsListAdapter.setcurDel_UserId(null);
								if(smsListAdapter.getcurMessageTimeTextView()!=null){
								smsListAdapter.getcurMessageTimeTextView().setVisibility(View.VISIBLE);
								}
								smsListAdapter.getcurMessageTimeTextView().setVisibility(View.VISIBLE);
							}
							return false;
						}
						
						SmsListAdapter.ItemViewHolder mViewHolder = (SmsListAdapter.ItemViewHolder) itemView.getTag();
						// A touch on a row while a button is open only closes it. The down event
						// is consumed, and ismove makes the following click do nothing.
						if (smsListAdapter.getcurDel_btn().getVisibility() == View.VISIBLE) {
							Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.scalegone);
							smsListAdapter.getcurDel_btn().startAnimation(operatingAnim);
							smsListAdapter.getcurDel_btn().setVisibility(View.GONE);
							mViewHolder.deleteButton.setVisibility(View.GONE);
							smsListAdapter.setcurDel_UserId(null);
							if(smsListAdapter.getcurMessageTimeTextView()!=null){
							smsListAdapter.getcurMessageTimeTextView().setVisibility(View.VISIBLE);
							}
							mViewHolder.timeText.setVisibility(View.VISIBLE);
							ismove = true;
							return true;//如果是删除按钮显示，则点击其他位置删除按钮消失
						}
						
					}
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					upx =event.getX();//抬起x
					upy =event.getY();//抬起y
					// The down position is compared with the up position. If the finger ended on
					// another row, nothing happens and the event falls through to return false.
					final int position =	((ListView)v).pointToPosition((int)x, (int)y);
					if(position != ((ListView)v).pointToPosition((int)upx, (int)upy)){//判断是否在同一item
						
					}else if(Math.abs(x-upx)>20){//侧滑超过20，出现删除按钮
						
						View itemView = ((ListView)v).getChildAt(position - mSmsListView.getFirstVisiblePosition());//相对于手指落点的index
						if(itemView == null){
							return false;
						}
						// If the down event already closed a button, this swipe only clears the
						// flag, so it does not open a new button at once.
						if(ismove){
							ismove = false;
							return true;
						}
						final int swipedThreadId = ConversationList.getSmsList(false).get(position).getThreadId();
						SmsListAdapter.ItemViewHolder mViewHolder = (SmsListAdapter.ItemViewHolder) itemView.getTag();
						
						// The adapter keeps a single open delete button. If it is visible, a swipe
						// closes it; otherwise the swiped row's button opens. The else branch
						// handles the case where no button was ever opened.
						if(smsListAdapter.getcurDel_btn()!= null){

							if (smsListAdapter.getcurDel_btn().getVisibility()==View.VISIBLE) {//判断是否显示删除按扭
								Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.scalegone);
								smsListAdapter.getcurDel_btn().startAnimation(operatingAnim);
								smsListAdapter.getcurDel_btn().setVisibility(View.GONE);
								mViewHolder.deleteButton.setVisibility(View.GONE);
								smsListAdapter.setcurDel_UserId(null);
								if(smsListAdapter.getcurMessageTimeTextView()!=null){
								smsListAdapter.getcurMessageTimeTextView().setVisibility(View.VISIBLE);
								}
								mViewHolder.timeText.setVisibility(View.VISIBLE);//显示时间，消失删除按钮
							}else{
								mViewHolder.deleteButton.setVisibility(View.VISIBLE);
								// The thread captured at swipe time is looked up again when the
								// button is pressed, so that thread is deleted even after a reload.
								mViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										if(smsListAdapter.getcurDel_btn()!=null){
										smsListAdapter.getcurDel_btn().setVisibility(View.GONE);
										smsListAdapter.getcurMessageTimeTextView().setVisibility(View.VISIBLE);
										smsListAdapter.setcurDel_UserId(null);
										}
										smsSideslipDelete(swipedThreadId);//会话侧滑删除
									}
								});
								// The time text and the button are stored in the adapter before
								// the animation starts, so later touches and the delete click can
								// find and close them.
								smsListAdapter.setcurMessageTimeTextView(mViewHolder.timeText);
								mViewHolder.timeText.setVisibility(View.GONE);//消失时间，显示删除按钮
								smsListAdapter.setcurDel_btn(mViewHolder.deleteButton);
								Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.scale);
								smsListAdapter.getcurDel_btn().startAnimation(operatingAnim);
							}
						}else{//删除按扭第一次出现
							mViewHolder.deleteButton.setVisibility(View.VISIBLE);
							mViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									if(smsListAdapter.getcurDel_btn()!=null){
									smsListAdapter.getcurDel_btn().setVisibility(View.GONE);
									smsListAdapter.getcurMessageTimeTextView().setVisibility(View.VISIBLE);
									smsListAdapter.setcurDel_UserId(null);
									}
									smsSideslipDelete(swipedThreadId);//会话侧滑删除
								}
							});
							smsListAdapter.setcurMessageTimeTextView(mViewHolder.timeText);
							mViewHolder.timeText.setVisibility(View.GONE);//消失时间，显示删除按钮
							smsListAdapter.setcurDel_btn(mViewHolder.deleteButton);
							Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.scale);
							smsListAdapter.getcurDel_btn().startAnimation(operatingAnim);
						}

						// The swipe consumes the up event, and ismove stops the click that may
						// follow from opening the conversation.
						ismove =true;
						
						return true;
					}
				}
				return false;
			}
			
		});
	}
	
	/**
	 * The row is found again by thread id, and -1 means it has left the cache, so nothing is
	 * deleted. The cache and adapter are updated before the provider delete, which uses a single
	 * thread id and mode 0.
	 */
	private void smsSideslipDelete(int swipedThreadId){//会话侧滑删除
		int position = findSmsPosition(swipedThreadId);
		if(position == -1){
			return;
		}
		SmsListBean bean=ConversationList.getSmsList(false).get(position);
		ConversationList.removeBean(bean);
		smsListAdapter.setListBeans(ConversationList.getSmsList(false));
		smsListAdapter.notifyDataSetChanged();
		int threadId=bean.getThreadId();
		SmsOperations.deleteMessages(mContext, null, threadId + "", 0);
	}
	
	/**
	 * A linear search that returns the first index with a matching thread id, or -1 when none
	 * matches.
	 */
	private int findSmsPosition(int threadId) {
		List<SmsListBean> list = ConversationList.getSmsList(false);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getThreadId() == threadId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Removes by index from getSmsList(false), so the position must still point at the same row.
	 * When the last row goes, the activity finishes instead of showing an empty list.
	 */
	private void notifyDeleteSmsListChanged(int position) {
		ConversationList.getSmsList(false).remove(position);
		if(ConversationList.getSmsList(false).size() != 0){
			smsListAdapter.setListBeans(ConversationList.getSmsList(false));
			smsListAdapter.notifyDataSetChanged();
		}else{
			finish();
		}
	}
	/**
	 * The draft time is changed on the cached bean by position. Then the adapter is given the list
	 * from getSmsList(true).
	 */
	private void notifyUpdateSmsListChanged(int position,boolean ispinned) {//更新缓存里数据  true：置顶 false：取消置顶
		
		if(ispinned){
			ConversationList.getSmsList(false).get(position).setDraftTime(System.currentTimeMillis());
		}else{
			ConversationList.getSmsList(false).get(position).setDraftTime(0);
		}
		List<SmsListBean> UpdateSmsList=ConversationList.getSmsList(true);
		smsListAdapter.setListBeans(UpdateSmsList);
		smsListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {//back键
		super.onBackPressed();
		handleBackforward();
	}

	@Override
	protected void onTitleBackPressed() {//返回按钮
		super.onTitleBackPressed();
		handleBackforward();
	}

	/**
	 * Only when the launching intent carried the extra as true is MainActivity started, and the
	 * flag is passed on to it.
	 */
	private void handleBackforward() {
		if(isFromDialogContent){
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("extra_from_dialog_content", isFromDialogContent);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSmsDataChanged() {
		startQuerySmsNotifyList();
	}

	/**
	 * doInBackground reloads ConversationList off the main thread. onPostExecute runs on the main
	 * thread, reads the refreshed list and posts the outcome to mHandler.
	 */
	class UpdateCacheTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			loadCache(params);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dispatchResult(result);
		}
		
		protected Void loadCache(Void... params) {
			ConversationList.loadConversations(SmsListIsformActivity.this);
			return null;
		}
		
		protected void dispatchResult(Void result) {

			super.onPostExecute(result);
			final List<SmsListBean> updateList = ConversationList.getSmsList(true);
			// An empty result closes the activity through MSG_FINISH. Otherwise the list goes out
			// with MSG_SUCCESS.
			if(updateList.size()==0){
				mHandler.obtainMessage(MSG_FINISH).sendToTarget();
			}else{
				mHandler.obtainMessage(MSG_SUCCESS,updateList).sendToTarget();
			}
		}
	}


	private void cancelQuerySmsList() {
		// Only a task that exists and is not already cancelled is cancelled. true lets the running
		// background thread be interrupted.
		if (mUpdateConversationCache != null && !mUpdateConversationCache.isCancelled()) {
			mUpdateConversationCache.cancel(true);
		}
	}
	
	private void startQuerySmsNotifyList() {
		// The previous task is cancelled first, so a load that has been replaced never delivers
		// its result to the handler.
		cancelQuerySmsList();
		mUpdateConversationCache = new UpdateCacheTask();
		mUpdateConversationCache.execute(new Void[] {});
	}
	
}
