/*
 * Shows the messages of the conversation named by the "CONTACT_KEY_IMSESSION" extra and loads them
 * from PortraitManager in pages of PAGESIZE. doInit activates and empties the conversation, then
 * requests the first page. Results arrive as events in onLogicEventUI, which replaces the
 * conversation's messages and the adapter data, then scrolls to the last row. The two scroll
 * callbacks share flag and lastPage to request the next page only when the list comes to rest at
 * its bottom. An options item opens a confirmation dialog whose OK clears the history.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.interfaces.RichTextClickListener;
import cn.com.prinofen.android.logic.ConversationManager;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.ui.adapters.MailListAdapter;
import cn.com.prinofen.sdk.core.model.ChatMessage;
import cn.com.prinofen.sdk.core.model.IMSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MailListActivity extends BaseActivity implements
		AbsListView.OnScrollListener , RichTextClickListener{
	
	private MailListAdapter mMailListAdapter;
	
	private IMSession mCurrentConversation;
	
	private static final int PAGESIZE = 50;
	
	ListView mMailListView;
	
	private ImageView mCloseButton;
	
	/**
	 * Written by onScroll and read by onScrollStateChanged: true only while the last row is
	 * visible.
	 */
	private boolean flag = false;
	
	/**
	 * Index of the last page requested; it starts at 0 to match the initial loadMessages(0).
	 */
	int lastPage = 0;

	@Override
	public void doInitFindView() {
		mMailListView = (ListView) findViewById(R.id.listview_mails);
		mCloseButton = (ImageView) findViewById(R.id.imageview_sessionclose);
	}

	protected int getContentView() {
		return R.layout.activity_mail_list;
	}

	@Override
	public void doInit() {
		mMailListAdapter = new MailListAdapter(this);
		mMailListView.setAdapter(mMailListAdapter);

		mMailListView.setOnScrollListener(this);
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String key = getIntent().getStringExtra("CONTACT_KEY_IMSESSION");
		//获取会话，并激活
		mCurrentConversation = ConversationManager.getConversation(key);
		ConversationManager.activate(mCurrentConversation);
		//清空当前会话中的消息
		mCurrentConversation.clearMessages();
		// Loading starts from index 0 after the in-memory messages have been cleared.
		PortraitManager.getInstance().loadMessages(0);
	}

	@Override
	protected void addInterestedThing() {
		// These are the two event ids handled in onLogicEventUI; removeListener in
		// deleteInterestedThing undoes this registration.
		PortraitManager.getInstance().addListener(
				this,
				new int[] { 4,
						20 });
	}
	
	@Override
	protected void deleteInterestedThing() {
		PortraitManager.getInstance().removeListener(this);
	}
	
	@Override
	protected void onLogicEventUI(Object entity, int eventId, Object[] params) {
		// Events from any other source are ignored.
		if (entity == PortraitManager.getInstance()) {
			switch (eventId) {
			
			case 20:
				@SuppressWarnings("unchecked")
				List<ChatMessage> messages = (List<ChatMessage>) params[0];
				if (mCurrentConversation != null) {
					// The whole received list replaces the conversation's messages, and the
					// adapter is fed from the conversation, so both stay in step.
					mCurrentConversation.setMessages(messages.toArray(new ChatMessage[0]));
					mMailListAdapter.setData(Arrays
							.asList(mCurrentConversation.getMessages()));
					// Posting defers the scroll until the list has processed the new adapter data.
					mMailListView.post(new Runnable() {
						
						@Override
						public void run() {
							
							mMailListView.smoothScrollToPosition(mMailListAdapter.getCount() -1);
							
						}
					});
				}
				break;
			
			case 4:
				@SuppressWarnings("unchecked")
				ArrayList<IMSession> sessions = (ArrayList<IMSession>) params[0];
				
				if (sessions == null) {
					return;
				}
				
				// 取第一个邮件类型的会话
				for (IMSession session : sessions) {
					// The break keeps only the first matching session; the rest of the list is not
					// examined.
					if (session.getType() == 16) {
						mCurrentConversation = session;
						mMailListAdapter.setData(Arrays
								.asList(mCurrentConversation.getMessages()));
						break;
					}
					
				}
				
				break;
			}
		}
	}
	
	@Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        flag = false;
        // 当滚动到底部时将flag设为true
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
            flag = true;
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView arg0, int scrollState) {

        // 当柔滑到底部时，同时滚动状态为滚动结束时才刷新
        if (flag && scrollState == SCROLL_STATE_IDLE) {
            // Example: 50 rows give page 1, which differs from lastPage 0, so loading starts at 50
            // and lastPage becomes 1. Reaching the bottom again with still 50 rows gives 1 == 1
            // and no request. With fewer than 50 rows, page 0 equals the initial lastPage, so
            // nothing is loaded.
            int currentPage = mMailListAdapter.getCount() / PAGESIZE;
            Log.e("currentPage | lastPage", currentPage + "|" + lastPage);
            if (lastPage != currentPage) {
                lastPage = currentPage;
                int startIndex = currentPage * PAGESIZE;// 从当前最后一条数据处继续加载
                PortraitManager.getInstance().loadMessages(startIndex);
            } 
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Leaving with Back resets the unread count of the conversation set in doInit.
			mCurrentConversation.setUnreadCount(0);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// onPrepareOptionsMenu runs each time the menu opens, so the item is added only once.
		if (menu.findItem(62) == null) {
			menu.add(0, 62, 3, R.string.menu_session_clear_record)
					.setIcon(R.drawable.icon_menu_clear_list);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 62:
			ActionLogger.logAction((byte) 99);
			// showDialog builds the dialog through onCreateDialog on first use.
			showDialog(SysConstants.DIALOG_CLEARE_RECORD);
			break;
			
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case SysConstants.DIALOG_CLEARE_RECORD:
			// The type 6 passed here is the id onWarningDialogOK checks; this activity receives
			// the OK callback.
			return DialogFactory.createDialog(this,
					6,
					getString(R.string.str_hint_clear_chat_person),
					getString(android.R.string.ok),
					getString(android.R.string.cancel), this);
		default:
			return super.onCreateDialog(id);
		}

	}

	@Override
	public void onWarningDialogOK(int dialogId) {

		switch (dialogId) {
		case 6:
			clearHistoryMessage();
			break;
			
		default:
			break;
		}
		super.onWarningDialogOK(dialogId);
	}

	/***
	 * clear current chatPerson history message
	 */
	private void clearHistoryMessage() {
		
		// The stored history is cleared first, then the in-memory conversation and its
		// last-message summary are reset.
		ConversationManager.clearHistory();

		if (mCurrentConversation != null) {
			mCurrentConversation.clearMessages();
			mCurrentConversation.setLastMessage(null);
			mCurrentConversation.setLastTime(0L);
			mMailListAdapter.setData(Arrays
					.asList(mCurrentConversation.getMessages()));

		}

	}

	@Override
	public void onRichTextClick_All(String content) {
		
	}

	@Override
	public void onRichTextClick_URL(String content) {
		//打开连接
		if(!TextUtils.isEmpty(content)){
			ActionLogger.logAction((byte) -49);
			Intent viewIntent = new Intent("android.intent.action.VIEW", 
					Uri.parse("http://" + content));
			viewIntent.putExtra("url", "http://" + content);
			startActivity(viewIntent);
		}
		
	}

	/**
	 * Phone, mail and whole-text clicks do nothing here.
	 */
	@Override
	public void onRichTextClick_TEL(String content) {
		
	}

	@Override
	public void onRichTextClick_MAIL(String content) {
		
	}
}
