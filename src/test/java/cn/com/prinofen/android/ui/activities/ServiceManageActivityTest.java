package cn.com.prinofen.android.ui.activities;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.client.core.model.UserProperties;
import cn.com.prinofen.javacore.v11.PrinofenLib;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.interfaces.PrinofenAgent;
import cn.com.prinofen.javacore.v11.models.Request;

@RunWith(RobolectricTestRunner.class)
@Config(application = PrinofenApplication.class)
public class ServiceManageActivityTest {

	@Test
	public void confirmingTheCloseRowAsksTheCoreToCloseTheServiceBeforeTheLogout() {
		// the core has no server here: a core that only notes the types of the requests it is handed
		final List<Integer> asked = new ArrayList<Integer>();
		PrinofenAgent core = (PrinofenAgent) Proxy.newProxyInstance(PrinofenAgent.class.getClassLoader(),
				new Class<?>[] { PrinofenAgent.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("handleRequest")) {
							asked.add(((Request) args[0]).getType());
						}
						return method.getReturnType() == boolean.class ? Boolean.FALSE
								: method.getReturnType() == int.class ? Integer.valueOf(0) : null;
					}
				});
		PrinofenAgent real = PrinofenLib.getPrinofenAgent();
		ReflectionHelpers.setStaticField(PrinofenLib.class, "m_prinofenAgent", core);
		try {
			UserProperties me = new UserProperties();
			me.setMobileBound(true);
			((PrinofenApplication) RuntimeEnvironment.getApplication()).setConnection(me);
			ActivityController<ServiceManageActivity> controller = Robolectric.buildActivity(ServiceManageActivity.class).setup();
			ServiceManageActivity screen = controller.get();

			StandIn.touch(screen.findViewById(R.id.linearlayout_close_prinofen));
			Dialog confirm = ShadowDialog.getLatestDialog();
			StandIn.touch(StandIn.find(confirm.getWindow().getDecorView(), screen.getString(android.R.string.ok)));
			assertEquals(Integer.valueOf(Constants.REQ_UNSUBSCRIBE_IIC), asked.get(0));
			assertEquals(Integer.valueOf(Constants.REQ_LOGOUT), asked.get(1));
			controller.pause().stop().destroy();
		} finally {
			ReflectionHelpers.setStaticField(PrinofenLib.class, "m_prinofenAgent", real);
			((PrinofenApplication) RuntimeEnvironment.getApplication()).setConnection(null);
		}
	}
}
