package cn.com.prinofen.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.common.AppContext;

@RunWith(RobolectricTestRunner.class)
@Config(application = PrinofenApplication.class)
public class FastMakingFriendsActivityTest {

	/** A finger's tap on a row of a list, which clicks its item once the row has shown itself pressed. */
	private static void tap(View row) {
		StandIn.touch(row);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
	}

	/** The list of the dialog that the screen's row with the view id opens when tapped. */
	private static ListView open(FastMakingFriendsActivity screen, int rowId) {
		tap(screen.findViewById(R.id.listview_fast_making_friends).findViewById(rowId));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return list(dialog.getWindow().getDecorView());
	}

	/**
	 * Picks the item of a dialog's list; the dialog's layout sets its list below the default
	 * screen's bottom, out of a finger's reach, so the list's own item click stands for the tap.
	 */
	private static void pick(ListView list, String item) {
		for (int i = 0; i < list.getCount(); i++) {
			if (item.equals(list.getItemAtPosition(i))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView list(View view) {
		for (int i = 0; !(view instanceof ListView) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = list(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return view instanceof ListView ? (ListView) view : null;
	}

	@Test
	public void theCityDialogListsTheCitiesOfTheProvincePickedAfterItFirstOpened() {
		FastMakingFriendsActivity screen = Robolectric.buildActivity(FastMakingFriendsActivity.class).setup().get();
		ListView cities = open(screen, 4);
		assertEquals(1, cities.getCount()); // no province yet: only "any"
		ShadowDialog.getLatestDialog().dismiss();

		pick(open(screen, 3), "Guangdong");
		String[] guangdong = AppContext.getCities(screen, 3);
		cities = open(screen, 4);
		assertEquals(guangdong.length, cities.getCount());
		pick(cities, guangdong[1]);
		assertTrue(StandIn.shows(screen.findViewById(R.id.listview_fast_making_friends), guangdong[1]));
	}
}
