package cn.com.prinofen.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.ProviderUris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeVNetContactAdapterTest {

    @Test
    public void thePinnedHeaderOfAGroupNotYetBoundShowsItsName() {
        Robolectric.setupContentProvider(PrinofenProvider.class, ProviderUris.AUTHORITY);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MatrixCursor groups = new MatrixCursor(new String[] {"_id", "group_id", "group_name"});
        groups.addRow(new Object[] {1, "1", "Family"});
        HomeVNetContactAdapter adapter = new HomeVNetContactAdapter(groups, activity, true, null, null, "gd");
        View header = activity.getLayoutInflater().inflate(R.layout.item_contact_group_expandable, null);

        adapter.configurePinnedHeader(header, 0, 0, 255);
        assertEquals("Family", ((TextView) header.findViewById(R.id.contact_group_name_tv)).getText().toString());
        assertEquals("0", ((TextView) header.findViewById(R.id.contact_group_count_tv)).getText().toString());
    }
}
