package com.obvalin.beside.utils.sql;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.SendRequest;
import com.obvalin.beside.provider.BesideContract;
import com.obvalin.beside.utils.log.LogSystem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores model objects through a content provider and reads them back: each public field of a
 * plain type (text, number, boolean) is the column of the same name; other fields (lists, nested
 * objects), the row id _id and the fields named to be ignored are left out.
 */
public class HappySQL {

    private static final String TAG = "HappySQL";

    private static final String ID = "_id";

    /**
     * Inserts the object; returns the new row's id, or null when the insert failed.
     */
    public static String addVO(ContentResolver resolver, Uri uri, Object vo, String... ignore) {
        try {
            Uri row = resolver.insert(uri, toValues(vo, ignore));
            return row == null ? null : row.getLastPathSegment();
        } catch (RuntimeException e) {
            LogSystem.e(TAG, "addVO " + uri + ": " + e);
            return null;
        }
    }

    /**
     * Writes the object's fields into the rows that match; returns how many rows changed.
     */
    public static int updateVO(ContentResolver resolver, Uri uri, Object vo, String where, String[] whereArgs,
            String... ignore) {
        try {
            return resolver.update(uri, toValues(vo, ignore), where, whereArgs);
        } catch (RuntimeException e) {
            LogSystem.e(TAG, "updateVO " + uri + ": " + e);
            return 0;
        }
    }

    public static <T> List<T> sql2VOList(ContentResolver resolver, Uri uri, Class<T> clazz) {
        return sql2VOList(resolver, uri, clazz, null, null, null, null);
    }

    /**
     * Reads the rows that match into new objects of the class, one per row.
     */
    public static <T> List<T> sql2VOList(ContentResolver resolver, Uri uri, Class<T> clazz, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
            while (cursor != null && cursor.moveToNext()) {
                list.add(fromCursor(cursor, clazz));
            }
        } catch (RuntimeException e) {
            LogSystem.e(TAG, "sql2VOList " + uri + ": " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * The first row that matches, or null.
     */
    public static <T> T sql2VO(ContentResolver resolver, Uri uri, Class<T> clazz, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {
        List<T> list = sql2VOList(resolver, uri, clazz, projection, selection, selectionArgs, sortOrder);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The send request at the cursor's row, with its attachments.
     */
    public static SendRequest querySendQueueData(Cursor cursor, ContentResolver resolver) {
        SendRequest request = fromCursor(cursor, SendRequest.class);
        request.attachments = sql2VOList(resolver, BesideContract.AttachmentDB.CONTENT_URI, Attachment.class, null,
                "broadcastUuid = ?", new String[] {request.uuid}, null);
        return request;
    }

    /**
     * The object's plain public fields as column values.
     */
    static ContentValues toValues(Object vo, String... ignore) {
        Set<String> skip = new HashSet<String>(Arrays.asList(ignore));
        skip.add(ID);
        ContentValues values = new ContentValues();
        for (Field field : vo.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || skip.contains(field.getName())) {
                continue;
            }
            try {
                put(values, field.getName(), field.getType(), field.get(vo));
            } catch (IllegalAccessException e) {
                LogSystem.e(TAG, "toValues " + field.getName());
            }
        }
        return values;
    }

    private static void put(ContentValues values, String name, Class<?> type, Object value) {
        if (type == String.class) {
            values.put(name, (String) value);
        } else if (type == int.class || type == Integer.class) {
            values.put(name, (Integer) value);
        } else if (type == long.class || type == Long.class) {
            values.put(name, (Long) value);
        } else if (type == double.class || type == Double.class) {
            values.put(name, (Double) value);
        } else if (type == float.class || type == Float.class) {
            values.put(name, (Float) value);
        } else if (type == short.class || type == Short.class) {
            values.put(name, (Short) value);
        } else if (type == byte.class || type == Byte.class) {
            values.put(name, (Byte) value);
        } else if (type == boolean.class || type == Boolean.class) {
            values.put(name, value != null && (Boolean) value ? 1 : 0);
        }
    }

    /**
     * A new object whose plain public fields are filled from the columns of the same name.
     */
    static <T> T fromCursor(Cursor cursor, Class<T> clazz) {
        T vo;
        try {
            vo = clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("no public empty constructor: " + clazz, e);
        }
        for (Field field : clazz.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            int index = cursor.getColumnIndex(field.getName());
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            try {
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(vo, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(vo, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(vo, cursor.getLong(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(vo, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(vo, cursor.getFloat(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(vo, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    field.set(vo, (byte) cursor.getInt(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(vo, cursor.getInt(index) != 0);
                }
            } catch (IllegalAccessException e) {
                LogSystem.e(TAG, "fromCursor " + field.getName());
            }
        }
        return vo;
    }
}
