package com.obvalin.beside.ui.activity.broadcast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvalin.beside.ui.activity.BesideNotificationActivity;
import com.obvalin.beside.ui.activity.group.GroupListActivity;
import com.obvalin.beside.ui.activity.personal.PersonalPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import stubserver.Account;

/**
 * What others do with a person's post reaches the person's bell; a post and a comment are
 * reported from their menus, a post once, by the title's button or the send button under the words;
 * a person's page is shared as a post that others see.
 */
@RunWith(RobolectricTestRunner.class)
public class RelatedPostsTest {

    @Before
    public void startBeside() throws Exception {
        NearbyBroadcastTest.startBeside();
    }

    @After
    public void closeScreens() {
        new NearbyBroadcastTest().closeScreens();
    }

    /** Makes the two each other's contacts, who see each other's posts. */
    static void befriend(Account one, Account other) {
        one.buddies.put(other.userId, other.nickname);
        other.buddies.put(one.userId, one.nickname);
    }

    /** Posts the words from the broadcasts' screen. */
    public static void post(String words) throws Exception {
        ShadowToast.reset();
        MainBroadcastActivity list = NearbyBroadcastTest.broadcasts();
        list.findViewById(R.id.beside_broadcast_quickbar_record_view_id).performClick();
        SendBroadcastActivity send = NearbyBroadcastTest.next(list, SendBroadcastActivity.class);
        ((EditText) send.findViewById(R.id.sendbroadcast_edittext_content_id)).setText(words);
        send.findViewById(R.id.button_send_broadcast_textview).performClick();
        assertTrue(StandIn.await(() -> "动态发布成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
    }

    /** Opens the post that holds the words from the broadcasts' screen. */
    public static BroadcastDetailActivity detail(String words) throws Exception {
        final MainBroadcastActivity list = NearbyBroadcastTest.broadcasts();
        TextView post = StandIn.await(() -> NearbyBroadcastTest.text(list.getWindow().getDecorView(), words));
        assertNotNull(post);
        ((View) post.getParent()).findViewById(R.id.broadcast_user_menu).performClick();
        final BroadcastDetailActivity detail = NearbyBroadcastTest.next(list, BroadcastDetailActivity.class);
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(detail.getWindow().getDecorView(), words)));
        return detail;
    }

    /** Comments on the open post. */
    private static void comment(BroadcastDetailActivity detail, String words) throws Exception {
        ShadowToast.reset();
        ((EditText) detail.findViewById(R.id.beside_dialog_comment_edittext_id)).setText(words);
        detail.findViewById(R.id.beside_dialog_comment_imageview_id).performClick();
        final String sent = detail.getString(R.string.toast_comment_send_success);
        assertTrue(StandIn.await(() -> ShadowToast.showedToast(sent)));
    }

    /** Reports, on the report screen that the menu opened, the item for ads. */
    private static void report(Activity from) throws Exception {
        ShadowToast.reset();
        ReportBroadcastActivity report = NearbyBroadcastTest.next(from, ReportBroadcastActivity.class);
        report.findViewById(R.id.beside_report_reason_ads_id).performClick();
        report.findViewById(R.id.title_button).performClick();
        final String reported = report.getString(R.string.report_broacast_success);
        assertTrue(StandIn.await(() -> ShadowToast.showedToast(reported)));
    }

