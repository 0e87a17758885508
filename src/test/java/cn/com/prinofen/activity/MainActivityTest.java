package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.prinofen.R;

/**
 * What the main screen does with the extras that other screens start it with.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static Intent main() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    @Test
    public void theSettingsBackKeyFromTheSmsDialogReturnsToMoreAndTheSmsBackKeyToConversations() {
        MainActivity activity = start(main().putExtra("extra_from_dialog_setting", true));
        assertEquals("MoreActivity", activity.getTabHost().getCurrentTabTag());
        activity.onNewIntent(main().putExtra("extra_from_dialog_content", true));
        assertEquals("ConversationListActivity", activity.getTabHost().getCurrentTabTag());
    }

    @Test
    public void contentSharedToBesideShowsItsPreviewOverTheMainScreen() {
        start(main().putExtra("share_to_beside", true)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT",
                        "name=\"Chess\";desc=\"Play with me\";source=\"Games\";"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Play with me", ((TextView) dialog.findViewById(R.id.tv_gamelink_desc)).getText().toString());
    }
}
