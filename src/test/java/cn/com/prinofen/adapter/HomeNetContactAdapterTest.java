package cn.com.prinofen.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderExpandableListView.PinnedHeaderExpandableListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The family-network and virtual-network contact lists' pinned group headers. */
@RunWith(RobolectricTestRunner.class)
public class HomeNetContactAdapterTest {

    private Activity activity;
    private MatrixCursor groups;

    private void familyGroup() {
        Robolectric.setupContentProvider(PrinofenProvider.class, ProviderUris.AUTHORITY);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        groups = new MatrixCursor(new String[] {"_id", "group_id", "group_name"});
        groups.addRow(new Object[] {1, "1", "Family"});
    }

    private void assertHeaderOfUnboundGroupShowsIt(PinnedHeaderExpandableListAdapter adapter) {
        View header = activity.getLayoutInflater().inflate(R.layout.item_contact_group_expandable, null);
        adapter.configurePinnedHeader(header, 0, 0, 255);
        assertEquals("Family", ((TextView) header.findViewById(R.id.contact_group_name_tv)).getText().toString());
        assertEquals("0", ((TextView) header.findViewById(R.id.contact_group_count_tv)).getText().toString());
    }

    @Test
    public void thePinnedHeaderOfAGroupNotYetBoundShowsItsName() {
        familyGroup();
        assertHeaderOfUnboundGroupShowsIt(new HomeNetContactAdapter(groups, activity, true, null, null));
    }

    @Test
    public void theVirtualNetworkPinnedHeaderOfAGroupNotYetBoundShowsItsName() {
        familyGroup();
        assertHeaderOfUnboundGroupShowsIt(new HomeVNetContactAdapter(groups, activity, true, null, null, "gd"));
    }
}
