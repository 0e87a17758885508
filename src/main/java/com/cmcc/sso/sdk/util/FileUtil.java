package com.cmcc.sso.sdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes small files in the app's private file folder.
 */
public class FileUtil {

    /** The file's bytes, or null when it doesn't exist or can't be read. */
    public static byte[] readFile(String name, Context context) {
        try (FileInputStream in = context.openFileInput(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the bytes as the whole file; returns whether it worked. */
    public static boolean saveFile(String name, byte[] data, Context context, int mode) {
        try (FileOutputStream out = context.openFileOutput(name, mode)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
