package cn.com.prinofen.logic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.DGroupConversationActivity;
import cn.com.prinofen.activity.SelectContactsExpandActivity;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.group.DGCreateGroupRspArgs;
import cn.com.prinofen.protobuf.group.DGInviteJoinGroupReqArgs;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.ProviderUris;

/**
 * Discussion and public groups: the screens' actions through the service's group logics, the
 * server's answers fed in where the socket hands them on.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupLogicTest {

	/** Keeps the socket requests the logics send, so that a test can answer them. */
	public static class Socket extends NetworkManager2 {
		public final List<SocketRequest<?, ?>> sent = new ArrayList<SocketRequest<?, ?>>();

		public Socket(PrinofenService service) {
			super(service, new HashMap<Integer, BaseLogic>(), "0", null);
			ReflectionHelpers.setField(service, "networkManager", this);
		}

		@Override
		public void sendSocketRequest5(SocketRequest<?, ?> request) {
			sent.add(request);
		}

		@Override
		public void sendSocketRequest4(SocketRequest<?, ?> request, boolean encrypte, int cmd, int seq) {
			sent.add(request);
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		public <T> T answer(Object rsp) {
			SocketRequest request = sent.remove(0);
			request.getResponseListener().onSocketResponse(true, rsp, 200);
			shadowOf(Looper.getMainLooper()).idle();
			return (T) request.getRequestArgs();
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private PrinofenService service;
	private Socket socket;

	@Before
	public void startService() {
		ContentResolver resolver = app.getContentResolver();
		resolver.delete(ProviderUris.contactUri, null, null);
		for (int id = 1; id <= 2; id++) {
			ContentValues friend = new ContentValues();
			friend.put("user_id", id);
			friend.put("nick_name", "friend" + id);
			friend.put("sort_key", id);
			resolver.insert(ProviderUris.contactUri, friend);
		}
		service = Robolectric.buildService(PrinofenService.class).create().get();
		socket = new Socket(service);
	}

	/** Hands the actions the screens started the service with to the service, as it gets them. */
	private void serve() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent sent;
		while ((sent = shadowOf(app).getNextStartedService()) != null) {
			service.handleAction(sent);
		}
	}

	@Test
	public void pickedFriendsMakeADiscussionGroupThatTheyAreInvitedToAndItsConversationOpens() {
		Intent start = new Intent().putExtra(SelectContactsExpandActivity.EXTRA_SOURCE, 0);
		SelectContactsExpandActivity picker = Robolectric.buildActivity(SelectContactsExpandActivity.class, start)
				.setup().get();
		ListView list = (ListView) picker.findViewById(R.id.listview_select_contacts);
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);
		ReflectionHelpers.callInstanceMethod(picker, "done");
		serve();

		DGCreateGroupRspArgs created = new DGCreateGroupRspArgs();
		created.setStatusCode(200);
		created.setGroupUri("dg:42");
		socket.answer(created);
		serve();

		DGInviteJoinGroupReqArgs invite = (DGInviteJoinGroupReqArgs) socket.sent.get(0).getRequestArgs();
		assertEquals("dg:42", invite.getGroupUri());
		assertEquals(2, invite.getGroupUsers().size());
		assertEquals("friend1", invite.getGroupUsers().get(0).getNickname());
		Intent opened = shadowOf(picker).getNextStartedActivity();
		assertEquals(DGroupConversationActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("dg:42", opened.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
	}
}
