package cn.com.prinofen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigInteger;

import org.junit.Test;

public class CryptoUtilsTest {

    private static String hex(byte[] b) {
        return String.format("%0" + (b.length * 2) + "x", new BigInteger(1, b));
    }

    @Test
    public void digestsMatchTheStandardVectors() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", hex(CryptoUtils.md5("abc".getBytes())));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", hex(CryptoUtils.sha1("abc".getBytes())));
    }

    @Test
    public void aesEncryptGivesNullForABadKeyLength() {
        assertEquals(16, CryptoUtils.aesEncrypt(new byte[16], "abc".getBytes()).length);
        assertNull(CryptoUtils.aesEncrypt(new byte[5], "abc".getBytes()));
    }
}
