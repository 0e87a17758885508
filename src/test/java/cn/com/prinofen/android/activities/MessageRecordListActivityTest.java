package cn.com.prinofen.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.controller.RecordProxy;
import cn.com.prinofen.android.logic.Core;
import cn.com.prinofen.javacore.v11.common.Utility;
import cn.com.prinofen.javacore.v11.models.Contact;
import cn.com.prinofen.javacore.v11.models.Message;
import cn.com.prinofen.javacore.v11.models.UserProperties;

@RunWith(RobolectricTestRunner.class)
@Config(application = PrinofenApplication.class)
public class MessageRecordListActivityTest {

	@Test
	public void clearingAllRecordsEmptiesTheListForGood() {
		UserProperties me = new UserProperties("sip:1000@prinofen");
		me.setPrinofenId("1000");
		Core.agent().putData(me, 9);
		Contact ann = new Contact("sip:1001@prinofen");
		ann.setNickname("Ann");
		new RecordProxy(RuntimeEnvironment.getApplication()).put("1000", Utility.getChatDataType(ann),
				new Message(1L, ann, "hello there", "Ann", Message.TYPE_COMMEN, "Ann", "sip:1001@prinofen"));
		ActivityController<MessageRecordListActivity> controller = Robolectric.buildActivity(MessageRecordListActivity.class);
		MessageRecordListActivity records = controller.setup().get();
		// the core's dispatcher hands the screen each contact that it learns of, as here
		records.handleDataEvent(ann, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(StandIn.shows(records.getWindow().getDecorView(), "Ann"));

		assertTrue(shadowOf(records).clickMenuItem(62));
		Dialog confirm = ShadowDialog.getLatestDialog();
		StandIn.touch(StandIn.find(confirm.getWindow().getDecorView(), records.getString(R.string.ok)));
		String none = records.getString(R.string.str_chat_logs_null);
		assertTrue(StandIn.shows(records.getWindow().getDecorView(), none));
		// the contact list changes afterwards: the deleted record stays gone, and so does the clear item
		records.handleDataEvent(new Contact("sip:1002@prinofen"), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(StandIn.shows(records.getWindow().getDecorView(), none));
		assertFalse(StandIn.shows(records.getWindow().getDecorView(), "Ann"));
		Menu menu = new RoboMenu(records);
		records.onCreateOptionsMenu(menu);
		records.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(62).isVisible());
		controller.pause().stop().destroy();
		Core.agent().removeData(9);
	}
}
