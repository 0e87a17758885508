/*
 * Base screen that opens a chat for a contact number, shows contact details and starts group
 * message or group SMS sharing through the multi-select contact screen. It listens to LogicCenter:
 * onResume registers for event 1, toGroupChat also registers for event 19, and
 * deleteInterestedThing unregisters the activity. Event 1 opens a chat only when it carries this
 * class's source tag, and event 19 opens the returned conversation with the text that toGroupChat
 * stored.
 */
package cn.com.prinofen.android.uni;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.prinofen.core.data.ContactManager;
import cn.com.prinofen.core.data.model.ContactInfo;
import cn.com.prinofen.core.data.model.Conversation;
import cn.com.prinofen.android.logic.LogicCenter;
import cn.com.prinofen.android.logic.contact.ContactCache;
import cn.com.prinofen.android.logic.presence.PresenceStatus;
import cn.com.prinofen.android.ui.ChatLauncher;
import cn.com.prinofen.android.ui.activities.MultiSelectContactActivity;

public abstract class BaseCoalitionUniActivity extends BaseUniActivity {

	/** 发起会话的来源标记 */
	public static final String SOURCE_TAG = "BaseCoalitionUniActivity";
	/** 发起会话成功事件 */
	public static final int EVENT_NOTIFY_CONVERSATION_SUCCESS_SHARE = 1;
	/**
	 * Static, so the text stored by toGroupChat is shared by every instance and is what the event
	 * 19 handler reads later; only the last value set is kept.
	 */
	private static String shareContent;

	/**
	 * 判断是否为飞信好友
	 * 
	 * @param aNum
	 *            号码
	 * @return 是则true, 否则false
	 */
	public boolean isFriend(String aNum) {
		return ContactCache.find(aNum) != null;
	}

	/** 添加监听 */
	@Override
	protected void addInterestedThing() {
	}

	/** 删除监听 */
	@Override
	protected void deleteInterestedThing() {
		// Undoes the LogicCenter registrations made in onResume and toGroupChat for this activity.
		LogicCenter.getInstance().unregister(this);
	}

	/**
	 * 是否在线
	 * 
	 * @return 在线则true, 否则false
	 */
	protected boolean isOnLine() {
		return LogicCenter.getCurrentUser()
				.getPresence() == PresenceStatus.ONLINE;
	}

	/** 初始化布局 */
	@Override
	protected int getContentView() {
		return 0;
	}

	/** 跳转到会话 */
	public void toConversation(String aNum) {
		// A null or empty number opens nothing.
		if (TextUtils.isEmpty(aNum)) {
			return;
		}
		ContactInfo c = (ContactInfo) ContactManager.getInstance().getContact(aNum, 0);
		// The SOURCE_TAG passed here is the tag onLogicEventUI checks before starting a chat.
		LogicCenter.getInstance().openConversation(new String[] { c.getUserId() },
				SOURCE_TAG);
	}

	/** 跳转详情 */
	public void toContactInfo(String aNum) {
		ChatLauncher.showContactInfo(this, (ContactInfo) ContactManager.getInstance().getContact(aNum, 0));
	}

	/** 发起群发消息 */
	public void toGroupChat(String shareConte) {
		shareContent = shareConte;

		// This registration has to happen before the selection screen opens, so that event 19
		// reaches this activity and opens the chat with shareContent.
		LogicCenter.getInstance().registerEvents(this, new int[] { 19 });

		Intent intent = new Intent();
		intent.setClass(this, MultiSelectContactActivity.class);
		Bundle bundle = new Bundle();
		// Type 2 here and type 3 in toGroupSms are the only difference in what the two methods
		// send to the selection screen, apart from the extra state set here.
		bundle.putInt("CONTACT_KEY_CONTACT_ACTIVITY_TYPE", 2);
		// 获取共享内容
		bundle.putString("activity_content_conversation_share",
				shareContent);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/** 发起群发短信 */
	public void toGroupSms(String shareConte) {
		Intent intent = new Intent();
		intent.setClass(this, MultiSelectContactActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("CONTACT_KEY_CONTACT_ACTIVITY_TYPE", 3);
		// 获取共享内容
		bundle.putString("activity_content_conversation_share",
				shareConte);
		intent.putExtras(bundle);
		startActivity(intent);

	}

	@Override
	protected void onLogicEventUI(Object sender, int eventId, Object[] args) {

		// Only events sent by the LogicCenter singleton are handled.
		if (sender == LogicCenter.getInstance()) {
			if (eventId == EVENT_NOTIFY_CONVERSATION_SUCCESS_SHARE) {
				// 返回的会话
				Conversation session = (Conversation) args[0];

				// Example: args {session, "BaseCoalitionUniActivity"} starts the chat, while a
				// missing second argument or any other tag leaves it alone.
				if (args.length > 1 && args[1] instanceof String
						&& ((String) args[1]).equals(SOURCE_TAG)) {
					ChatLauncher.startChat(this, session.getId());
				}
			} else if (eventId == 19) {
				// toGroupChat 中注册的事件, 带上共享内容打开会话
				ChatLauncher.launchChat(this,
						((Conversation) args[0]).getId(), shareContent);
			}
		}
	}

	@Override
	protected void onResume() {
		// This runs on every resume, before the superclass call.
		LogicCenter.getInstance()
				.register(this, EVENT_NOTIFY_CONVERSATION_SUCCESS_SHARE);
		super.onResume();
	}

}
