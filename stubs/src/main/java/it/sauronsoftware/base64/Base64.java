/*
 * Stand-in for the sauronsoftware Base64 library. It is a stand-in written here: a working Base64
 * codec (RFC 2045 alphabet, line breaks ignored on decoding) over java.util.Base64.
 */
package it.sauronsoftware.base64;

import java.nio.charset.StandardCharsets;

public class Base64 {

    public static String encode(String str) {
        return java.util.Base64.getEncoder().encodeToString(str.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] encode(byte[] bytes) {
        return java.util.Base64.getEncoder().encode(bytes);
    }

    public static String decode(String str) {
        return new String(decode(str.getBytes(StandardCharsets.US_ASCII)), StandardCharsets.UTF_8);
    }

    public static byte[] decode(byte[] bytes) {
        return java.util.Base64.getMimeDecoder().decode(bytes);
    }
}
