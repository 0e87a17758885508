package cn.com.prinofen.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtils2Test {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writeAppendAndReadARange() throws Exception {
        File f = new File(tmp.getRoot(), "a/b/c.txt");
        assertTrue(FileUtils2.writeText(f, "abc", false));
        assertTrue(FileUtils2.writeString(f, "def", true));
        assertEquals("abcdef", FileUtils2.readText(f));
        assertArrayEquals("cde".getBytes(), FileUtils2.readFileRange(f, 2, 4));
        assertArrayEquals("ef".getBytes(), FileUtils2.readBytes(f, 4, 99));
        assertNull(FileUtils2.readBytes(f, 4, 3));
    }

    @Test
    public void prepareFileEmptiesAndDeleteFileRemovesFolders() throws Exception {
        File f = new File(tmp.getRoot(), "d/x.bin");
        FileUtils2.writeBytes(f, new byte[]{1, 2});
        assertTrue(FileUtils2.prepareFile(f));
        assertEquals(0, f.length());
        assertFalse(FileUtils2.isValidFile(f));
        assertTrue(FileUtils2.deleteFile(f.getParentFile()));
        assertFalse(f.getParentFile().exists());
        assertEquals("c.jpg", FileUtils2.getFileName("http://h/a/c.jpg"));
        assertEquals("1.5KB", FileUtils2.formatSize(1536));
    }
}
