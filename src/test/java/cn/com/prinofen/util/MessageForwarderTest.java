package cn.com.prinofen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.prinofen.StandIn;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.activity.ConversationActivity;
import cn.com.prinofen.activity.SelectContactsExpandActivity;
import cn.com.prinofen.dialog.AlertDialogF;

@RunWith(RobolectricTestRunner.class)
public class MessageForwarderTest {

    @Test
    public void aContactCardIsForwardedFromTheConfirmDialog() {
        BaseActivity host = Robolectric.buildActivity(SelectContactsExpandActivity.class, new Intent()).setup().get();
        String card = MessageObjectUtil.buildObjectWithAttrs("OBVALIN_CARD", null, null, "Ann", null, null, null,
                "Ann", "", null, "sip:5@prinofen", null, "13900000005", null, null);
        new MessageForwarder(host).showForwardDialog("5", "sip:5@prinofen", "Ann", card, false);
        AlertDialogF dialog = (AlertDialogF) ShadowDialog.getLatestDialog();
        assertTrue(StandIn.shows(dialog.getWindow().getDecorView(), "Forward"));
        StandIn.touch(dialog.getmButtonRight());
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("5", opened.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
        assertTrue(host.isFinishing());
    }
}
