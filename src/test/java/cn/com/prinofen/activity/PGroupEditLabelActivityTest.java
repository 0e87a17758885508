package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGEditGroupLabelReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGEditGroupLabelRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupLabelReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupLabelRspArgs;
import cn.com.prinofen.store.ProviderUris;

/**
 * The label screen recommends the labels of the group's category, and the category screen lists the
 * categories, that the navigation's get-grouplabel hands out; its Submit hands the labels to the group
 * being created.
 */
@RunWith(RobolectricTestRunner.class)
public class PGroupEditLabelActivityTest {

    /** The texts of the label chips under the view. */
    private static List<String> chips(ViewGroup shown) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < shown.getChildCount(); i++) {
            texts.add(String.valueOf(((TextView) shown.getChildAt(i).findViewById(R.id.tv_label_child_tvshow)).getText()));
        }
        return texts;
    }

    private static List<String> recommended() {
        // as the group creation screen opens it for a group of the category "运动" (sports)
        PGroupEditLabelActivity labels = Robolectric.buildActivity(PGroupEditLabelActivity.class,
                new Intent().putExtra(PGroupEditLabelActivity.EXTRA_GROUP_CATEGORY, "运动")).setup().get();
        return chips((ViewGroup) labels.findViewById(R.id.ffl_label_recommend));
    }

    @Test
    public void theCategorysLabelsAreRecommendedOnceTheScreenFetchedThem() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804400003", "secret44")));
        // the process keeps the labels that an earlier test's label screen fetched
        ((cn.com.prinofen.util.category.SharedPrefRecommendTagSource) cn.com.prinofen.util.category.RecommendTagSourceHolder
                .getInstance()).clearCache();
        assertEquals(0, recommended().size());
        assertNotNull(StandIn.await(() -> RuntimeEnvironment.getApplication()
                .getSharedPreferences("recommend_tag", Context.MODE_PRIVATE).getString("recommend_tag", null)));
        assertEquals(Arrays.asList("Football", "Running", "Chess", "Cycling"), recommended());
        // and the group creation's category screen lists the categories
        ListView categories = (ListView) Robolectric.buildActivity(PGroupSortActivity.class).setup().get()
                .findViewById(R.id.lv_groups_sort);
        assertEquals(23, categories.getAdapter().getCount());
        // and Find group, whose category tab names the program's own categories by the stored ids
        PGroupSearchListActivity find = Robolectric.buildActivity(PGroupSearchListActivity.class).setup().get();
        assertTrue(StandIn.shows(find.findViewById(R.id.ll_pgroup_sort), "其他"));
        // whose tiles, on its category tab, have room for the name under the picture
        find.findViewById(R.id.contact_group_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView tile = (TextView) find.findViewById(R.id.tv_pgroup_top_sort);
        assertTrue(tile.isShown() && tile.getCompoundPaddingTop() + tile.getLineHeight()
                + tile.getCompoundPaddingBottom() <= tile.getHeight());
    }

    @Test
    public void aLabelTypedInIsSubmittedToTheGroupBeingCreated() {
        PGroupCreateActivity create = Robolectric.buildActivity(PGroupCreateActivity.class).setup().get();
        create.findViewById(R.id.ll_groups_label).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(create).getNextStartedActivityForResult();
        PGroupEditLabelActivity labels = Robolectric.buildActivity(PGroupEditLabelActivity.class, asked.intent).setup().get();
        ((EditText) labels.findViewById(R.id.edittext_label_add)).setText("Chess");
        labels.findViewById(R.id.imageview_add_label_search).performClick();
        // the title's Submit
        labels.findViewById(R.id.submitButton).performClick();
        assertTrue(labels.isFinishing());
        shadowOf(create).receiveResult(asked.intent, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
        ViewGroup chips = (ViewGroup) create.findViewById(R.id.ffl_create_addlabel);
        assertEquals("Chess", String.valueOf(((TextView) chips.getChildAt(0).findViewById(R.id.tv_label_child_tvshow)).getText()));
    }

    @Test
    public void theOwnersLabelsShowOnTheGroupsInfoAndAMemberWhoIsNoAdminIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804200001", "secret42")));
        shadowOf(app).declareActionUnbindable("com.obvalin.beside.proxy.service");
        // the owner makes a group that anyone may join
        PGroupCreateActivity create = Robolectric.buildActivity(PGroupCreateActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.et_groups_name)).setText("Kites 42");
        create.findViewById(R.id.ll_groups_authentication).performClick();
        ListView ways = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_middle);
        ways.performItemClick(ways.getChildAt(0), 0, 0);
        // the chosen way shows in its row
        assertTrue(StandIn.shows(create.findViewById(R.id.ll_groups_authentication),
                create.getString(R.string.textview_groups_any_join)));
        create.findViewById(R.id.bt_groups_done).performClick();
        String uri = StandIn.column(ProviderUris.pgGroupUri, "uri", "name='Kites 42'");
        assertNotNull(uri);

        // the group's info: its labels row, two labels typed in, Submit
        PGroupInfoActivity info = Robolectric.buildActivity(PGroupInfoActivity.class, new Intent(app, PGroupInfoActivity.class)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", uri)).setup().get();
        info.findViewById(R.id.linear_pgroup_info_labels).performClick();
        PGroupEditLabelActivity labels = Robolectric.buildActivity(PGroupEditLabelActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        for (String label : new String[] { "Beach", "Wind" }) {
            ((EditText) labels.findViewById(R.id.edittext_label_add)).setText(label);
            labels.findViewById(R.id.imageview_add_label_search).performClick();
        }
        labels.findViewById(R.id.submitButton).performClick();
        assertTrue(StandIn.await(() -> labels.isFinishing()));
        ViewGroup shown = (ViewGroup) info.findViewById(R.id.ffl_group_labels_info);
        assertTrue(StandIn.await(() -> chips(shown).equals(Arrays.asList("Beach", "Wind"))));

        // a member reads them; one who is no admin may not change them
        StandIn.Peer member = new StandIn.Peer("13804200002", "secret42");
        PGApplyGroupV5ReqArgs apply = new PGApplyGroupV5ReqArgs();
        apply.setUri(uri);
        assertEquals(200, member.<PGApplyGroupV5RspArgs>request(apply).getStatusCode());
        PGGetGroupLabelReqArgs read = new PGGetGroupLabelReqArgs();
        read.setGroupuri(uri);
        assertEquals("Beach,Wind,", member.<PGGetGroupLabelRspArgs>request(read).getGrouplabels());
        PGEditGroupLabelReqArgs edit = new PGEditGroupLabelReqArgs();
        edit.setGroupuri(uri);
        edit.setGrouplabels("Mine,");
        assertEquals(PGEditGroupLabelRspArgs.SC_GROUP_IDENTITY, member.<PGEditGroupLabelRspArgs>request(edit).getStatusCode());
        assertEquals("Beach,Wind,", member.<PGGetGroupLabelRspArgs>request(read).getGrouplabels());
        member.close();
        PersonalGroupTest.forget(app, uri);
    }
}
