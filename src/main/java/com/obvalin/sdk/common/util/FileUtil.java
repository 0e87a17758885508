package com.obvalin.sdk.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

import com.obvalin.sdk.common.LogF;

/**
 * File helpers of the sdk: block writes at an offset for resumed transfers, small text files,
 * and sizes as text for logs.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * Creates the parent folders and the empty file; true when the file exists afterwards.
     */
    public static boolean createNewFileAndParentDir(File file) {
        if (file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            return false;
        }
        return file.exists();
    }

    /**
     * Writes the bytes into the file starting at offset, leaving the rest of the file as it is;
     * false when the file could not be written.
     */
    public static boolean writeBytesToFile(File file, byte[] bytes, long offset) {
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            try {
                raf.seek(offset);
                raf.write(bytes);
                return true;
            } finally {
                raf.close();
            }
        } catch (IOException e) {
            LogF.e(TAG, "writeBytesToFile " + file, e);
            return false;
        }
    }

    /**
     * Reads length bytes from offset; fewer when the file ends before, none when it can't be read.
     */
    public static byte[] getByetsFromFile(File file, long offset, int length) {
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            try {
                long left = raf.length() - offset;
                if (left <= 0) {
                    return new byte[0];
                }
                byte[] bytes = new byte[(int) Math.min(length, left)];
                raf.seek(offset);
                raf.readFully(bytes);
                return bytes;
            } finally {
                raf.close();
            }
        } catch (IOException e) {
            LogF.e(TAG, "getByetsFromFile " + file, e);
            return new byte[0];
        }
    }

    /**
     * The file's text, or "" when it can't be read.
     */
    public static String readFileToString(File file) {
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LogF.e(TAG, "readFileToString " + file, e);
            return "";
        }
    }

    /**
     * Replaces the content of the file with the text; false when it could not be written.
     */
    public static boolean writeStringToFile(File file, String text) {
        try {
            FileOutputStream out = new FileOutputStream(file, false);
            try {
                out.write(text.getBytes("UTF-8"));
                return true;
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogF.e(TAG, "writeStringToFile " + file, e);
            return false;
        }
    }

    /**
     * The extension after the last dot of the name or url path, lower case, or "" when there is
     * none. A query or fragment is left out.
     */
    public static String getFileExtensionFromUrl(String url) {
        if (url == null) {
            return "";
        }
        int cut = url.length();
        int q = url.indexOf('?');
        if (q >= 0) {
            cut = q;
        }
        int h = url.indexOf('#');
        if (h >= 0 && h < cut) {
            cut = h;
        }
        String path = url.substring(0, cut);
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
    }

    /**
     * A byte count as text: B below 1 KB, then KB and MB with two decimals.
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024.0));
    }
}
