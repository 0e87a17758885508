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

import cn.com.prinofen.Account2;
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

    private ListView list;

    /** A file of the group, uploaded by the user of the id, in the fetch's state. */
    private static DGroupFile<FileRTO> file(int uploader, int status) {
        FileRTO file = new FileRTO();
        file.setName("plan.pdf");
        file.setOwnerId(uploader);
        file.setUploadTime("20240102030405");
        DGroupFile<FileRTO> row = new DGroupFile<FileRTO>(file);
        row.setDownloadStatus(status);
        return row;
    }

    /** The group's files, all of one section, as the member of the identity sees them. */
    private PGroupFileListAdapter files(int identity, DGroupFile... files) {
        PGroupFileListActivity screen = Robolectric.buildActivity(PGroupFileListActivity.class).get();
        list = new ListView(screen);
        Map<Integer, List<DGroupFile>> data = new HashMap<Integer, List<DGroupFile>>();
        data.put(0, Arrays.asList(files));
        return new PGroupFileListAdapter(data, Arrays.asList("today"), identity, "sip:9043", screen,
                new ProgressBarUpdater(list, false), list, null, null);
    }

    @Test
    public void aPlainRowHoldsNoActionsAndTheOwnersHolderHoldsDeleteWithCancelGone() {
        // a file not fetched, then a failed fetch, whose task is gone: nothing to cancel
        for (int status : new int[] {0, 3}) {
            View plain = files(0, file(7043, status)).getView(1, null, list);
            assertNull(plain.findViewById(R.id.delete));
            assertNull(plain.findViewById(R.id.cancel));
            View owners = files(1, file(7043, status)).getView(1, null, list).findViewById(R.id.holder);
            assertEquals(View.VISIBLE, owners.findViewById(R.id.delete).getVisibility());
            assertEquals(View.GONE, owners.findViewById(R.id.cancel).getVisibility());
        }
    }

    @Test
    public void aRecycledRowOfTheUsersUploadOffersDeleteNotTheCancelOfAnothersPausedFetch() {
        // a member's rows: another's paused fetch offers cancel alone; the member's own upload, delete
        PGroupFileListAdapter files = files(0, file(7043, 4), file(Account2.getUserId(), 5));
        View holder = files.getView(2, files.getView(1, null, list), list).findViewById(R.id.holder);
        assertEquals(View.VISIBLE, holder.findViewById(R.id.delete).getVisibility());
        assertEquals(View.GONE, holder.findViewById(R.id.cancel).getVisibility());
    }
}
