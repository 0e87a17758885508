package cn.com.prinofen.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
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
import cn.com.prinofen.activity.DGroupInfoActivity;
import cn.com.prinofen.activity.DGroupNameActivity;
import cn.com.prinofen.activity.SelectContactsExpandActivity;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.group.DGCreateGroupRspArgs;
import cn.com.prinofen.protobuf.group.DGInviteJoinGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGQuitGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGQuitGroupRspArgs;
import cn.com.prinofen.protobuf.group.DGUpdateGroupInfoReqArgs;
import cn.com.prinofen.protobuf.group.DGUpdateGroupInfoRspArgs;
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

		/** Answers the latest request as the server would, and gives back what it asked. */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public <T> T answer(Object rsp) {
			SocketRequest request = sent.remove(sent.size() - 1);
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

	@Test
	public void aRenamedDiscussionGroupKeepsItsNewNameOnceTheServerAgrees() {
		ContentValues group = new ContentValues();
		group.put("group_uri", "dg:7");
		group.put("group_name", "old");
		app.getContentResolver().insert(ProviderUris.dgroupUri, group);
		Intent rename = new Intent(app, DGroupNameActivity.class).putExtra(DGroupNameActivity.DG_NAME, "old")
				.putExtra(DGroupNameActivity.DG_URI, "dg:7");
		DGroupNameActivity activity = Robolectric.buildActivity(DGroupNameActivity.class, rename).setup().get();
		((EditText) activity.findViewById(R.id.et_id_dg_name)).setText("Hikers");
		((View) ReflectionHelpers.getField(activity, "mBtnSave")).performClick();
		serve();

		DGUpdateGroupInfoRspArgs renamed = new DGUpdateGroupInfoRspArgs();
		renamed.setStatusCode(200);
		renamed.setUri("dg:7");
		renamed.setVersion("2");
		assertEquals("Hikers", ((DGUpdateGroupInfoReqArgs) socket.answer(renamed)).getName());
		Cursor c = app.getContentResolver().query(ProviderUris.dgroupUri, new String[] { "group_name" },
				"group_uri='dg:7'", null, null);
		assertTrue(c.moveToFirst());
		assertEquals("Hikers", c.getString(0));
		c.close();
		assertEquals(100, shadowOf(activity).getResultCode());
	}

	@Test
	public void quittingADiscussionGroupClosesItsInfoScreenOnceTheServerAgrees() {
		Intent info = new Intent(app, DGroupInfoActivity.class)
				.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", "dg:9");
		DGroupInfoActivity activity = Robolectric.buildActivity(DGroupInfoActivity.class, info).setup().get();
		// what the quit dialog's OK does
		ReflectionHelpers.callInstanceMethod(activity, "doExitDgGroup");
		serve();

		DGQuitGroupRspArgs quit = new DGQuitGroupRspArgs();
		quit.setStatusCode(200);
		assertEquals("dg:9", ((DGQuitGroupReqArgs) socket.answer(quit)).getGroupUri());
		assertTrue(activity.isFinishing());
	}
}
