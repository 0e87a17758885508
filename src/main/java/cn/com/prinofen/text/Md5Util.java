/*
 * Computes MD5 digests of a file, a string or a byte array and returns them hex-encoded through
 * ByteCodec.bytesToHex, or, from computeDigest, as the raw 16 bytes. Failures are logged or
 * printed and reach the caller only as a null result.
 */
package cn.com.prinofen.text;

import cn.com.prinofen.PrinofenLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    private static String TAG = "MD5Util";

    /**
     * Streams the file through the digest in 8192-byte chunks, so memory use does not grow with
     * file size; a missing or unreadable file yields null.
     */
    public static String computeFileMd5(File file) {
        MessageDigest md5Digest = null;
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (md5Digest == null) {
            return null;
        }

        FileInputStream fis = null;
        String strResultLower = null;
        try {
            int iNumReadLen;
            fis = new FileInputStream(file);
            byte[] bBuffer = new byte[8192];
            while (true) {
                iNumReadLen = fis.read(bBuffer);

                // read returns -1 only at end of file, so a zero-length file skips update entirely
                // and still yields the digest of empty input.
                if (iNumReadLen == -1) {
                    break;
                }
                md5Digest.update(bBuffer, 0, iNumReadLen);
            }

            byte[] bResultDigest = md5Digest.digest();
            strResultLower = ByteCodec.bytesToHex(bResultDigest);

        } catch (FileNotFoundException e) {
            PrinofenLog.error(TAG, "getFileMD5.Exception : " + e.getMessage());
        } catch (IOException e) {
            PrinofenLog.error(TAG, "getFileMD5.Exception : " + e.getMessage());
        } catch (OutOfMemoryError e) {
            PrinofenLog.error(TAG, "getFileMD5.Exception : " + e.getMessage());
        } catch (Exception e) {
            PrinofenLog.error(TAG, "getFileMD5.Exception : " + e.getMessage());
        } finally {
            // The stream is closed on every path, including after a read error.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    PrinofenLog.error(TAG, "getFileMD5.Exception : " + e.getMessage());
                }
            }
        }
        return strResultLower;
    }

    public static String computeStringMd5(String sInputInfo) {
        // Hashes the string's bytes in the platform default charset, so the same text can hash
        // differently if that charset differs; null gives null.
        return (sInputInfo != null) ? computeBytesMd5(sInputInfo.getBytes()) : null;
    }

    public static String computeBytesMd5(byte[] pInputInfo) {
        String sResultLower = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(pInputInfo);
            byte[] resultByte = digest.digest();
            sResultLower = ByteCodec.bytesToHex(resultByte);
        } catch (NoSuchAlgorithmException e) {
            PrinofenLog.error(TAG, "MessageDigest.init.Exception : " + e.getMessage());
        }
        return sResultLower;
    }

    /**
     * Returns the raw 16-byte digest instead of hex text, and null when the input is null.
     */
    public static byte[] computeDigest(byte[] pInputInfo) {
        byte[] bReturn = null;
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (digest != null && pInputInfo != null) {
            digest.update(pInputInfo);
            bReturn = digest.digest();
        }

        return bReturn;
    }
}
