package cn.com.prinofen.android.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.interfaces.DialogCallback;
import cn.com.prinofen.android.logic.impl.LoginLogic;
import cn.com.prinofen.client.core.model.UserProperties;

/** After a login the screens of the ui version read the signed-in user from the application. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrinofenApplication.class)
public class SignedInUserTest {

	@Test
	public void theSignedInUserIsTheCoresUserUntilLogout() {
		cn.com.prinofen.javacore.v11.models.UserProperties core = new cn.com.prinofen.javacore.v11.models.UserProperties(
				"u1001");
		core.setUri("sip:1001@prinofen");
		core.setNickname("Ann");
		core.setMobileNumber("13800138000");
		core.setPrinofenId("1001");
		Core.agent().putData(core, 9);
		LoginLogic logic = PortraitManager.getLoginLogic();
		final Object[] told = new Object[1];
		PortraitManager.getUserLogic().addListener(new DialogCallback() {
			public void onNotify(Object sender, int event, Object... data) {
				told[0] = data[0];
			}
		}, UserInfoLogic.EVENT_USER);
		logic.onSuccess();
		UserProperties user = PrinofenApplication.getInstance().getConnection();
		assertSame(user, told[0]);
		assertEquals("sip:1001@prinofen", user.getUri());
		assertEquals("1001", user.getSid());
		assertFalse(user.isMobileUnbound());
		core.setNickname("Bea");
		assertEquals("Bea", user.getNickname());
		logic.loggedOut();
		assertNull(PrinofenApplication.getInstance().getConnection());
		Core.agent().removeData(9);
	}
}
