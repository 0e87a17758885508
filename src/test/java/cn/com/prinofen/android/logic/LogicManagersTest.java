package cn.com.prinofen.android.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.interfaces.DialogCallback;
import cn.com.prinofen.android.logic.impl.LoginLogic;
import cn.com.prinofen.android.logic.presence.PresenceStatus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogicManagersTest {

	@Test
	public void loginStatusFollowsTheLoginAndTheCoresEvents() {
		ToastUtils.init(RuntimeEnvironment.getApplication());
		LoginLogic logic = PortraitManager.getLoginLogic();
		LoginManager login = PortraitManager.getLoginManager();
		final List<Object[]> heard = new ArrayList<Object[]>();
		logic.addListener(new DialogCallback() {
			public void onNotify(Object sender, int eventType, Object... data) {
				heard.add(new Object[] { eventType, data });
			}
		}, LoginLogic.EVENT_SUCCESS, LoginLogic.EVENT_FAILED);
		logic.loggedOut();
		assertEquals(PresenceStatus.OFFLINE, login.getStatus());
		logic.onFailedResponse(1, 401, "refused");
		assertFalse(login.isOnline());
		logic.onSuccess();
		assertTrue(login.isOnline());
		assertEquals(PresenceStatus.ONLINE, login.getStatus());
		logic.onPrinofenEvent(100, null);
		assertTrue(login.isOnline());
		logic.onPrinofenEvent(600, null);
		assertEquals(PresenceStatus.OFFLINE, login.getStatus());
		assertEquals(2, heard.size());
		assertEquals(LoginLogic.EVENT_FAILED, heard.get(0)[0]);
		assertEquals(Integer.valueOf(401), ((Object[]) heard.get(0)[1])[0]);
		assertEquals(LoginLogic.EVENT_SUCCESS, heard.get(1)[0]);
	}
}
