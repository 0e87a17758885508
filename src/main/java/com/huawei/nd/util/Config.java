/*
 * Stand-in for the network-disk SDK's response encryption, which belongs to its server's protocol
 * (the server can't be reached here): the password is the token itself and "decrypting" gives the
 * text back unchanged, so a plain XML answer parses as it is.
 */
package com.huawei.nd.util;

public class Config {

    public static String encryptPassword(String token) {
        return token;
    }

    public static String Decrypt(String ciphertext, String password) {
        return ciphertext;
    }
}