    @Test
    public void theBellListsTheCommentsAndPraisesOnMyPost() throws Exception {
        StandIn.Peer b = new StandIn.Peer("13805050002", "secret12");
        Account a = StandIn.server().accountOf("13805050001");
        befriend(a, b.account);
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13805050001", "secret12")));
        post("Lanterns on the quay");

        NearbyBroadcastTest.onDevice(b.account);
        BroadcastDetailActivity seen = detail("Lanterns on the quay");
        seen.findViewById(R.id.beside_item_broadcast_zan_btn).performClick();
        comment(seen, "Lovely evening");
        // the praise, a request of its own, is kept by the server once its answer toasts
        final String praised = seen.getString(R.string.operation_successed);
        assertTrue(StandIn.await(() -> ShadowToast.showedToast(praised)));
        // the group picker taps no title item and shows none
        seen.findViewById(R.id.beside_item_broadcast_share_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.beside_share_group_message).performClick();
        GroupListActivity groups = NearbyBroadcastTest.open(GroupListActivity.class, StandIn.started(seen, GroupListActivity.class));
        assertFalse(BroadcastDetailActivityTest.onScreen(groups.findViewById(R.id.beside_view_title_right_item_id)));

        NearbyBroadcastTest.onDevice(a);
        MainBroadcastActivity mine = NearbyBroadcastTest.broadcasts();
        mine.findViewById(R.id.beside_view_title_right_id).performClick();
        final BesideNotificationActivity bell = NearbyBroadcastTest.next(mine, BesideNotificationActivity.class);
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(bell.getWindow().getDecorView(), "Lovely evening")));
        assertNotNull(NearbyBroadcastTest.text(bell.getWindow().getDecorView(), "liked your post"));
        assertNotNull(NearbyBroadcastTest.text(bell.getWindow().getDecorView(), b.account.nickname));
    }

    @Test
    public void aPostAndACommentAreReportedFromTheirMenus() throws Exception {
        StandIn.Peer b = new StandIn.Peer("13805050004", "secret12");
        befriend(StandIn.server().accountOf("13805050003"), b.account);
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13805050003", "secret12")));
        post("Cheap watches here");
        comment(detail("Cheap watches here"), "Call me for more");

        NearbyBroadcastTest.onDevice(b.account);
        final BroadcastDetailActivity detail = detail("Cheap watches here");
        detail.findViewById(R.id.beside_view_title_right_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.broadcast_detail_popmenu_report_id).performClick();
        report(detail);
        // a second report of the post is refused
        detail.findViewById(R.id.beside_view_title_right_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.broadcast_detail_popmenu_report_id).performClick();
        ReportBroadcastActivity again = NearbyBroadcastTest.next(detail, ReportBroadcastActivity.class);
        again.findViewById(R.id.beside_report_reason_ads_id).performClick();
        again.findViewById(R.id.title_button).performClick();
        assertTrue(ShadowToast.showedToast("您已经用同样的原因举报过一次了!"));

        TextView comment = StandIn.await(() -> NearbyBroadcastTest.text(detail.getWindow().getDecorView(), "Call me for more"));
        View row = comment;
        while (row.findViewById(R.id.comment_img_more_id) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.comment_img_more_id).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.broadcast_detail_popmenu_report_id).performClick();
        report(detail);
    }

    @Test
    public void theSendButtonUnderTheWordsReportsThePost() throws Exception {
        StandIn.Peer b = new StandIn.Peer("13813100852", "secret12");
        befriend(StandIn.server().accountOf("13813100851"), b.account);
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13813100851", "secret12")));
        post("Fake tickets for sale");

        NearbyBroadcastTest.onDevice(b.account);
        BroadcastDetailActivity detail = detail("Fake tickets for sale");
        detail.findViewById(R.id.beside_view_title_right_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.broadcast_detail_popmenu_report_id).performClick();
        ShadowToast.reset();
        ReportBroadcastActivity report = NearbyBroadcastTest.next(detail, ReportBroadcastActivity.class);
        ((EditText) report.findViewById(R.id.report_content_edittext)).setText("The tickets are forged");
        StandIn.touch(report.findViewById(R.id.report_send_comment_button_id));
        final String reported = report.getString(R.string.report_broacast_success);
        assertTrue(StandIn.await(() -> ShadowToast.showedToast(reported)));
    }

    @Test
    public void aSharedPageIsAPostThatOthersSee() throws Exception {
        StandIn.Peer b = new StandIn.Peer("13805050006", "secret12");
        StandIn.Peer c = new StandIn.Peer("13805050007", "secret12");
        Account a = StandIn.server().accountOf("13805050005");
        befriend(a, b.account);
        befriend(b.account, c.account);
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13805050005", "secret12")));

        NearbyBroadcastTest.onDevice(b.account);
        final PersonalPageActivity page = NearbyBroadcastTest.open(PersonalPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalPageActivity.class)
                        .putExtra(PersonalPageActivity.EXTRA_USERID, (long) a.userId));
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(page.getWindow().getDecorView(), a.nickname)));
        // the title item of a contact's page, which sets no picture of its own, is there to tap
        assertTrue(BroadcastDetailActivityTest.onScreen(page.findViewById(R.id.beside_view_title_right_item_id)));
        page.findViewById(R.id.beside_view_title_right_item_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.beside_dialog_popupmenu_broadcast_menu_share_id).performClick();
        ShadowToast.reset();
        Dialog share = ShadowDialog.getLatestDialog();
        ((EditText) share.findViewById(R.id.share_comment)).setText("Meet my neighbour");
        share.findViewById(R.id.share_ok).performClick();
        assertTrue(StandIn.await(() -> ShadowToast.showedToast("分享成功")));

        NearbyBroadcastTest.onDevice(c.account);
        final MainBroadcastActivity list = NearbyBroadcastTest.broadcasts();
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(list.getWindow().getDecorView(), "Meet my neighbour")));
    }
}
