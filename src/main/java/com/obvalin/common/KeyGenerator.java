package com.obvalin.common;

import java.security.SecureRandom;

/**
 * Makes random keys, such as the client key sent up with an sms login: 32 hex digits.
 */
public class KeyGenerator {

    private static final KeyGenerator INSTANCE = new KeyGenerator();

    private final SecureRandom mRandom = new SecureRandom();

    public static KeyGenerator getInstance() {
        return INSTANCE;
    }

    public String generateKey() {
        byte[] bytes = new byte[16];
        mRandom.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(32);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
