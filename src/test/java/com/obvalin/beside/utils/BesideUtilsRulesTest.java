package com.obvalin.beside.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvalin.beside.utils.cache.ImageFetcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import java.util.TimeZone;

/**
 * Rules of the beside helpers: calendar days, server addresses, picture files.
 */
@RunWith(RobolectricTestRunner.class)
public class BesideUtilsRulesTest {

    @Test
    public void daysCountByTheLocalCalendar() {
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
            long midnight = 1700150400000L; // 2023-11-17 00:00 in GMT+8
            assertEquals(0, UIUtils.getDifferentDayNumber(midnight + 1000, midnight));
            assertEquals(1, UIUtils.getDifferentDayNumber(midnight, midnight - 1000));
            assertEquals(2, UIUtils.getDifferentDayNumber(midnight + 3600000, midnight - 25 * 3600000L));
            assertTrue(UIUtils.isSameDay(midnight, midnight + 23 * 3600000L));
            assertFalse(UIUtils.isSameDay(midnight, midnight + 24 * 3600000L));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void urlsFollowTheBaseSetLater() {
        String oldBase = Config.getBase();
        String built = HttpUrl.BROADCAST_DELETE;
        try {
            Config.setBase("http://localhost:9999/b");
            assertEquals("http://localhost:9999/b/", Config.getBase());
            assertEquals("http://localhost:9999/b/broadcast/delete?", Config.replaceUrl(built));
            assertEquals("http://other/x", Config.replaceUrl("http://other/x"));
            assertEquals("http://localhost:9999/b/group/create?", Config.create_group_url());
        } finally {
            Config.setBase(oldBase);
        }
        Config.setBopTest();
        assertEquals("127.0.0.1:9001", Config.getBOPMSPC());
        Config.setBopOnline();
        assertEquals("127.0.0.1:9000", Config.getBOPMSPC());
    }

    @Test
    public void picturesAreToldAndSizedByName() {
        assertTrue(BitmapUtils.isGIF("http://h/a.GIF?x=1"));
        assertFalse(BitmapUtils.isGIF("/sdcard/a.gif.jpg"));
        assertFalse(BitmapUtils.isGIF(null));
        assertEquals(1, BitmapUtils.sampleSize(1280, 720, 1280));
        assertEquals(2, BitmapUtils.sampleSize(1281, 720, 1280));
        assertEquals(4, BitmapUtils.sampleSize(600, 4000, 1280));
        assertEquals("http://h/a.jpg", ImageFetcher.filteKey("http://h/a.jpg?w=10#top"));
    }
}
