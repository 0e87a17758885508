/*
 * Digest and encryption helpers over byte arrays. Each method returns null instead of throwing
 * when the JCA provider cannot supply the algorithm or the operation fails.
 */
package cn.com.prinofen.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** 加密工具 */
public final class CryptoUtils {

    /**
     * MD5算法
     * 
     * @param src 源数据
     * @return 摘要
     */
    public static byte[] md5(byte[] src) {
        try {
            // Produces a 16-byte digest; the caller gets null only if MD5 is unavailable.
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(src);
            return md.digest();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * SHA-1算法
     * 
     * @param src 源数据
     * @return 摘要
     */
    public static byte[] sha1(byte[] src) {
        try {
            // Produces a 20-byte digest.
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(src);
            return md.digest();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * AES加密
     * 
     * @param key 密钥
     * @param src 源数据
     * @return 密文
     */
    public static byte[] aesEncrypt(byte[] key, byte[] src) {
        byte[] result = null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            // The bare name "AES" leaves mode and padding to the provider's default.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            result = cipher.doFinal(src);
        }
        catch (Exception e) {
            // An invalid key length (not 16, 24 or 32 bytes) also ends here, giving a null result.
            e.printStackTrace();
        }
        return result;
    }
}
