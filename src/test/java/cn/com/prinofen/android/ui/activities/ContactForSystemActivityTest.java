package cn.com.prinofen.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.com.prinofen.R;

import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.model.Contact;
import cn.com.prinofen.client.core.model.UserProperties;

@RunWith(RobolectricTestRunner.class)
@Config(application = PrinofenApplication.class)
public class ContactForSystemActivityTest {

	@Test
	public void theAddressBookListFiltersAsTheUserTypesAndTheIndexShowsItsLetter() throws Exception {
		ContactForSystemActivity activity = Robolectric.buildActivity(ContactForSystemActivity.class).setup().get();
		List<Contact> contacts = new ArrayList<Contact>();
		contacts.add(contact("Zhang San", "zhangsan", "13800000001"));
		contacts.add(contact("Li Si", "lisi", "13800000002"));
		activity.onLogicEventUI(PortraitManager.getSystemContactManager(), 14, new Object[] { contacts });
		waitForCount(activity, 2);

		activity.mEditTextSearch.setText("zs");
		waitForCount(activity, 1);
		assertEquals(View.VISIBLE, activity.mButtonClearSearch.getVisibility());
		activity.endSearch();
		waitForCount(activity, 2);
		assertEquals(View.GONE, activity.mButtonClearSearch.getVisibility());

		LetterTouchListener letters = new LetterTouchListener(activity);
		long now = SystemClock.uptimeMillis();
		letters.onTouchLetter(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0), 12, "L");
		assertEquals(View.VISIBLE, activity.mTextViewToastIndex.getVisibility());
		assertEquals("L", activity.mTextViewToastIndex.getText().toString());
		letters.onTouchLetter(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0), 12, "L");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.GONE, activity.mTextViewToastIndex.getVisibility());
	}

	@Test
	public void aGroupSmsAsksTheSignedInUserToBindAMobileNumberFirst() {
		// signed in, not a CMCC user, no number bound
		((PrinofenApplication) RuntimeEnvironment.getApplication()).setConnection(new UserProperties());
		ContactForSystemActivity activity = Robolectric.buildActivity(ContactForSystemActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(-2);
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.bind_mobile_number_need), ShadowToast.getTextOfLatestToast());
	}

	private static Contact contact(String name, String sortKey, String number) {
		Contact contact = new Contact(Contact.TYPE_SYSTEM, name, number, null, null, null);
		contact.setSortKey(sortKey);
		return contact;
	}

	/** The filter runs on its own thread and hands its result to the main thread. */
	private static void waitForCount(ContactForSystemActivity activity, int count) throws InterruptedException {
		for (int i = 0; i < 100 && activity.mAdapter.getCount() != count; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		}
		assertEquals(count, activity.mAdapter.getCount());
	}
}
