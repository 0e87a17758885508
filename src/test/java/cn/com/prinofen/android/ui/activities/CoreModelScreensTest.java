package cn.com.prinofen.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.logic.ConversationManager;
import cn.com.prinofen.android.logic.Core;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.javacore.v11.models.Cluster;
import cn.com.prinofen.javacore.v11.models.Contact;
import cn.com.prinofen.javacore.v11.models.ContactInfo;
import cn.com.prinofen.javacore.v11.models.Conversation;
import cn.com.prinofen.javacore.v11.models.Message;
import cn.com.prinofen.javacore.v11.models.UserProperties;

/**
 * The screens of the ui version read what the logic layer hands them, the core's own contacts,
 * clusters and conversations, under their own model names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrinofenApplication.class)
public class CoreModelScreensTest {

	private Contact ann;

	@Before
	public void signInWithAChat() {
		// signed in as LoginActivityTest and MainActivityGroupTest do: the core reports the login
		ReflectionHelpers.setStaticField(PrinofenApplication.class, "instance", RuntimeEnvironment.getApplication());
		Core.agent().putData(new UserProperties("sip:1000@prinofen"), 9);
		PortraitManager.getLoginLogic().onSuccess();
		ann = new Contact("1001");
		ann.setUri("sip:1001@prinofen");
		ann.setNickname("Ann");
		Core.agent().putData(ann, 0);
		Conversation chat = new Conversation();
		chat.setId("sip:1001@prinofen");
		chat.setType(Conversation.TYPE_NORMAL);
		chat.addParticipant(ann.getUri(), ann);
		chat.addMessage(new Message(1L, ann, "hello there", "Ann", Message.TYPE_COMMEN, "Ann", ann.getUri()), false);
		Core.agent().putData(chat, 5);
	}

	/** The screens opened, closed after each test so that none hears the next test's events. */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	private <T extends Activity> T open(ActivityController<T> controller) {
		opened.add(controller);
		return controller.setup().get();
	}

	@After
	public void signOut() {
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
		Core.agent().removeData(5);
		Core.agent().removeData(0);
		PortraitManager.getLoginLogic().loggedOut();
		Core.agent().removeData(9);
	}

	private static void idle() {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The row of the list at the position, as its adapter draws it */
	private static View row(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void theChatOpensTheCoresConversationWithItsMessages() {
		ConversationActivity chat = open(Robolectric.buildActivity(ConversationActivity.class,
				new Intent().putExtra(ConversationActivity.CONVERSATION_ID, "sip:1001@prinofen")));
		idle();
		assertTrue(shows(chat.getWindow().getDecorView(), "Ann"));
		ListView messages = (ListView) chat.findViewById(R.id.listview_messages);
		int first = messages.getHeaderViewsCount();
		assertEquals(1, messages.getAdapter().getCount() - first - messages.getFooterViewsCount());
		assertTrue(shows(row(chat, R.id.listview_messages, first), "hello there"));
	}

	@Test
	public void theSessionListShowsTheCoresConversations() {
		SessionListActivity sessions = open(Robolectric.buildActivity(SessionListActivity.class));
		ConversationManager.refreshSessions();
		idle();
		View session = row(sessions, R.id.listview_item_list, 0);
		assertTrue(shows(session, "Ann"));
		assertTrue(shows(session, "hello there"));
		assertTrue(shows(session, "1")); // unread
	}

	@Test
	public void theChatRecordsShowTheConversationAndThenTheCoresStoredMessages() {
		ChatRecordsActivity records = open(Robolectric.buildActivity(ChatRecordsActivity.class,
				new Intent().putExtra(ConversationActivity.CONVERSATION_ID, "sip:1001@prinofen")));
		idle();
		assertTrue(shows(row(records, R.id.listview_chat_records, 0), "hello there"));
		Message stored = new Message(0L, ann, "older words", "Ann", Message.TYPE_COMMEN, "Ann", ann.getUri());
		PortraitManager.getConversationManager().notifyObservers(ConversationManager.EVENT_RECORDS,
				new Object[] { new Message[] { stored } });
		idle();
		assertTrue(shows(row(records, R.id.listview_chat_records, 0), "older words"));
	}

	@Test
	public void theContactDetailsDecodeTheCoresContact() throws Exception {
		ann.setBasicServiceState(Contact.PRINOFEN_SERVICE_ON);
		ContactManagerActivity details = open(Robolectric.buildActivity(ContactManagerActivity.class,
				new Intent().putExtra("obj", ann.toBytes())));
		idle();
		assertTrue(shows(details.getWindow().getDecorView(), "Ann"));
		// a contact not yet subscribed is offered "invite again", and the hidden send row hides its text
		assertFalse(details.findViewById(R.id.textview_send_message).isShown());
		// the core's details of the contact, as the contact logic tells them (event 7)
		ContactInfo info = new ContactInfo("1001");
		info.setPrinofenId("900001");
		details.onNotify(PortraitManager.getContactLogic(), 7, info);
		idle();
		assertEquals("900001", ((TextView) details.findViewById(R.id.textview_con_info_fetionid)).getText().toString());
	}

	@Test
	public void theGroupDetailsDecodeTheCoresClusterAndShowItWhenTheListComes() throws Exception {
		Cluster hikers = new Cluster("sip:g1@prinofen");
		hikers.setClusterName("Hikers");
		ClusterManagerActivity details = open(Robolectric.buildActivity(ClusterManagerActivity.class,
				new Intent().putExtra("obj", hikers.toBytes())));
		PortraitManager.getClusterLogic().onDataLoaded(3, new Object[] { hikers });
		idle();
		assertEquals("Hikers", ((TextView) details.findViewById(R.id.textview_clustername)).getText().toString());
	}

	@Test
	public void addingAContactReadsTheSignedInUser() {
		InputAccountActivity add = open(Robolectric.buildActivity(InputAccountActivity.class));
		PortraitManager.getUserLogic().onUserChanged();
		idle();
		// the match friends service is not open for this user
		assertEquals(View.GONE, add.findViewById(R.id.relativelayout_add_buddy_fast_making_friends).getVisibility());
	}
}
