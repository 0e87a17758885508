package com.leadtone.gegw.aoi.parser;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Frames and encrypts a message for the gateway's long connection. A frame is a 4-byte big-endian
 * length, then the client id (1 length byte and its UTF-8 bytes), then the message encrypted with
 * AES under the passkey (its first 16 bytes, zero-padded). DecodingBufferedMessageParser undoes it.
 */
public class CodingBufferedMessageParser {

    static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    static SecretKeySpec key(byte[] passkey) {
        return new SecretKeySpec(Arrays.copyOf(passkey, 16), "AES");
    }

    /** The frame of the message; IllegalArgumentException when the passkey can't encrypt. */
    public static byte[] coding(byte[] message, byte[] passkey, String lid) {
        byte[] encrypted;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(passkey));
            encrypted = cipher.doFinal(message);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("message can't be encrypted", e);
        }
        byte[] id = (lid == null ? "" : lid).getBytes(StandardCharsets.UTF_8);
        int idLength = Math.min(id.length, 255);
        ByteBuffer frame = ByteBuffer.allocate(4 + 1 + idLength + encrypted.length);
        frame.putInt(1 + idLength + encrypted.length);
        frame.put((byte) idLength);
        frame.put(id, 0, idLength);
        frame.put(encrypted);
        return frame.array();
    }
}
