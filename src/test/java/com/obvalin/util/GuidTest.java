package com.obvalin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GuidTest {

    @Test
    public void randomGuidIsAVersion4IdThatSurvivesProtobuf() throws Exception {
        Guid guid = Guid.randomGuid();
        String text = guid.toStr();
        assertTrue(text, text.matches("[0-9a-f]{8}-[0-9a-f]{4}-4[0-9a-f]{3}-[89ab][0-9a-f]{3}-[0-9a-f]{12}"));
        assertNotEquals(text, Guid.randomGuid().toStr());

        Guid read = new Guid();
        read.parsePbFrom(guid.toPbByteArray());
        assertEquals(text, read.toStr());
    }

    @Test
    public void halvesGiveTheTextInOrder() {
        Guid guid = new Guid();
        guid.setData1(new byte[] {0, 1, 2, 3, 4, 5, 6, 7});
        guid.setData2(new byte[] {8, 9, 10, 11, 12, 13, 14, (byte) 0xff});
        assertEquals("00010203-0405-0607-0809-0a0b0c0d0eff", guid.toStr());
    }
}
