/*
 * Converts font data read from a stream into a file through native routines. writeFontFile buffers
 * the whole stream and passes it to ttfInitFTF. It then writes the table data from
 * ttfGetTablesData, appends glyph data fetched in batches, and finally calls ttfDoneFTF. The
 * native methods run in that order within one call.
 */
package com.velnera.jni;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ftftottfJNI {

    public native int ttfInitFTF(byte[] arr);

    public native void ttfDoneFTF();

    public native int ttfGetGlyphNum();

    public native byte[] ttfGetTablesData(int options);

    public native byte[] ttfGetGlyfData(int start, int count);

    static {
        // Both native libraries load once, when the class initializes, with ft2_mini_nodep.android
        // loaded before ftftottf.android.
        try {
            System.loadLibrary("ft2_mini_nodep.android");
            System.loadLibrary("ftftottf.android");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * appNum is the glyph batch size, and the file at savePath is overwritten; the input stream is
     * closed whether or not reading succeeds.
     */
    public void writeFontFile(String appId,
                              String savePath,
                              int appNum, int num, InputStream inputStream) {
        byte[] arr = null;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = inputStream.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            arr = buffer.toByteArray();
            ttfInitFTF(arr);
        } catch (Exception e) {
            e.printStackTrace();
            // On a read or init failure nothing is written and ttfDoneFTF is not called.
            return;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Table data goes first in the output, ahead of all glyph data.
        arr = ttfGetTablesData(0);
        OutputStream out = null;
        try {
            out = new FileOutputStream(savePath);
            out.write(arr);
            int count = this.ttfGetGlyphNum();
            int i = 0;
            // write glyph data in chunks of appNum, then the remainder
            for (; i < count && i + appNum <= count; i += appNum) {
                arr = this.ttfGetGlyfData(i, appNum);
                if (arr.length > 0) {
                    out.write(arr);
                }
            }
            // Remainder batch: with count 10 and appNum 4, the loop fetches glyphs 0–3 and 4–7 and
            // stops at i = 8 since 12 > 10, so this call fetches glyphs 8–9; when count divides
            // evenly the count here is zero, and an empty result is not written.
            arr = this.ttfGetGlyfData(i, count - i);
            if (arr.length > 0) {
                out.write(arr);
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs after the output is closed, even if writing failed.
        ttfDoneFTF();
    }
}
