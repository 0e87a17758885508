package cn.com.prinofen.android.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MessageMgrTest {

	private final List<String> got = new ArrayList<String>();

	private MessageListener listener(final String name) {
		return new MessageListener() {
			public void onMessageReceive(int msgId, Object obj, Object sender) {
				got.add(name + msgId + obj);
			}
		};
	}

	@Test
	public void messagesReachTheListenersOfTheirIdUntilRemoved() {
		MessageMgr mgr = new MessageMgr();
		MessageListener a = listener("a");
		MessageListener b = listener("b");
		mgr.addListener(1, a);
		mgr.addListener(2, a);
		mgr.addListener(1, b);
		assertEquals(2, mgr.size());
		mgr.fire(1, "x");
		mgr.fire(2, "y");
		assertEquals("[a1x, b1x]", got.toString());
		mgr.remove(b);
		mgr.fire(1, "z");
		assertEquals("[a1x, b1x, a1z]", got.toString());
		assertEquals(1, mgr.size());
	}

	@Test
	public void setChecks() {
		assertEquals(true, Util.inSet(404, 99, 404));
		assertEquals(true, Util.notInSet(200, 101));
		assertEquals(true, Util.equal(null, null));
		assertEquals(true, Util.notEqual("a", null));
	}
}
