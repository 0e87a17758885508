package cn.com.prinofen.android.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.prinofen.android.interfaces.DialogCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BaseManagerTest {

	@Test
	public void listenersHearOnlyTheirEventsAndMayLeaveWhileTold() {
		final BaseManager manager = new BaseManager() {
		};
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
