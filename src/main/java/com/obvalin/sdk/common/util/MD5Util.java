package com.obvalin.sdk.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests, as bytes or as 32 lower-case hex digits.
 */
public class MD5Util {

    public static byte[] getMD5Bytes(byte[] data) {
        return digest().digest(data);
    }

    public static String getMD5(byte[] data) {
        return TypeUtil.bytesToHexString(getMD5Bytes(data));
    }

    /**
     * The digest of the file's content, or null when it can't be read.
     */
    public static String getMD5(File file) {
        MessageDigest md = digest();
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            return TypeUtil.bytesToHexString(md.digest());
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
