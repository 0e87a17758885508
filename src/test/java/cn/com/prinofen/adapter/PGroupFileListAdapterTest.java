package cn.com.prinofen.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.prinofen.activity.PGroupFileListActivity;
import cn.com.prinofen.model.DGroupFile;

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
}
