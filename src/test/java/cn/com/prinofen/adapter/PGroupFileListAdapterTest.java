package cn.com.prinofen.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.PGroupFileListActivity;
import cn.com.prinofen.cloudfile.bean.FileRTO;
import cn.com.prinofen.model.DGroupFile;
import cn.com.prinofen.util.ProgressBarUpdater;

@RunWith(RobolectricTestRunner.class)
public class PGroupFileListAdapterTest {

    @Test
    public void eachSectionHeaderPrecedesItsFiles() {
        Map<Integer, List<DGroupFile>> data = new HashMap<Integer, List<DGroupFile>>();
        data.put(0, Arrays.asList(new DGroupFile(), new DGroupFile()));
        data.put(1, Arrays.asList(new DGroupFile()));
        PGroupFileListAdapter adapter = new PGroupFileListAdapter(data, Arrays.asList("today", "earlier"), 0, null,
                Robolectric.buildActivity(PGroupFileListActivity.class).get(), null, null, null, null);
        assertEquals(5, adapter.getCount());
        assertTrue(adapter.isSectionHeader(0));
        assertFalse(adapter.isSectionHeader(2));
        assertTrue(adapter.isSectionHeader(3));
        assertEquals(0, adapter.getSectionForPosition(2));
        assertEquals(1, adapter.getPositionInSectionForPosition(2));
        assertEquals(1, adapter.getSectionForPosition(4));
        assertEquals(0, adapter.getPositionInSectionForPosition(4));
    }

    /** The row of another member's file that isn't being fetched, as the group member of the identity sees it. */
    private static View row(int identity) {
        PGroupFileListActivity screen = Robolectric.buildActivity(PGroupFileListActivity.class).get();
        ListView list = new ListView(screen);
        FileRTO file = new FileRTO();
        file.setName("plan.pdf");
        file.setOwnerId(7043);
        file.setUploadTime("20240102030405");
        Map<Integer, List<DGroupFile>> data = new HashMap<Integer, List<DGroupFile>>();
        data.put(0, Arrays.asList(new DGroupFile<FileRTO>(file)));
        return new PGroupFileListAdapter(data, Arrays.asList("today"), identity, "sip:9043", screen,
                new ProgressBarUpdater(list, false), list, null, null).getView(1, null, list);
    }

    @Test
    public void aPlainRowHoldsNoActionsAndTheOwnersHolderHoldsDeleteWithCancelGone() {
        View plain = row(0);
        assertNull(plain.findViewById(R.id.delete));
        assertNull(plain.findViewById(R.id.cancel));
        View owners = row(1).findViewById(R.id.holder);
        assertEquals(View.VISIBLE, owners.findViewById(R.id.delete).getVisibility());
        assertEquals(View.GONE, owners.findViewById(R.id.cancel).getVisibility());
    }
}
