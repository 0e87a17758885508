package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.App;
import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.logic.AccountLogic;

/** Feedback sent from its screen to the stand-in's feedback address. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    /** Each case signs in from a fresh install: no account is left signed in before or after it. */
    @Before
    @After
    public void signedOut() {
        App.getInstance().startPrinofenService(new Intent(AccountLogic.ACTION_LOGOUT));
        StandIn.pump();
    }

    @Test
    public void feedbackIsSentAndAcknowledged() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802700017", "secret12")));
        final Activity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        StandIn.pump();
        // one box to write in: the other version's box and buttons in the layout stay hidden
        assertFalse(screen.findViewById(R.id.feedback_edit).isShown() || screen.findViewById(R.id.OK).isShown());
        sends(screen, "The map button does nothing");
    }

    @Test
    public void aFeedbackScreenStillSendsAfterAnotherOneCloses() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802700017", "secret12")));
        Activity first = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        Robolectric.buildActivity(FeedBackActivity.class).setup().destroy();
        StandIn.pump();
        sends(first, "Sent from the screen left open");
    }

    private static void sends(final Activity screen, String text) throws Exception {
        ((EditText) screen.findViewById(R.id.edittext_id_feedback)).setText(text);
        ((Button) ReflectionHelpers.getField(screen, "mButtonSubmitView")).performClick();

        assertEquals(Boolean.TRUE, StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        }));
        assertEquals(screen.getString(R.string.activity_feedback_successful_toast), ShadowToast.getTextOfLatestToast());
    }
}
