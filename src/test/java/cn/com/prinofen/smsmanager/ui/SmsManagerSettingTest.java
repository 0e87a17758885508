package cn.com.prinofen.smsmanager.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.view.PrinofenSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SmsManagerSettingTest {

    /** Touches the button of the turn-off question that the switch asked. */
    private static void answer(int button) {
        Dialog question = ShadowDialog.getLatestDialog();
        StandIn.touch(question.findViewById(button));
    }

    @Test
    public void aTurnOffThatIsNotConfirmedKeepsTheSettingsAsTheyWere() {
        SmsManagerSetting screen = Robolectric.buildActivity(SmsManagerSetting.class).setup().get();
        PrinofenSwitch manager = (PrinofenSwitch) screen.findViewById(R.id.switch_smsmanager);
        PrinofenSwitch popup = (PrinofenSwitch) screen.findViewById(R.id.switch_smsdialog);
        // the pop-up alert is turned off and confirmed
        StandIn.touch(popup);
        answer(R.id.button_right);
        assertTrue(PrinofenConfig.UserShareStore.getBoolean3("smsdialog_close", false));
        // turning the manager off is cancelled: it stays on, and the pop-up alert stays off
        StandIn.touch(manager);
        answer(R.id.button_left);
        assertTrue(manager.isChecked());
        assertFalse(PrinofenConfig.UserShareStore.getBoolean3("smsmanger_close", false));
        assertTrue(PrinofenConfig.UserShareStore.getBoolean3("smsdialog_close", false));
        // the pop-up alert is turned on again, and its turn-off is left with the back key
        StandIn.touch(popup);
        StandIn.touch(popup);
        ShadowDialog.getLatestDialog().onBackPressed();
        StandIn.pump();
        assertTrue(popup.isChecked());
        assertFalse(PrinofenConfig.UserShareStore.getBoolean3("smsdialog_close", false));
    }
}
