package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.view.PullToRefreshListView;

/** An activity's own page, opened from the activities screen, shows its dates as the list does. */
@RunWith(RobolectricTestRunner.class)
public class MoreAmsInfoActivityTest {

    @Test
    public void anActivitysPageShowsItsDatesFormatted() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13841410001", "secret12")));
        // the stand-in's activity (act.xml) runs from 20261201000000 to 20270131235959
        StandIn.column(ProviderUris.actUri, "actId", "actId='act-101'");
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.layout_more_ams).performClick();
        MoreAmsNewActivity acts = Robolectric.buildActivity(MoreAmsNewActivity.class,
                shadowOf(more).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) acts.findViewById(R.id.ams_new_listview)).getListView();
        int at = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(at, null, list);
        list.performItemClick(row, at, at);
        MoreAmsInfoActivity page = Robolectric.buildActivity(MoreAmsInfoActivity.class,
                shadowOf(acts).getNextStartedActivity()).setup().get();
        assertEquals("26.12.01-27.01.31", ((TextView) page.findViewById(R.id.ams_info_time_tv)).getText().toString());
    }
}
