package cn.com.prinofen.connect.uni.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.com.prinofen.connect.uni.model.BindingService;
import cn.com.prinofen.connect.uni.model.ConnectResource;
import cn.com.prinofen.connect.uni.model.StatusMessage;
import cn.com.prinofen.connect.uni.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Bound services saved in one run are read back by the next manager. */
	@Test
	public void boundServicesAreKeptBetweenRuns() {
		BindingService service = new BindingService();
		service.setKey("weibo");
		service.setUrl("http://127.0.0.1/weibo");
		service.setResource(new ConnectResource("http://127.0.0.1/weibo.png"));
		service.setEnabled(true);
		new ConnectManager(context, null).getDatabase().save(service);

		ConnectManager next = new ConnectManager(context, null);
		List stored = next.getDatabase().queryAll(BindingService.class);
		assertEquals(1, stored.size());
		BindingService back = (BindingService) stored.get(0);
		assertEquals("weibo", back.getKey());
		assertEquals("http://127.0.0.1/weibo", back.getUrl());
		assertTrue(back.isEnabled());

		next.getDatabase().delete(back);
		assertEquals(0, next.getDatabase().queryAll(BindingService.class).size());
	}

	/** The user kept with an empty last field (no avatar) still reads back, and counts as logged in. */
	@Test
	public void userWithoutAvatarReadsBack() {
		UserInfo user = new UserInfo();
		user.setUserId("42");
		user.setAvatarUrl("http://127.0.0.1/a.png");
		new ConnectManager(context, null).getModelStore().put(user);

		ConnectManager next = new ConnectManager(context, null);
		UserInfo back = ConnectManager.getCurrentUser();
		assertEquals("http://127.0.0.1/a.png", back.getAvatarUrl());
		assertNull(back.getAvatar());
		assertEquals(42, next.getSelfId());
	}

	/** The server's status answer is read into the model by its member names. */
	@Test
	public void statusAnswerFillsTheModel() throws Exception {
		StatusMessage message = (StatusMessage) JsonModels.toModel(
				"{\"reply_count\":3,\"forwardCount\":1,\"unknown\":\"x\"}", StatusMessage.class);
		assertEquals(3, message.getReplyCount());
		assertEquals(1, message.getForwardCount());
		assertTrue(message.hasAnyCount());
	}
}
