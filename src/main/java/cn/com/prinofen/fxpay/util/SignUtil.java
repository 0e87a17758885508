package cn.com.prinofen.fxpay.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs the requests to the payment server with the merchant's RSA private key.
 */
public class SignUtil {

	public static final String KEY_ALGORITHM = "RSA";
	public static final String SIGN_ALGORITHM = "SHA1withRSA";

	private SignUtil() {
	}

	/**
	 * Signs the UTF-8 bytes of data with SHA1withRSA.
	 *
	 * @param data the text that is signed
	 * @param key the merchant's private key, PKCS#8 in Base64
	 * @return the signature in Base64, on one line
	 */
	public static String signEncrypt(String data, String key) throws InvalidKeyException,
			SignatureException, InvalidKeySpecException, NoSuchAlgorithmException,
			UnsupportedEncodingException {
		byte[] keyBytes;
		try {
			keyBytes = Base64.decode(key, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new InvalidKeySpecException(e);
		}
		PrivateKey privateKey = KeyFactory.getInstance(KEY_ALGORITHM)
				.generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
		Signature signature = Signature.getInstance(SIGN_ALGORITHM);
		signature.initSign(privateKey);
		signature.update(data.getBytes("UTF-8"));
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}
}
