package cn.com.prinofen.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import cn.com.prinofen.android.interfaces.InputDialogListener2;
import cn.com.prinofen.android.interfaces.ListDialogListener;
import cn.com.prinofen.android.interfaces.WarningDialogListener;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {

	private Activity activity;
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ToastUtils.init(activity);
	}

	private static void click(PrinofenAlertDialog dialog, int buttonId) {
		dialog.findViewById(buttonId).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void warningOkTellsTheListenerAndCloses() {
		PrinofenAlertDialog dialog = DialogFactory.createWarningDialog(activity, 7, "sure?", new WarningDialogListener() {
			public void onWarningDialogOK(int id) {
				calls.add("ok " + id);
			}

			public void onWarningDialogCancel(int id) {
				calls.add("cancel " + id);
			}

			public void onWarningDialogMiddle(int id) {
				calls.add("middle " + id);
			}
		});
		dialog.show();
		assertEquals("sure?", ((TextView) dialog.findViewById(android.R.id.text1)).getText().toString());
		click(dialog, android.R.id.button1);
		assertEquals("[ok 7]", calls.toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void rejectedInputKeepsTheDialogOpenAndShowsTheMessage() {
		final boolean[] accept = { false };
		PrinofenAlertDialog dialog = DialogFactory.createInputDialog(activity, 3, null, null, "name", "old", 10,
				new InputDialogListener2() {
					public boolean onInputDialogOK(int id, String input, TextView errorView) {
						calls.add(input);
						errorView.setText("taken");
						return accept[0];
					}

					public void onInputDialogCancel(int id) {
						calls.add("cancel");
					}
				});
		dialog.show();
		click(dialog, android.R.id.button1);
		assertTrue(dialog.isShowing());
		accept[0] = true;
		click(dialog, android.R.id.button1);
		assertFalse(dialog.isShowing());
		assertEquals("[old, old]", calls.toString());
	}

	@Test
	public void aTappedChoiceIsReportedByPosition() {
		PrinofenAlertDialog dialog = DialogFactory.createListDialog(activity, 5, "pick", new String[] { "a", "b" }, 0,
				new ListDialogListener() {
					public void onListDialogOK(int id, ListAdapter adapter, int position) {
						calls.add(id + ":" + adapter.getItem(position));
					}

					public void onListDialogCancel(int id, ListAdapter adapter) {
						calls.add("cancel");
					}
				});
		dialog.show();
		android.widget.ListView list = (android.widget.ListView) ((android.view.ViewGroup) dialog
				.findViewById(cn.com.prinofen.R.id.relativelayout_dialog_infolayout)).getChildAt(0);
		list.performItemClick(list, 1, 1);
		assertEquals("[5:b]", calls.toString());
		assertFalse(dialog.isShowing());
	}
}
