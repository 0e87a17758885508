package com.obvalin.beside.ui.activity.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obvalin.beside.ui.activity.SelectThemeActivity;
import com.obvalin.beside.ui.activity.topic.BesideThemeListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;

/**
 * Posts whose words hold "#title#" make a topic that the compose screen offers and whose posts a
 * tap on it lists; a sign-in posts an expression picked from the stand-in's list.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicAndSignInTest {

    @Before
    public void startBeside() throws Exception {
        NearbyBroadcastTest.startBeside();
    }

    @After
    public void closeScreens() {
        new NearbyBroadcastTest().closeScreens();
    }

    @Test
    public void aTopicIsOfferedWhenComposingAndATapOnItListsItsPosts() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13805050011", "secret12")));
        RelatedPostsTest.post("#harbour# Boats are in");
        RelatedPostsTest.post("#harbour# Ferry runs late");

        MainBroadcastActivity list = NearbyBroadcastTest.broadcasts();
        list.findViewById(R.id.beside_broadcast_quickbar_record_view_id).performClick();
        SendBroadcastActivity send = NearbyBroadcastTest.next(list, SendBroadcastActivity.class);
        send.findViewById(R.id.sendbroadcast_add_topic_id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        final SelectThemeActivity picker = NearbyBroadcastTest.open(SelectThemeActivity.class,
                StandIn.started(send, SelectThemeActivity.class));
        TextView offered = StandIn.await(() -> NearbyBroadcastTest.text(picker.getWindow().getDecorView(), "#harbour#"));
        // under the letter that its words, not its marks, begin with
        assertEquals("H", ((TextView) ((ViewGroup) offered.getParent()).getChildAt(0)).getText().toString());

        // a tap on the topic in a post
        final BroadcastDetailActivity detail = RelatedPostsTest.detail("Boats are in");
        TextView words = NearbyBroadcastTest.text(detail.getWindow().getDecorView(), "Boats are in");
        Spannable text = (Spannable) words.getText();
        int start = text.toString().indexOf("#harbour#");
        Selection.setSelection(text, start, start + "#harbour#".length());
        ClickableSpan[] spans = text.getSpans(start, start + 1, ClickableSpan.class);
        spans[0].onClick(words);
        final BesideThemeListActivity topic = NearbyBroadcastTest.next(detail, BesideThemeListActivity.class);
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(topic.getWindow().getDecorView(), "Ferry runs late")));
        assertNotNull(NearbyBroadcastTest.text(topic.getWindow().getDecorView(), "Boats are in"));
        // the list scrolls itself in the room above the screen's last row, which stays on screen
        assertTrue(StandIn.await(() -> BroadcastDetailActivityTest.onScreen(StandIn.find(topic.getWindow().getDecorView(), "#harbour# Ferry runs late"))
                && BroadcastDetailActivityTest.onScreen(topic.findViewById(R.id.beside_broadcast_list_sendbroadcast_id))));
    }

    @Test
    public void aSignInPostsThePickedExpression() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13805050012", "secret12")));
        MainBroadcastActivity list = NearbyBroadcastTest.broadcasts();
        list.findViewById(R.id.beside_broadcast_quickbar_signin_view_id).performClick();
        final BroadcastSignInActivity signIn = NearbyBroadcastTest.next(list, BroadcastSignInActivity.class);
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(signIn.getWindow().getDecorView(), "Working")));
        GridView grid = StandIn.await(() -> find(signIn.findViewById(R.id.pull_refresh_grid), GridView.class));
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        SendBroadcastActivity send = NearbyBroadcastTest.next(signIn, SendBroadcastActivity.class);
        ShadowToast.reset();
        ((EditText) send.findViewById(R.id.sendbroadcast_edittext_content_id)).setText("At the office early");
        send.findViewById(R.id.button_send_broadcast_textview).performClick();
        assertTrue(StandIn.await(() -> "动态发布成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));

        // the post shows the expression and its words
        final MainBroadcastActivity posted = NearbyBroadcastTest.broadcasts();
        TextView post = StandIn.await(() -> NearbyBroadcastTest.text(posted.getWindow().getDecorView(), "At the office early"));
        assertNotNull(NearbyBroadcastTest.text((View) post.getParent(), "Working"));
        ((View) post.getParent()).findViewById(R.id.broadcast_user_menu).performClick();
        final BroadcastDetailActivity detail = NearbyBroadcastTest.next(posted, BroadcastDetailActivity.class);
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(detail.getWindow().getDecorView(), "Working")));
    }

    /** The first view of the type at or under root. */
    public static <T> T find(android.view.View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup && !(root instanceof AdapterView)) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
