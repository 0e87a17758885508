package com.obvalin.beside.ui.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.google.gson.JsonObject;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.GroupMemberInfo;
import com.obvalin.beside.chatroom.ui.activity.ChatRoomTest;
import com.obvalin.beside.ui.activity.DescActivity;
import com.obvalin.beside.ui.activity.PrivacyActivity;
import com.obvalin.beside.ui.activity.ShowPhotoImageActivity;
import com.obvalin.beside.ui.activity.broadcast.BroadcastDetailActivity;
import com.obvalin.beside.ui.activity.broadcast.BroadcastDetailActivityTest;
import com.obvalin.beside.ui.activity.broadcast.NearbyBroadcastTest;
import com.obvalin.beside.ui.activity.broadcast.RelatedPostsTest;
import com.obvalin.beside.ui.activity.broadcast.SendBroadcastActivity;
import com.obvalin.beside.ui.activity.broadcast.TopicAndSignInTest;
import com.obvalin.beside.ui.activity.search.BesideSearchFilterActivity;
import com.obvalin.beside.ui.activity.search.BesideSearchGroupActivity;
import com.obvalin.beside.ui.activity.topic.BesideThemeListActivity;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.UIUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.dialog.AlertDialogF;

/**
 * A beside group that a person creates where no group is near: its owner sets its cover, shares a
 * post into it, and its photos list by day; a post synced to another group shows on its home; its
 * owner deletes a member's post; a tap on a group's marker on the map of the groups nearby opens that
 * group.
 */
