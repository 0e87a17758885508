package cn.com.prinofen.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.AddContactActivity;
import cn.com.prinofen.protobuf.user.AddBuddyV5BuddyRsp;
import cn.com.prinofen.protobuf.user.AddBuddyV5RspArgs;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.ProviderUris;

/**
 * Contacts: adding, deleting and moving a friend through UserLogic, the server's answers fed in
 * where the socket hands them on.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactLogicTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final PrinofenService service = Robolectric.buildService(PrinofenService.class).create().get();
	private final GroupLogicTest.Socket socket = new GroupLogicTest.Socket(service);

	private void serve() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent sent;
		while ((sent = shadowOf(app).getNextStartedService()) != null) {
			service.handleAction(sent);
		}
	}

	@Test
	public void aFriendAddedByMobileNumberIsKeptAsAContactOnceTheServerAgrees() {
		Intent found = new Intent(app, AddContactActivity.class)
				.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", "13800138000")
				.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID", "555")
				.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", "Wang");
		AddContactActivity activity = Robolectric.buildActivity(AddContactActivity.class, found).setup().get();
		activity.findViewById(R.id.btn_add_contact).performClick();
		serve();

		AddBuddyV5BuddyRsp buddy = new AddBuddyV5BuddyRsp();
		buddy.setStatusCode(200);
		buddy.setUserId("88");
		buddy.setUri("tel:13800138000");
		buddy.setRelationStatus(1);
		AddBuddyV5RspArgs added = new AddBuddyV5RspArgs();
		added.setStatusCode(200);
		added.setBuddies(Collections.singletonList(buddy));
		socket.answer(added);

		Cursor c = app.getContentResolver().query(ProviderUris.contactUri, new String[] { "mobile_no", "sid" },
				"user_id=88 AND contact_status=1", null, null);
		assertTrue(c.moveToFirst());
		assertEquals("13800138000", c.getString(0));
		c.close();
	}
}
