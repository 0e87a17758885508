package cn.com.prinofen.security;

import cn.com.prinofen.text.ByteCodec;
import cn.com.prinofen.util.CryptoUtils;

import java.nio.charset.Charset;

/**
 * Encryption of secrets that the client sends to the server.
 */
public final class Crypto {

    private Crypto() {
    }

    /**
     * Encrypts a password with a key derived from a text (the MD5 of the text is the AES key);
     * the result is the cipher text in upper-case hex, or null when encryption fails.
     */
    public static class PasswordCipher {

        private static final Charset UTF_8 = Charset.forName("UTF-8");

        public String encrypt(String password, String keyText) {
            if (password == null || keyText == null) {
                return null;
            }
            byte[] cipher = CryptoUtils.aesEncrypt(CryptoUtils.md5(keyText.getBytes(UTF_8)), password.getBytes(UTF_8));
            return cipher == null ? null : ByteCodec.bytesToHex(cipher).toUpperCase();
        }
    }
}
