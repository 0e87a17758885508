package com.obvalin.sdk.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Arrays;

public class SdkUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void hexAndBytes() {
        assertEquals("00ff7f80", TypeUtil.bytesToHexString(new byte[] {0, -1, 127, -128}));
        assertArrayEquals(new byte[] {0, -1, 127, -128}, TypeUtil.hexStringToBytes("00FF7f80"));
        assertNull(TypeUtil.hexStringToBytes("abc"));
        // lowest byte first
        assertArrayEquals(new byte[] {0x04, 0x03, 0x02, 0x01}, TypeUtil.getBytes(0x01020304));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMD5("abc".getBytes()));
    }

    @Test
    public void digitsAndPatterns() {
        assertTrue(MatcherUtil.isDigit("200"));
        assertTrue(MatcherUtil.isDigit("-1"));
        assertFalse(MatcherUtil.isDigit("2a"));
        assertFalse(MatcherUtil.isDigit(""));
        assertFalse(MatcherUtil.isDigit(null));
        assertTrue(MatcherUtil.isMatches("^[1][3-8]+\\d{9}$", "13800138000"));
        assertFalse(MatcherUtil.isMatches("^[1][3-8]+\\d{9}$", "1380013800"));
    }

    @Test
    public void fileBlocksAndExtensions() throws Exception {
        assertEquals("jpg", FileUtil.getFileExtensionFromUrl("http://h/a/b.JPG?x=1.png"));
        assertEquals("", FileUtil.getFileExtensionFromUrl("http://h.cn/a/b"));
        File file = new File(tmp.getRoot(), "d/e/f.bin");
        assertTrue(FileUtil.createNewFileAndParentDir(file));
        FileUtil.writeBytesToFile(file, new byte[] {5, 6}, 2L);
        FileUtil.writeBytesToFile(file, new byte[] {1, 2}, 0L);
        assertArrayEquals(new byte[] {2, 5, 6}, FileUtil.getByetsFromFile(file, 1, 10));
        assertEquals(0, FileUtil.getByetsFromFile(file, 4, 10).length);
        assertEquals("1.50KB", FileUtil.formatSize(1536));
    }

    @Test
    public void multiValueMapKeepsEveryValueInOrder() {
        MultiValueMap<String, Integer> map = new MultiValueMap<String, Integer>();
        map.put("a", 1);
        map.put("a", 2);
        assertEquals(Arrays.asList(1, 2), map.get("a"));
        assertFalse(map.containsKey("b"));
        assertNull(map.get("b"));
    }
}
