package cn.com.prinofen.android.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import cn.com.prinofen.android.interfaces.DialogCallback;
import cn.com.prinofen.javacore.v11.models.Contact;
import cn.com.prinofen.javacore.v11.models.Conversation;

public class ConversationManagerTest {

	@After
	public void clearCore() {
		Core.agent().removeData(5);
	}

	@Test
	public void sessionsAreFoundByIdOrTargetAndAnOpenedOneIsToldWithItsSource() {
		Conversation chat = new Conversation();
		chat.setId("c1");
		chat.addParticipant("sip:1001@prinofen", new Contact("1001"));
		Core.agent().putData(chat, 5);
		assertSame(chat, ConversationManager.findSession("c1"));
		assertSame(chat, ConversationManager.getSession("sip:1001@prinofen"));
		assertNull(ConversationManager.findSession("sip:1002@prinofen"));

		final List<Object[]> heard = new ArrayList<Object[]>();
		LogicCenter.getInstance().registerEvents(new DialogCallback() {
			public void onNotify(Object sender, int event, Object... data) {
				heard.add(data);
			}
		}, new int[] { LogicCenter.EVENT_CONVERSATION });
		LogicCenter.getInstance().setSource("share");
		new ConversationManager().handleDataEvent(chat, 5, 0);
		new ConversationManager().handleDataEvent(chat, 5, 1);
		assertEquals(1, heard.size());
		assertSame(chat, heard.get(0)[0]);
		assertEquals("share", heard.get(0)[1]);
	}
}
