package cn.com.prinofen.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentTabAdapterTest {

    @Test
    public void checkingATabShowsItsFragmentAndHidesTheOther() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        RadioGroup tabs = new RadioGroup(activity);
        FrameLayout content = new FrameLayout(activity);
        content.setId(4711);
        for (int i = 0; i < 2; i++) {
            // as in EmShopActivity, the buttons' ids are the tab indices
            RadioButton button = new RadioButton(activity);
            button.setId(i);
            tabs.addView(button);
        }
        root.addView(tabs);
        root.addView(content);
        activity.setContentView(root);
        List<Fragment> fragments = Arrays.asList(new Fragment(), new Fragment());
        final int[] reported = { -1 };

        FragmentTabAdapter adapter = new FragmentTabAdapter(activity, fragments, 4711, tabs);
        adapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                reported[0] = index;
            }
        });
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(fragments.get(0).isAdded());
        assertFalse(fragments.get(1).isAdded());

        tabs.check(1);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(1, reported[0]);
        assertTrue(fragments.get(1).isAdded());
        assertTrue(fragments.get(0).isHidden());
    }
}
