package cn.com.prinofen.android.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.prinofen.android.interfaces.DialogCallback;
import cn.com.prinofen.android.logic.presence.PresenceStatus;
import cn.com.prinofen.ftlb.core.comm.SysVariable;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class LogicManagersTest {

	@After
	public void resetState() {
		SysVariable.sysState = 0;
	}

	@Test
	public void loginStatusFollowsCoreState() {
		LoginManager login = PortraitManager.getLoginManager();
		SysVariable.sysState = 222;
		assertTrue(login.isOnline());
		assertEquals(PresenceStatus.ONLINE, login.getStatus());
		SysVariable.sysState = 220;
		assertFalse(login.isOnline());
		assertEquals(PresenceStatus.LOGGING, login.getStatus());
		SysVariable.sysState = 223;
		assertEquals(PresenceStatus.OFFLINE, login.getStatus());
	}

	@Test
	public void listenersHearOnlyTheirEventsAndMayLeaveWhileTold() {
		final ClientManager manager = PortraitManager.getClientManager();
		final List<Integer> heard = new ArrayList<Integer>();
		DialogCallback listener = new DialogCallback() {
			public void onNotify(Object sender, int eventType, Object... data) {
				assertTrue(sender == manager);
				heard.add(eventType);
				manager.removeListener(this);
			}
		};
		manager.addListener(listener, new int[] { 2, 9 });
		manager.notifyListeners(6);
		manager.notifyListeners(9, "args");
		manager.notifyListeners(2);
		assertEquals(1, heard.size());
		assertEquals(Integer.valueOf(9), heard.get(0));
	}
}
