package com.obvalin.util;

import com.obvalin.superpojo.SuperPojo;
import com.obvalin.superpojo.annotation.Field;

import java.security.SecureRandom;

/**
 * A 128-bit globally unique id, carried as two 8-byte halves: data1 holds the high 64 bits and
 * data2 the low 64 bits. GuidBuilder converts it to and from protobuf, JSON and XML.
 */
public class Guid extends SuperPojo {

    private static final SecureRandom RANDOM = new SecureRandom();

    @Field(id = 1)
    private byte[] data1;

    @Field(id = 2)
    private byte[] data2;

    /**
     * Makes a random (version 4) guid.
     */
    public static Guid randomGuid() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        bytes[6] = (byte) ((bytes[6] & 0x0f) | 0x40);
        bytes[8] = (byte) ((bytes[8] & 0x3f) | 0x80);
        Guid guid = new Guid();
        guid.data1 = new byte[8];
        guid.data2 = new byte[8];
        System.arraycopy(bytes, 0, guid.data1, 0, 8);
        System.arraycopy(bytes, 8, guid.data2, 0, 8);
        return guid;
    }

    /**
     * The usual text form, 32 hex digits in groups of 8-4-4-4-12.
     */
    public String toStr() {
        StringBuilder hex = new StringBuilder(36);
        for (int i = 0; i < 16; i++) {
            byte[] half = i < 8 ? data1 : data2;
            byte b = half != null && half.length > i % 8 ? half[i % 8] : 0;
            if (i == 4 || i == 6 || i == 8 || i == 10) {
                hex.append('-');
            }
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }

    public byte[] getData1() {
        return data1;
    }

    public void setData1(byte[] data1) {
        this.data1 = data1;
    }

    public byte[] getData2() {
        return data2;
    }

    public void setData2(byte[] data2) {
        this.data2 = data2;
    }
}
