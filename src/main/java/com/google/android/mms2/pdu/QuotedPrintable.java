/*
 * Decodes quoted-printable bytes by copying plain bytes and turning each "=" escape into one byte.
 * Null input, a non-hex digit, or an escape cut off by the end of the array all yield null; empty
 * input yields an empty array.
 */
package com.google.android.mms2.pdu;

import java.io.ByteArrayOutputStream;

public class QuotedPrintable {
    private static byte ESCAPE_CHAR = (byte) 61;

    public static final byte[] decodeQuotedPrintable(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        int index;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        for (index = 0; index < bytes.length; index++) {
            int b = bytes[index];
            if (b == ESCAPE_CHAR) {
                try {
                    // "=\r\n" is a soft line break and produces no output
                    if ('\r' == ((char) bytes[index + 1])
                            && '\n' == ((char) bytes[index + 2])) {
                        index += 2;
                        continue;
                    }
                    index++;
                    // Character.digit accepts both letter cases, so "=3d" and "=3D" both give
                    // 3*16+13 = 61. A trailing "=" or "=A" reads past the array, and the catch
                    // below returns null.
                    int u = Character.digit((char) bytes[index], 16);
                    index++;
                    int l = Character.digit((char) bytes[index], 16);
                    if (u == -1 || l == -1) {
                        return null;
                    }
                    buffer.write((char) ((u << 4) + l));
                } catch (ArrayIndexOutOfBoundsException e) {
                    return null;
                }
            } else {
                buffer.write(b);
            }
        }
        return buffer.toByteArray();
    }
}
