package com.obvalin.sdk.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * File helpers of the sdk: block writes at an offset for resumed transfers, small text files,
 * and sizes as text for logs.
 */
public class FileUtil {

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
     * Writes the bytes into the file starting at offset, leaving the rest of the file as it is.
     */
    public static void writeBytesToFile(File file, byte[] bytes, long offset) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            raf.seek(offset);
            raf.write(bytes);
        } finally {
            raf.close();
        }
    }

    /**
     * Reads length bytes from offset; fewer when the file ends before.
     */
    public static byte[] getByetsFromFile(File file, long offset, int length) throws IOException {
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
    }

    public static String readFileToString(File file) throws IOException {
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
    }

    /**
     * Replaces the content of the file with the text.
     */
    public static void writeStringToFile(File file, String text) throws IOException {
        FileOutputStream out = new FileOutputStream(file, false);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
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
