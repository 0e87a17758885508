/*
 * Encrypts strings with an embedded RSA public key and decrypts them with an embedded private key,
 * exchanging ciphertext as Base64 text. Both key strings are Base64-decoded and turned into key
 * objects on every call: the public one as an X.509 SubjectPublicKeyInfo and the private one as
 * PKCS#8. encode and decode each return null on null input or on any failure.
 */
package cn.com.prinofen.protocol.socket;

import android.util.Base64;

import cn.com.prinofen.PrinofenLog;

import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAHelper
{
    private static final String TAG = "RSAHelper";
    
    private static final String PUBLICK_KEY      = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCaphvhU2wIM+cI9570hporETpWH2DT8LkrZ9FcYMZxsuH790qAK13tgoRPZ9tOX8hPN03jA0+FieuFkTaInPPIuW1do1no59X+H7MGb3obhsP3dJBdDztuFirboS90KObrRXQmsqoaeIk7rJ7+uCSiv7KlGcCO4kVVYaxMF6p8tQIDAQAB";

    private static final String PRIVATE_KEY      = "YOUR_RSA_PRIVATE_KEY_BASE64";

    /**
     * Returns null for null input; malformed Base64 or key data throws to the caller, as in
     * getPrivateKey.
     */
    private static PublicKey getPublicKey(String publicKey) throws Exception
    {
        if (publicKey != null)
        {
            // 取得公钥
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(x509KeySpec);
        }
        return null;
    }

    private static PrivateKey getPrivateKey(String privateKey) throws Exception
    {
        if (privateKey != null)
        {
            // 取得私钥
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePrivate(pkcs8KeySpec);
        }
        return null;
    }

    /**
     * Inverse of the key parsers: the Base64 of the key's encoded form, with DEFAULT line
     * wrapping.
     */
    public static String getKeyString(Key key) throws Exception
    {
        return Base64.encodeToString(key.getEncoded(), Base64.DEFAULT);
    }

    public static String encode(String msg)
    {
        PrinofenLog.logDebug(TAG, "encode(String message)");
        String mi = null;
        if (msg != null)
        {
            Cipher cipher;
            try
            {
                // doFinal handles a single RSA block, so a message whose bytes exceed what the key
                // size allows throws and yields null. The bytes use the platform default charset,
                // as does decode.
                cipher = Cipher.getInstance("RSA");
                cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(PUBLICK_KEY));
                mi = Base64.encodeToString(cipher.doFinal(msg.getBytes()), Base64.DEFAULT);
            }
            catch (Exception e)
            {
                PrinofenLog.logError(TAG, "encode()"+e.toString());
            }
        }
        PrinofenLog.logError(TAG, "encode()"+mi);
        return mi;
    }

    public static String decode(String msg)
    {
        if (msg != null)
        {
            Cipher cipher;
            try
            {
                cipher = Cipher.getInstance("RSA");
                cipher.init(Cipher.DECRYPT_MODE, getPrivateKey(PRIVATE_KEY));
                // Expects exactly the Base64 text that encode produces.
                byte[] buffer = Base64.decode(msg, Base64.DEFAULT);
                byte[] ming = cipher.doFinal(buffer);
                return new String(ming);
            }
            catch (Exception e)
            {
                // Any failure, including a key that cannot be parsed, ends in null.
                e.printStackTrace();
            }
        }
        return null;
    }

}
