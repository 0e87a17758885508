package com.obvalin.beside.utils.sql;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.MatrixCursor;

import com.obvalin.beside.model.Marker;
import com.obvalin.beside.model.SendRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Model objects become rows and back: plain public fields only, by name.
 */
@RunWith(RobolectricTestRunner.class)
public class HappySQLTest {

    @Test
    public void plainFieldsGoIntoColumnsOfTheSameName() {
        SendRequest request = new SendRequest();
        request.uuid = "u-1";
        request.time = 42L;
        request.state = 2;
        request.content = "hi";
        ContentValues values = HappySQL.toValues(request, "state");
        assertEquals("u-1", values.getAsString("uuid"));
        assertEquals(Long.valueOf(42L), values.getAsLong("time"));
        assertFalse(values.containsKey("state"));
        assertFalse(values.containsKey("attachments"));
        assertFalse(values.containsKey("CATEGROY_SEND_REQUEST_TEXT"));

        Marker marker = new Marker();
        marker._id = 5;
        marker.id = 7L;
        marker.name = "park";
        values = HappySQL.toValues(marker);
        assertFalse(values.containsKey("_id"));
        assertEquals(Long.valueOf(7L), values.getAsLong("id"));
        assertEquals("park", values.getAsString("name"));
    }

    @Test
    public void rowsBecomeObjects() {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "uuid", "time", "content", "unknown"});
        cursor.addRow(new Object[] {3, "u-2", 99L, null, "x"});
        assertTrue(cursor.moveToFirst());
        SendRequest request = HappySQL.fromCursor(cursor, SendRequest.class);
        assertEquals("u-2", request.uuid);
        assertEquals(99L, request.time);
        assertEquals(null, request.content);
    }
}
