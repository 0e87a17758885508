package cn.com.prinofen.stun;

import java.util.List;

/**
 * Byte helpers of the STUN messages: fields are big-endian, types and lengths 16 bits wide.
 */
public final class StunUtil {

    private StunUtil() {
    }

    /** The low 16 bits as two bytes, high byte first. */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /** Eight bytes, high byte first. */
    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 7; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>= 8;
        }
        return bytes;
    }

    public static int unsignedByte(byte b) {
        return b & 0xff;
    }

    public static int toUnsigned(byte b) {
        return b & 0xff;
    }

    /** The received bytes as an array. */
    public static byte[] toByteArray(List<Byte> buffer) {
        byte[] bytes = new byte[buffer.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = buffer.get(i);
        }
        return bytes;
    }

    /** Lower-case hex, two digits a byte. */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
        }
        return sb.toString();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