@RunWith(RobolectricTestRunner.class)
// the crop screen cuts from the screen's drawing, which has pixels in this mode only; each sandbox
// loads the program's native library, which one JVM loads once, so the whole class shares the mode
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BesideGroupTest {

    @Before
    public void startBeside() throws Exception {
        NearbyBroadcastTest.startBeside();
    }

    @After
    public void closeScreens() {
        new NearbyBroadcastTest().closeScreens();
    }

    /** The next screen that the activity started for the action, passing over the others. */
    private static Intent startedFor(Activity from, String action) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (action.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    /**
     * Signs in, creates a group of that name where none is near, and opens its page from the
     * groups nearby, once it knows its owner.
     */
    private static BesideGroupBroadcastListActivity newGroup(String mobile, String groupName) throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn(mobile, "secret12")));
        return newGroup(groupName);
    }

    /** Creates a group of that name where none is near and opens its page, as the signed-in person. */
    private static BesideGroupBroadcastListActivity newGroup(String groupName) throws Exception {
        final BesideSearchGroupActivity nearby = NearbyBroadcastTest.open(BesideSearchGroupActivity.class, null);
        final View create = nearby.findViewById(R.id.beside_activity_group_no_data_btn);
        assertTrue(StandIn.await(() -> create.getVisibility() == View.VISIBLE));
        create.performClick();
        DescActivity name = NearbyBroadcastTest.next(nearby, DescActivity.class);
        ((EditText) name.findViewById(R.id.edit_desc)).setText(groupName);
        name.findViewById(R.id.button_send_broadcast_id).performClick();
        assertTrue(name.isFinishing());
        shadowOf(nearby).receiveResult(name.getIntent(), Activity.RESULT_OK, shadowOf(name).getResultIntent());
        assertTrue(StandIn.await(() -> ShadowToast.showedToast("The group " + groupName + " is created")));

        // the group is near now: its page opens from the groups nearby
        final BesideSearchGroupActivity again = NearbyBroadcastTest.open(BesideSearchGroupActivity.class, null);
        View row = StandIn.await(() -> NearbyBroadcastTest.text(again.getWindow().getDecorView(), groupName));
        while (row.findViewById(R.id.item_besideperson_portrait_right_view_id) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_besideperson_portrait_right_view_id).performClick();
        Intent open = startedFor(again, "com.prinofen.beside.group.broadcast.list");
        final BesideGroupBroadcastListActivity group = NearbyBroadcastTest.open(BesideGroupBroadcastListActivity.class,
                open.setClass(RuntimeEnvironment.getApplication(), BesideGroupBroadcastListActivity.class));
        // the group's detail names its creator its owner
        assertTrue(StandIn.await(() -> ReflectionHelpers.<Integer>getField(group, "mIdentity") == 1));
        return group;
    }

    @Test
    public void aCreatedGroupTakesACoverAndASharedPostAndListsItsPhotosByDay() throws Exception {
        final BesideGroupBroadcastListActivity group = newGroup("13805050021", "Harbour Rowers");

        // the owner picks a cover from the album
        final ImageView cover = (ImageView) group.findViewById(R.id.beside_dynamic_list_user_cover_id);
        cover.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.beside_dialog_popupmenu_group_select_album_id).performClick();
        shadowOf(group).receiveResult(startedFor(group, Intent.ACTION_PICK), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(ChatRoomTest.photo(group, "rowers.jpg"))));
        Intent crop = StandIn.started(group, ShowPhotoImageActivity.class);
        shadowOf(group).receiveResult(crop, Activity.RESULT_OK, ChatRoomTest.cut(crop));
        assertTrue(StandIn.await(() -> cover.getDrawable() instanceof BitmapDrawable));

        // a post shared into the group
        RelatedPostsTest.post("Regatta on Saturday");
        BroadcastDetailActivity detail = RelatedPostsTest.detail("Regatta on Saturday");
        detail.findViewById(R.id.beside_item_broadcast_share_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.beside_share_group_message).performClick();
        final GroupListActivity groups = NearbyBroadcastTest.open(GroupListActivity.class,
                StandIn.started(detail, GroupListActivity.class));
        final ListView rows = (ListView) groups.findViewById(android.R.id.list);
        assertTrue(StandIn.await(() -> rows.getCount() == 1));
        ShadowToast.reset();
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertTrue(StandIn.await(() -> ShadowToast.showedToast("分享成功")));

        // its photos, by day
        group.findViewById(R.id.beside_group_dynamic_list_group_photo_id).performClick();
        final BesideGroupPhotosActivity photos = NearbyBroadcastTest.open(BesideGroupPhotosActivity.class,
                StandIn.started(group, BesideGroupPhotosActivity.class));
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        final String day = UIUtils.formatMillisecondToDate(today.getTimeInMillis(), photos).toString();
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(photos.getWindow().getDecorView(), day)));
    }

    @Test
    public void aGroupsTopicIsListedPutOnTopAndListsItsPosts() throws Exception {
        // at a place of its own, away from the other tests' groups
        NearbyBroadcastTest.at(116.597, 39.909);
        final BesideGroupBroadcastListActivity group = newGroup("13805050022", "Tide Watchers");
        group.findViewById(R.id.beside_view_title_right_id).performClick();
        SendBroadcastActivity send = NearbyBroadcastTest.open(SendBroadcastActivity.class,
                StandIn.started(group, SendBroadcastActivity.class));
        ((EditText) send.findViewById(R.id.sendbroadcast_edittext_content_id)).setText("#tides# High at noon");
        send.findViewById(R.id.button_send_broadcast_textview).performClick();
        assertTrue(StandIn.await(() -> "动态发布成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));

        group.findViewById(R.id.beside_group_dynamic_list_group_topic_id).performClick();
        final GroupThemeActivity topics = NearbyBroadcastTest.open(GroupThemeActivity.class,
                StandIn.started(group, GroupThemeActivity.class));
        final ListView rows = StandIn.await(() -> {
            ListView list = TopicAndSignInTest.find(topics.findViewById(R.id.gourp_theme_listview), ListView.class);
            return NearbyBroadcastTest.text(list, "tides") != null ? list : null;
        });
        topics.findViewById(R.id.group_theme_admin_btn).performClick();
        View row = NearbyBroadcastTest.text(rows, "tides");
        while (row.findViewById(R.id.group_topic_select_btn) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.group_topic_select_btn).performClick();
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(rows, "取消置顶")));

        View topic = NearbyBroadcastTest.text(rows, "tides");
        int at = rows.getHeaderViewsCount();
        while (!"tides".equals(String.valueOf(((android.widget.TextView) rows.getAdapter().getView(at, null, rows)
                .findViewById(R.id.group_topic_title_text)).getText()).replace("#", ""))) {
            at++;
        }
        // the topic's date, as the screen shows it
        assertTrue(String.valueOf(((android.widget.TextView) rows.getAdapter().getView(at, null, rows)
                .findViewById(R.id.group_topic_date_text)).getText()).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        rows.performItemClick(topic, at, 0);
        final BesideThemeListActivity posts = NearbyBroadcastTest.next(topics, BesideThemeListActivity.class);
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(posts.getWindow().getDecorView(), "High at noon")));
    }

    @Test
    public void aPostSyncedToAnotherGroupShowsOnItsHome() throws Exception {
        NearbyBroadcastTest.at(116.797, 39.909);
        BesideGroupBroadcastListActivity other = newGroup("13805050023", "Kelp Divers");
        NearbyBroadcastTest.at(116.997, 39.909);
        BesideGroupBroadcastListActivity group = newGroup("Reef Divers");
        group.findViewById(R.id.beside_view_title_right_id).performClick();
        SendBroadcastActivity send = NearbyBroadcastTest.open(SendBroadcastActivity.class,
                StandIn.started(group, SendBroadcastActivity.class));
        ((EditText) send.findViewById(R.id.sendbroadcast_edittext_content_id)).setText("Night dive at eight");

        // the compose screen's privacy: synced to the other group
        send.findViewById(R.id.privacy_rl).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PrivacyActivity privacy = NearbyBroadcastTest.open(PrivacyActivity.class, StandIn.started(send, PrivacyActivity.class));
        privacy.findViewById(R.id.privacy_sync_groups).performClick();
        final ListView groups = (ListView) privacy.findViewById(R.id.privacy_sync_groups_listview);
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(groups, "Kelp Divers")));
        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        privacy.findViewById(R.id.button_complete_id).performClick();
        shadowOf(send).receiveResult(privacy.getIntent(), Activity.RESULT_OK, shadowOf(privacy).getResultIntent());
        ShadowToast.reset();
        send.findViewById(R.id.button_send_broadcast_textview).performClick();
        assertTrue(StandIn.await(() -> "动态发布成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));

        final BesideGroupBroadcastListActivity home = NearbyBroadcastTest.open(BesideGroupBroadcastListActivity.class,
                other.getIntent());
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(home.getWindow().getDecorView(), "Night dive at eight")));
        // laid out on the screen below the group's head row
        assertTrue(StandIn.await(() -> BroadcastDetailActivityTest.onScreen(StandIn.find(home.getWindow().getDecorView(), "Night dive at eight"))));
    }

    @Test
    public void theOwnerDeletesAMembersPostFromItsDetails() throws Exception {
        NearbyBroadcastTest.at(117.597, 39.909);
        StandIn.Peer member = new StandIn.Peer("13805050026", "secret12");
        BesideGroupBroadcastListActivity group = newGroup("13805050025", "Pier Anglers");
        stubserver.Account owner = StandIn.server().accountOf("13805050025");
        // a member posts in the group
        NearbyBroadcastTest.onDevice(member.account);
        group.findViewById(R.id.beside_view_title_right_id).performClick();
        SendBroadcastActivity send = NearbyBroadcastTest.open(SendBroadcastActivity.class,
                StandIn.started(group, SendBroadcastActivity.class));
        ((EditText) send.findViewById(R.id.sendbroadcast_edittext_content_id)).setText("Mackerel off the pier");
        send.findViewById(R.id.button_send_broadcast_textview).performClick();
        assertTrue(StandIn.await(() -> "动态发布成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));

        // its owner, known as such, deletes the post from its details
        NearbyBroadcastTest.onDevice(owner);
        final BesideGroupBroadcastListActivity home = NearbyBroadcastTest.open(BesideGroupBroadcastListActivity.class,
                group.getIntent());
        final ListView rows = ((CustomListView) home.findViewById(R.id.listview_broadcast)).getRefreshableView();
        View post = StandIn.await(() -> {
            for (int i = 0; ReflectionHelpers.<Integer>getField(home, "mIdentity") == 1 && i < rows.getAdapter().getCount(); i++) {
                View row = rows.getAdapter().getView(i, null, rows);
                if (NearbyBroadcastTest.text(row, "Mackerel off the pier") != null) {
                    return row;
                }
            }
            return null;
        });
        rows.performItemClick(post, 0, 0);
        BroadcastDetailActivity detail = NearbyBroadcastTest.next(home, BroadcastDetailActivity.class);
        detail.findViewById(R.id.beside_view_title_right_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.beside_dialog_popupmenu_broadcast_menu_del_id).performClick();
        ((AlertDialogF) ShadowDialog.getLatestDialog()).getmButtonRight().performClick();
        // the server no longer holds the post
        final Map<Long, Object> posts = ReflectionHelpers.getField(ReflectionHelpers.getField(StandIn.server().beside,
                "broadcasts"), "broadcasts");
        assertTrue(StandIn.await(() -> !posts.values().stream().anyMatch(kept -> ReflectionHelpers
                .<JsonObject>getField(kept, "fields").toString().contains("Mackerel off the pier"))));
    }

    @Test
    public void aGroupsHomeOpenedByItsAddressAloneNamesItAndItsPortraitWaitsForItsInfo() throws Exception {
        NearbyBroadcastTest.at(117.597, 39.909);
        String uri = newGroup("13805050025", "Salt Marsh Walkers").getIntent().getStringExtra("send_broadcast_group_uri");
        // as a post's link to its group opens it: the group's address alone
        final GroupMainPageActivity home = NearbyBroadcastTest.open(GroupMainPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupMainPageActivity.class).putExtra("send_broadcast_group_uri", uri));
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(home.getWindow().getDecorView(), "Salt Marsh Walkers")));

        // a group whose info has not come: a tap on its portrait opens nothing yet
        GroupMainPageActivity gone = NearbyBroadcastTest.open(GroupMainPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupMainPageActivity.class).putExtra("send_broadcast_group_uri", uri + "0"));
        // (what the page started as it opened is passed over)
        startedFor(gone, "none");
        StandIn.touch(gone.findViewById(R.id.beside_dynamic_list_group_portrait_id));
        assertNull(shadowOf(gone).getNextStartedActivity());
    }

    @Test
    public void aTapOnAGroupsMarkerOnTheMapOpensThatGroup() throws Exception {
        NearbyBroadcastTest.at(117.397, 39.909);
        BesideGroupBroadcastListActivity created = newGroup("13805050024", "Lighthouse Keepers");
        BesideSearchGroupActivity nearby = NearbyBroadcastTest.open(BesideSearchGroupActivity.class, null);
        // with the group listed, the switch to the map stays on screen below the list
        final View groups = nearby.findViewById(R.id.beside_activity_searchgroup_listview_id);
        assertTrue(StandIn.await(() -> NearbyBroadcastTest.text(groups, "Lighthouse Keepers") != null
                && BroadcastDetailActivityTest.onScreen(nearby.findViewById(R.id.beside_search_group_turn_type_btn))));
        // the title's item shows its picture with the list, and opens the filter
        ImageView filter = (ImageView) nearby.findViewById(R.id.beside_view_title_right_item_id);
        assertTrue(BroadcastDetailActivityTest.onScreen(filter) && filter.getDrawable() != null);
        nearby.findViewById(R.id.beside_view_title_right_id).performClick();
        assertNotNull(StandIn.started(nearby, BesideSearchFilterActivity.class));
        nearby.findViewById(R.id.beside_search_group_turn_type_btn).performClick();
        MapView map = (MapView) nearby.findViewById(R.id.beside_searchgroup_baiduMapView);
        final List<Overlay> markers = ReflectionHelpers.getField(map.getMap(), "overlays");
        assertTrue(StandIn.await(() -> !markers.isEmpty()));

        NearbyBroadcastTest.tap(map, map.getMap().getProjection().toScreenLocation(((Marker) markers.get(0)).getPosition()));
        Intent open = startedFor(nearby, "com.prinofen.beside.group.broadcast.list");
        assertNotNull(open);
        assertEquals(created.getIntent().getStringExtra("send_broadcast_group_uri"), open.getStringExtra("send_broadcast_group_uri"));
    }

    @Test
    public void aGroupsMemberListReusesAMembersRowForTheNext() throws Exception {
        ArrayList<GroupMemberInfo> members = new ArrayList<GroupMemberInfo>();
        for (String name : new String[] {"Ada", "Ben"}) {
            GroupMemberInfo member = new GroupMemberInfo();
            member.nickname = name;
            member.userid = 7 + members.size();
            members.add(member);
        }
        GroupMemberListActivity list = NearbyBroadcastTest.open(GroupMemberListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupMemberListActivity.class)
                        .putExtra(GroupDetailInfoActivity.GROUP_MEMBER_DATA, members));
        ListView rows = (ListView) list.findViewById(R.id.group_member_listview);
        // as a scroll does, the first member's row is handed back for the second
        View row = rows.getAdapter().getView(1, rows.getAdapter().getView(0, null, rows), rows);
        assertEquals("Ben", ((TextView) row.findViewById(R.id.group_member_name)).getText().toString());
        // a tap on the row opens the member by the id that it carries
        assertEquals(8L, row.getTag());
    }

    @Test
    public void postsScreensClosedLeaveNoListenerWithTheEngine() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13805050631", "secret12")));
        ActivityController<GroupBroadcastListActivity> screen = Robolectric.buildActivity(GroupBroadcastListActivity.class).setup();
        Map<Class<?>, Set<?>> listeners = ReflectionHelpers.getField(
                BesideEngine.getEngine(RuntimeEnvironment.getApplication()), "mListeners");
        Object posts = ReflectionHelpers.getField(screen.get().getSupportFragmentManager()
                .findFragmentByTag("group_broadcast_fragment"), "mDataListener");
        assertTrue(listeners.get(BroadCastNews.class).contains(posts));
        screen.pause().stop().destroy();
        assertFalse(listeners.get(BroadCastNews.class).contains(posts));

        // a group's own posts page lets go of its listener the same way
        ActivityController<BesideGroupBroadcastListActivity> group = Robolectric.buildActivity(BesideGroupBroadcastListActivity.class).setup();
        Object groupPosts = ReflectionHelpers.getField(group.get(), "mDataListener");
        assertTrue(listeners.get(BroadCastNews.class).contains(groupPosts));
        group.pause().stop().destroy();
        assertFalse(listeners.get(BroadCastNews.class).contains(groupPosts));
    }
}
