package cn.com.prinofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.res.Resources;

/**
 * Reads back resources in the forms their callers use them: format strings with the callers'
 * arguments, parallel arrays, raw sounds and assets opened by fixed name.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void formatStringsTakeTheCallersArguments() {
        assertEquals("Tom joined the group",
                res.getString(R.string.activity_pg_conversation_someone_join, "Tom"));
        assertEquals("OK (3/50)", String.format(res.getString(R.string.group_sure_number), 3, 50));
        // App passes one count where ContactBackupRecoveryActivity passes three.
        assertEquals("Backed up 7 contacts", res.getString(R.string.backup_contact_success, 7));
    }

    @Test
    public void parallelArraysLineUp() {
        String[] codes = res.getStringArray(R.array.province_code_array);
        String[] names = res.getStringArray(R.array.province_name_array);
        assertEquals(codes.length, names.length);
        assertEquals(codes.length, res.obtainTypedArray(R.array.province_city_name_array_ids).length());
        assertEquals("Guangdong", names[java.util.Arrays.asList(codes).indexOf("gd")]);
        // ConversationActivity switches on the CALL_* constants 0 to 3.
        assertEquals(4, res.getStringArray(R.array.call_telephone).length);
        // PrinofenExpressionDialog reads 52 classic smileys from both arrays.
        assertEquals(52, res.obtainTypedArray(R.array.emotion_kf_resid_array).length());
        assertEquals(52, res.getStringArray(R.array.smiley_code_array).length);
    }

    @Test
    public void styleablesHoldTheIndexesTheViewsRead() {
        // com.obvalin.beside.ui.view.PageControlView reads gap and size at 2 and 3, the other
        // page controls at 0 and 1, FastLetterIndexView its flag at 0.
        assertEquals(2, R.styleable.PageControlView_gap);
        assertEquals(3, R.styleable.PageControlView_size);
        assertEquals(0, R.styleable.PageControlView2_gap);
        assertEquals(1, R.styleable.ExpressionPageControlView_size);
        assertEquals(0, R.styleable.FastLetterIndexView_noSearch);
    }

    @Test
    public void rawSoundsAndAssetsOpen() throws Exception {
        try (InputStream in = res.openRawResource(R.raw.new_message)) {
            assertTrue(in.read() >= 0);
        }
        try (Scanner hosts = new Scanner(res.getAssets().open("hosts.xml"), "UTF-8").useDelimiter("\\A")) {
            String xml = hosts.next();
            assertTrue(xml.contains("<address>127.0.0.1</address>"));
            assertTrue(!xml.replace("127.0.0.1", "").matches("(?s).*\\d+\\.\\d+\\.\\d+\\.\\d+.*"));
        }
        try (InputStream in = res.getAssets().open(
                res.getStringArray(R.array.beside_new_fetionexpression_frame_array)[0])) {
            assertTrue(in.read() >= 0);
        }
    }
}
