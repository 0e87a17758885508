package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.store.ProviderUris;

/** Public platforms against the server stand-in, which holds those of its data file (platforms.xml). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the title buttons' pictures are drawn
public class PublicPlatformTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Whether a row of the list shows the text. */
    public static boolean lists(AbsListView list, String text) {
        ArrayList<View> found = new ArrayList<View>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            list.getAdapter().getView(i, null, list).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return !found.isEmpty();
    }

    private String sendStatus(String target, String content) {
        Cursor c = app.getContentResolver().query(ProviderUris.messageUri, new String[] { "send_status" },
                "target=? AND content=?", new String[] { target, content }, null);
        try {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** The button on the right of a platform chat's title, which opens the info of whom it talks with. */
    private static View titleButton(Activity chat) {
        return ((ViewGroup) chat.findViewById(R.id.linearlayout_right)).getChildAt(0);
    }

    /** Whether the picture of a title-bar button holds more than one colour, as a word on its fill does. */
    private static boolean worded(View button) {
        return StandIn.carriesAWord(((BitmapDrawable) ((ImageView) button).getDrawable()).getBitmap());
    }

    @Test
    public void aPlatformFoundBySearchIsFollowedGreetsAndTakesAMessage() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802200021", "secret22")));
        SearchPublicPlatformActivity search = Robolectric.buildActivity(SearchPublicPlatformActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edittext_public_platform_search)).setText("daily");
        search.findViewById(R.id.imageview_public_platform_search).performClick();
        ListView found = (ListView) search.findViewById(R.id.listview_public_platform);
        assertTrue(StandIn.await(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0));
        // the search button says so, and a found platform's introduction follows its picture with no blank band
        assertTrue(worded(search.findViewById(R.id.imageview_public_platform_search)));
        ShadowLooper.idleMainLooper();
        View row = found.getChildAt(0);
        assertEquals(row.findViewById(R.id.contactImageView).getBottom(), row.findViewById(R.id.textview_contact_introduce).getTop());
        found.performItemClick(null, 0, 0);

        PublicPlatformContactInfoActivity card = Robolectric.buildActivity(PublicPlatformContactInfoActivity.class,
                StandIn.started(search, PublicPlatformContactInfoActivity.class)).setup().get();
        StandIn.pump();
        card.findViewById(R.id.button_public_platform_info_action_attention).performClick();
        Intent opened = StandIn.await(() -> StandIn.started(card, PublicPlatformConversationActivity.class));
        assertNotNull(opened);
        String target = opened.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET");

        PublicPlatformConversationActivity conversation = Robolectric.buildActivity(
                PublicPlatformConversationActivity.class, opened).setup().get();
        // the platform greets a new follower
        assertTrue(StandIn.await(() -> PersonalGroupTest.shows(conversation, "Thank you for following Daily News")));
        // a received message is readable: its bubble's fill stands out from its text (WCAG's 4.5:1)
        ListView rows = (ListView) conversation.findViewById(R.id.conversation_listview);
        ArrayList<View> greeting = new ArrayList<View>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            rows.getAdapter().getView(i, null, rows).findViewsWithText(greeting, "Thank you for following", View.FIND_VIEWS_WITH_TEXT);
        }
        TextView text = (TextView) greeting.get(0);
        float fill = Color.luminance(((GradientDrawable) text.getBackground().getCurrent()).getColor().getDefaultColor());
        float ink = Color.luminance(text.getCurrentTextColor());
        assertTrue((Math.max(fill, ink) + 0.05) / (Math.min(fill, ink) + 0.05) >= 4.5);
        ((EditText) conversation.findViewById(R.id.conversation_edittext_content)).setText("when is the evening edition?");
        conversation.findViewById(R.id.conversation_button_send).performClick();
        assertEquals("1", StandIn.await(() -> "1".equals(sendStatus(target, "when is the evening edition?")) ? "1" : null));
        assertTrue(StandIn.await(() -> PersonalGroupTest.shows(conversation, "when is the evening edition?")));
        // the button that opens the platform's info says so
        assertTrue(worded(titleButton(conversation)));
        titleButton(conversation).performClick();
        assertNotNull(StandIn.started(conversation, PublicPlatformContactInfoActivity.class));
        PersonalGroupTest.forget(app, target);
    }

    /** The system account's info, opened from Settings > system services once the sign-in listed it. */
    private SysInfoActivity systemAccount() throws Exception {
        SystemServiceActivity services = StandIn.await(() -> {
            SystemServiceActivity shown = Robolectric.buildActivity(SystemServiceActivity.class).setup().get();
            return lists((ListView) shown.findViewById(R.id.system_service_list), "System Info") ? shown : null;
        });
        // titled as the row that opens it
        assertTrue(StandIn.shows(services.getWindow().getDecorView(), "System service accounts"));
        // the row's switch leaves the screen's right edge the margin that the name leaves at the left
        ShadowLooper.idleMainLooper();
        ViewGroup row = (ViewGroup) ((ListView) services.findViewById(R.id.system_service_list)).getChildAt(0);
        View name = row.findViewById(R.id.textview_public_platform_separator);
        int margin = row.getWidth() - row.findViewById(R.id.switch_public_platform_info_notify).getRight();
        assertTrue(margin > 0 && margin == name.getLeft() + name.getPaddingLeft());
        ((ListView) services.findViewById(R.id.system_service_list)).performItemClick(null, 0, 0);
        return Robolectric.buildActivity(SysInfoActivity.class, StandIn.started(services, SysInfoActivity.class))
                .setup().get();
    }

    @Test
    public void theSystemAccountsChatListsTheMessagesOfTheStandInsDataFile() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13805100031", "secret51")));
        // the main screen's conversation list asks, once signed in, for what waited
        Robolectric.buildActivity(ConversationListActivity.class).setup();
        SysInfoActivity info = systemAccount();
        info.findViewById(R.id.button_public_platform_system_info_message).performClick();
        PublicPlatformConversationActivity chat = Robolectric.buildActivity(PublicPlatformConversationActivity.class,
                StandIn.started(info, PublicPlatformConversationActivity.class)).setup().get();
        // both messages of system-messages.xml, the later one pulled after the first
        assertTrue(StandIn.await(() -> PersonalGroupTest.shows(chat, "Welcome! Your account is ready to use.")
                && PersonalGroupTest.shows(chat, "Group chats can now have admins who help the owner.")));
        titleButton(chat).performClick();
        assertNotNull(StandIn.started(chat, SysInfoActivity.class));
    }

    @Test
    public void thePushesOfTheSystemAccountTurnedOffStayOffAtTheNextSignIn() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13805100032", "secret51")));
        SysInfoActivity info = systemAccount();
        assertEquals(View.VISIBLE, info.findViewById(R.id.button_public_platform_info_cancel_attention).getVisibility());
        info.findViewById(R.id.button_public_platform_info_cancel_attention).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        assertTrue(StandIn.await(() -> info.findViewById(R.id.button_public_platform_info_action_attention)
                .getVisibility() == View.VISIBLE));

        // a fresh install signs in again: the list that the stand-in gives holds the switch
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13805100032", "secret51")));
        SysInfoActivity again = systemAccount();
        assertEquals(View.VISIBLE, again.findViewById(R.id.button_public_platform_info_action_attention).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.button_public_platform_info_cancel_attention).getVisibility());
    }

    @Test
    public void thePlatformsScreenRecommendsThePlatformsToFollow() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802200023", "secret22")));
        ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        ((View) ReflectionHelpers.getField(contacts, "mHeaderViewPublicPlatform")).performClick();
        PublicPlatformShowNewActivity platforms = Robolectric.buildActivity(PublicPlatformShowNewActivity.class,
                StandIn.started(contacts, PublicPlatformShowNewActivity.class)).setup().get();
        AbsListView recommended = (AbsListView) platforms.findViewById(R.id.recommend_pubfriend_view);
        assertTrue(StandIn.await(() -> lists(recommended, "Weather Desk")));
        // the button that adds a platform says so
        assertTrue(worded(titleButton(platforms)));
        // a recommended platform's cell ends with its picture: no remove icon, no blank band below
        ShadowLooper.idleMainLooper();
        View cell = ((ViewGroup) recommended).getChildAt(0);
        assertEquals(cell.findViewById(R.id.contactImageView).getBottom(), cell.getHeight());
        // the system accounts, below the recommended ones, are scrolled to, their title right over their grid
        AbsListView system = (AbsListView) platforms.findViewById(R.id.system_service_account_view);
        assertTrue(StandIn.await(() -> lists(system, "System Info")));
        View title = platforms.findViewById(R.id.system_service_account_title);
        title.requestRectangleOnScreen(new Rect(0, 0, title.getWidth(), title.getHeight()), true);
        int[] over = new int[2], grid = new int[2];
        title.getLocationInWindow(over);
        system.getLocationInWindow(grid);
        assertTrue(over[1] + title.getHeight() == grid[1] && grid[1] <= platforms.getWindow().getDecorView().getHeight());
    }

    @Test
    public void aVolumeKeyLeavesAPlatformsInfoOpen() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802200031", "secret22")));
        PublicPlatformContactInfoActivity card = Robolectric.buildActivity(PublicPlatformContactInfoActivity.class,
                new Intent(app, PublicPlatformContactInfoActivity.class)
                        .putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID", "80001"))
                .setup().get();
        card.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(!card.isFinishing());
    }
}
