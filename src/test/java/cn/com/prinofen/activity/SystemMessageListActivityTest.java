package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.logic.GroupLogicTest;
import cn.com.prinofen.logic.ReceiverLogic;
import cn.com.prinofen.net.ProtocolResponse;
import cn.com.prinofen.protobuf.receiver.BNAddBuddyApplicationV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGInviteJoinGroupV5ReqArgs;
import cn.com.prinofen.protobuf.user.ContactRequestV5ReqArgs;
import cn.com.prinofen.protobuf.user.ContactRequestV5RspArgs;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.ProviderUris;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageListActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void anAcceptedFriendApplicationWithItsNumberOpenMakesAFriendAndIsMarkedAccepted() {
		PrinofenService service = Robolectric.buildService(PrinofenService.class).create().get();
		GroupLogicTest.Socket socket = new GroupLogicTest.Socket(service);
		BNAddBuddyApplicationV5ReqArgs application = new BNAddBuddyApplicationV5ReqArgs();
		application.setUserId(77);
		application.setUri("sip:77@prinofen");
		application.setDesc("Li");
		application.setTime("2026-12-15 00:00:00");
		application.setType(1); // the applicant shows the number
		((ReceiverLogic) ReflectionHelpers.getField(service, "receiverLogic"))
				.onSocketResponse(new ProtocolResponse(90106, 0, application));

		SystemMessageListActivity activity = Robolectric.buildActivity(SystemMessageListActivity.class,
				new Intent().putExtra("type", "apply")).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listview_message_list);
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.btn_agreen).performClick();
		Intent sent;
		while ((sent = shadowOf(app).getNextStartedService()) != null) {
			service.handleAction(sent);
		}

		ContactRequestV5RspArgs accepted = new ContactRequestV5RspArgs();
		accepted.setStatusCode(200);
		accepted.setUserId(77);
		accepted.setRelationStatus(1);
		ContactRequestV5ReqArgs request = socket.answer(accepted);
		assertEquals(77, request.getUserId());
		assertEquals(1, request.getResult());
		assertEquals(1, request.getExposeMobileNo());
		assertEquals(1, count(app.getContentResolver().query(ProviderUris.contactUri, null, "user_id=77", null, null)));
		assertEquals(1, count(app.getContentResolver().query(ProviderUris.systemMessageUri, null,
				"msg_sender_identifier='77' AND msg_operation_result=1", null, null)));

		// the accepted request shows its result without the two buttons
		ListView handled = (ListView) Robolectric.buildActivity(SystemMessageListActivity.class,
				new Intent().putExtra("type", "apply")).setup().get().findViewById(R.id.listview_message_list);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(handled.getChildAt(0).findViewById(R.id.btn_agreen).isShown());

		// a group's invitation says who invites
		BNPGInviteJoinGroupV5ReqArgs invitation = new BNPGInviteJoinGroupV5ReqArgs();
		invitation.setInviteGroupUri("sip:PG88@prinofen");
		invitation.setInviteGroupName("Chess");
		invitation.setInviteInviterUri("sip:88@prinofen");
		invitation.setInviteInviterNickname("Ana Lund");
		((ReceiverLogic) ReflectionHelpers.getField(service, "receiverLogic"))
				.onSocketResponse(new ProtocolResponse(90180, 0, invitation));
		ListView invited = (ListView) Robolectric.buildActivity(SystemMessageListActivity.class,
				new Intent().putExtra("type", "apply")).setup().get().findViewById(R.id.listview_message_list);
		assertTrue(StandIn.shows(invited.getAdapter().getView(0, null, invited), "Ana Lund invites you to join the group"));
	}
}
