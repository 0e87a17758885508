package com.obvalin.superpojo.io;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * An immutable run of bytes, the value of a bytes field or of a length-delimited unknown field.
 */
public final class ByteString {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final byte[] bytes;

    private ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteString copyFrom(byte[] bytes) {
        return new ByteString(bytes.clone());
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }

    public int size() {
        return bytes.length;
    }

    /**
     * The bytes read as UTF-8 text.
     */
    @Override
    public String toString() {
        return new String(bytes, UTF_8);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteString && Arrays.equals(bytes, ((ByteString) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
