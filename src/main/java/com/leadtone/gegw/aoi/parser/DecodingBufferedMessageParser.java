package com.leadtone.gegw.aoi.parser;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * Collects received bytes and cuts the frames of CodingBufferedMessageParser out of them; decoding
 * turns a frame back into the message bytes.
 */
public class DecodingBufferedMessageParser {

    private byte[] buffer = new byte[0];

    public void appendBytes(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.length + data.length);
        out.write(buffer, 0, buffer.length);
        out.write(data, 0, data.length);
        buffer = out.toByteArray();
    }

    /** The next whole frame (without its length prefix), or null while it isn't all there yet. */
    public byte[] getMessage() {
        if (buffer.length < 4) {
            return null;
        }
        int length = ByteBuffer.wrap(buffer, 0, 4).getInt();
        if (length < 0 || buffer.length < 4 + length) {
            return null;
        }
        byte[] frame = Arrays.copyOfRange(buffer, 4, 4 + length);
        buffer = Arrays.copyOfRange(buffer, 4 + length, buffer.length);
        return frame;
    }

    /** The message bytes of a frame, decrypted with the passkey; null when it can't be decrypted. */
    public byte[] decoding(byte[] frame, byte[] passkey) {
        int idLength = frame[0] & 0xff;
        try {
            Cipher cipher = Cipher.getInstance(CodingBufferedMessageParser.TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, CodingBufferedMessageParser.key(passkey));
            return cipher.doFinal(frame, 1 + idLength, frame.length - 1 - idLength);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
