package cn.com.prinofen.android.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.interfaces.DialogCallback;
import cn.com.prinofen.android.logic.impl.LoginLogic;
import cn.com.prinofen.javacore.v11.models.Conversation;

/** The events of the client that the service and the main screen wait for, each from the manager they listen to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClientEventsTest {

	private final List<String> heard = new ArrayList<String>();

	private DialogCallback listener(final String name) {
		return new DialogCallback() {
			public void onNotify(Object sender, int event, Object... data) {
				heard.add(name + event + (data.length > 0 ? ":" + data[0] : ""));
			}
		};
	}

	@Test
	public void theLoginIsToldToTheServiceThroughTheLoginManager() {
		ToastUtils.init(RuntimeEnvironment.getApplication());
		LoginLogic logic = PortraitManager.getLoginLogic();
		PortraitManager.getLoginManager().addListener(listener("manager"), 1, 3, 5);
		logic.onSecurityCode(420);
		logic.onSuccess();
		assertEquals("[manager3:420, manager5]", heard.toString());
	}

	/** Signed in on another device (500) and unsubscribed (501): the service's dialogs 8 and 1 hang on these. */
	@Test
	public void theCoresAccountEventsAreToldByTheClientManager() {
		PortraitManager.getClientManager().addListener(listener("client"), 6, 8);
		PortraitManager.getLoginLogic().onPrinofenEvent(500, null);
		PortraitManager.getLoginLogic().onPrinofenEvent(501, null);
		PortraitManager.getLoginLogic().onPrinofenEvent(600, null);
		assertEquals("[client8, client6]", heard.toString());
	}

	@Test
	public void logoutIsToldByTheClientManagerAndExitIsLeftToTheMainScreen() {
		ToastUtils.init(RuntimeEnvironment.getApplication());
		PortraitManager.getClientManager().addListener(listener("client"), 2);
		PortraitManager.getAppLogic().addListener(listener("app"), 3, 4, 5, 12, 2, 14);
		PortraitManager.getAppLogic().logout();
		assertEquals("[client2]", heard.toString());
		// false: the main screen goes on to end the client and close itself
		assertFalse(PortraitManager.getLoginLogic().tryExit(false, 2));
	}

	@Test
	public void anOpenedConversationIsNoFeedCountOfTheMainScreen() {
		PortraitManager.getUniLogic().register(listener("uni"), 1, 3);
		LogicCenter.getInstance().register(listener("shared"), 1);
		Conversation chat = new Conversation();
		chat.setId("c2");
		new ConversationManager().handleDataEvent(chat, 5, 0);
		assertNotSame(LogicCenter.getInstance(), PortraitManager.getUniLogic());
		assertEquals("[shared1:" + chat + "]", heard.toString());
	}

	/** The session list and the chat read event 4 as the list of the sessions, the changed one among them. */
	@Test
	public void aChangeIsToldAsTheListOfTheSessions() {
		Conversation chat = new Conversation();
		chat.setId("c3");
		Core.agent().putData(chat, 5);
		final List<Object> lists = new ArrayList<Object>();
		PortraitManager.getConversationManager().addListener(new DialogCallback() {
			public void onNotify(Object sender, int event, Object... data) {
				lists.add(data[0]);
			}
		}, ConversationManager.EVENT_UPDATED);
		ConversationManager.refreshSessions();
		Object other = new Object();
		ConversationManager.updateMessage(other, "message");
		Core.agent().removeData(5);
		assertEquals(Arrays.asList(Arrays.asList(chat), Arrays.asList(chat, other)), lists);
	}
}
