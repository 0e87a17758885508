package cn.com.prinofen.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.AddContactActivity;
import cn.com.prinofen.activity.ContactInfoSettingActivity;
import cn.com.prinofen.activity.ContactNewInfoActivity;
import cn.com.prinofen.activity.SearchNumberActivity;
import cn.com.prinofen.protobuf.user.AddBuddyV5BuddyRsp;
import cn.com.prinofen.protobuf.user.AddBuddyV5RspArgs;
import cn.com.prinofen.protobuf.user.DelBuddyV5BuddyRsp;
import cn.com.prinofen.protobuf.user.DelBuddyV5RspArgs;
import cn.com.prinofen.protobuf.user.GetContactInfoV5Req;
import cn.com.prinofen.protobuf.user.GetContactInfoV5Rsp;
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

	@Test
	public void aDeletedFriendLeavesTheContactsOnceTheServerAgrees() {
		ContentValues friend = new ContentValues();
		friend.put("user_id", 9);
		friend.put("nick_name", "Zhao");
		friend.put("contact_status", 1);
		friend.put("attention", "0");
		app.getContentResolver().insert(ProviderUris.contactUri, friend);
		Intent settings = new Intent(app, ContactInfoSettingActivity.class)
				.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", "9");
		ContactInfoSettingActivity activity = Robolectric.buildActivity(ContactInfoSettingActivity.class, settings)
				.setup().get();
		activity.deleteContact();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		serve();

		DelBuddyV5BuddyRsp deleted = new DelBuddyV5BuddyRsp();
		deleted.setStatusCode(200);
		deleted.setUserId("9");
		DelBuddyV5RspArgs answer = new DelBuddyV5RspArgs();
		answer.setStatusCode(200);
		answer.setBuddies(Collections.singletonList(deleted));
		socket.answer(answer);
		Cursor c = app.getContentResolver().query(ProviderUris.contactUri, null, "user_id=9", null, null);
		assertEquals(0, c.getCount());
		c.close();
	}

	@Test
	public void aFriendMovedIntoTwoGroupsShowsTheFirstGroupsName() {
		for (int group = 12; group <= 15; group += 3) {
			ContentValues row = new ContentValues();
			row.put("group_id", group);
			row.put("group_name", "Group " + group);
			app.getContentResolver().insert(ProviderUris.contactGroupUri, row);
		}
		ContactInfoSettingActivity activity = Robolectric.buildActivity(ContactInfoSettingActivity.class, new Intent(app,
				ContactInfoSettingActivity.class).putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", "9")).setup().get();
		activity.findViewById(R.id.move_to_group).performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("groupId", "12;15"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Group 12", ((TextView) activity.findViewById(R.id.show_group_name)).getText().toString());
	}

	@Test
	public void aNumberFoundBySearchOpensThePersonsDetails() {
		SearchNumberActivity activity = Robolectric.buildActivity(SearchNumberActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edittext_number)).setText("13900139001");
		activity.findViewById(R.id.button_search_okay).performClick();
		serve();

		GetContactInfoV5Rsp found = new GetContactInfoV5Rsp();
		found.setStatusCode(200);
		found.setBasicServiceStatus(1);
		found.setUserId(66);
		found.setNickName("Qian");
		found.setMobileNo("13900139001");
		GetContactInfoV5Req request = socket.answer(found);
		assertEquals("tel:13900139001", request.getUri());
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContactNewInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("66", opened.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
		assertEquals("Qian", opened.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME"));
	}
}
