package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the switches' pictures are drawn
public class SettingTogglesTest {

    /** The word that the screen shows just before the switch, in the switch's own row. */
    private static String wordBefore(Activity screen, int switchId) {
        View toggle = screen.findViewById(switchId);
        ViewGroup row = (ViewGroup) toggle.getParent();
        View word = row.getChildAt(row.indexOfChild(toggle) - 1);
        assertTrue(toggle.isShown() && word.isShown());
        return ((TextView) word).getText().toString();
    }

    /** The switch as the screen draws it. */
    private static Bitmap drawn(View toggle) {
        ShadowLooper.idleMainLooper();
        return StandIn.drawn(toggle);
    }

    @Test
    public void theNoticesThatSettingsOpenNameEachOfTheirSwitches() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802740001", "secret12")));
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.id_more_mark).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(more).getNextStartedActivity()).setup().get();
        // the address book's switch turns on under a finger, and on the reopened screen a finger asks to turn it off
        StandIn.touch(settings.findViewById(R.id.system_contact_switcher));
        String addressBook = PrinofenConfig.UserShareStore.getString("IS_SYSTEM_CONTACT_OPENED" + Account2.getUserId(), "0");
        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
        StandIn.touch(reopened.findViewById(R.id.system_contact_switcher));
        assertTrue("1".equals(addressBook) && StandIn.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                reopened.getString(R.string.address_close_tip)));
        settings.findViewById(R.id.nmnofity).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(NmNotifyActivity.class.getName(), opened.getComponent().getClassName());
        NmNotifyActivity notices = Robolectric.buildActivity(NmNotifyActivity.class, opened).setup().get();
        assertEquals("Alert sound", wordBefore(notices, R.id.switch_voice_notify));
        assertEquals("Vibrate", wordBefore(notices, R.id.switch_vibrator_notify));
        assertEquals("Public account message alerts", wordBefore(notices, R.id.switch_publicmessage));
        // each switch stands in one row with its word, at its right
        View sound = notices.findViewById(R.id.switch_voice_notify);
        View word = ((ViewGroup) sound.getParent()).getChildAt(0);
        assertTrue(word.getRight() <= sound.getLeft() && sound.getTop() < word.getBottom() && word.getTop() < sound.getBottom());
        // and leaves the screen's right edge the margin that its word leaves at the left
        assertEquals(word.getLeft() + word.getPaddingLeft(), ((View) sound.getParent()).getWidth() - sound.getRight());
        // the switch looks different on and off
        Bitmap on = drawn(sound);
        sound.performClick();
        assertFalse(on.sameAs(drawn(sound)));

        // its "push message alerts" row opens the two switches of push messages
        notices.findViewById(R.id.settingreceivenotify).performClick();
        ReceivePushNotifyActivity push = Robolectric.buildActivity(ReceivePushNotifyActivity.class,
                shadowOf(notices).getNextStartedActivity()).setup().get();
        assertEquals("Push message alerts", wordBefore(push, R.id.switch_is_receive_push));
        assertEquals("Show message details in alerts", wordBefore(push, R.id.display_push_notify));
    }

    @Test
    public void aGroupsMessageChoiceLeftWithCancelIsNotSentOnTheNextOk() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802740021", "secret12")));
        ContentValues group = new ContentValues();
        group.put("uri", "pg:27402");
        group.put("name", "Kites");
        group.put("group_id", 27402);
        group.put("identity", "3");
        group.put("msg_receive_policy", 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ProviderUris.pgGroupUri, group);
        NmNotifyActivity notices = Robolectric.buildActivity(NmNotifyActivity.class).setup().get();
        notices.findViewById(R.id.groupmessagesetting).performClick();
        Activity groups = Robolectric.buildActivity(PGroupMessageSettingActivity.class,
                shadowOf(notices).getNextStartedActivity()).setup().get();
        View kites = ((ViewGroup) groups.findViewById(R.id.default_group_list)).getChildAt(0);
        // "block" is picked and the dialog cancelled; reopened, it shows the group's own choice, and OK sends nothing
        kites.performClick();
        ListView ways = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_middle);
        ways.performItemClick(ways.getAdapter().getView(2, null, ways), 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_left).performClick();
        kites.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        for (Intent asked : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            assertFalse("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_UPDATE_PERSONALINFO".equals(asked.getAction()));
        }
    }
}
