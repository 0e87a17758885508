package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;

/**
 * The label screen recommends the labels of the group's category, and the category screen lists the
 * categories, that the navigation's get-grouplabel hands out; its Submit hands the labels to the group
 * being created.
 */
@RunWith(RobolectricTestRunner.class)
public class PGroupEditLabelActivityTest {

    private static List<String> recommended() {
        // as the group creation screen opens it for a group of the category "Sports"
        PGroupEditLabelActivity labels = Robolectric.buildActivity(PGroupEditLabelActivity.class,
                new Intent().putExtra(PGroupEditLabelActivity.EXTRA_GROUP_CATEGORY, "Sports")).setup().get();
        ViewGroup shown = (ViewGroup) labels.findViewById(R.id.ffl_label_recommend);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < shown.getChildCount(); i++) {
            texts.add(String.valueOf(((TextView) shown.getChildAt(i).findViewById(R.id.tv_label_child_tvshow)).getText()));
        }
        return texts;
    }

    @Test
    public void theCategorysLabelsAreRecommendedOnceTheScreenFetchedThem() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804400003", "secret44")));
        assertEquals(0, recommended().size());
        assertNotNull(StandIn.await(() -> RuntimeEnvironment.getApplication()
                .getSharedPreferences("recommend_tag", Context.MODE_PRIVATE).getString("recommend_tag", null)));
        assertEquals(Arrays.asList("Football", "Running", "Chess", "Cycling"), recommended());
        // and the group creation's category screen lists the categories
        ListView categories = (ListView) Robolectric.buildActivity(PGroupSortActivity.class).setup().get()
                .findViewById(R.id.lv_groups_sort);
        assertEquals(4, categories.getAdapter().getCount());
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
}
