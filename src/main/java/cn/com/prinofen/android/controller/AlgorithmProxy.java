package cn.com.prinofen.android.controller;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import cn.com.prinofen.android.util.FLog;
import cn.com.prinofen.javacore.v11.interfaces.IAlgorithm;

/**
 * The ciphers that the core's login handshake uses, on the platform's own providers: SHA-1, AES with
 * the session key, and RSA with the server key given as modulus and exponent bytes. The argument
 * order of the RSA calls is the order in which the protocol parser passes them.
 */
public class AlgorithmProxy implements IAlgorithm {

	private static final String TAG = "AlgorithmProxy";

	private static final String AES = "AES/ECB/PKCS5Padding";

	@Override
	public byte[] SHA_1(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-1").digest(data);
		} catch (GeneralSecurityException e) {
			FLog.e(TAG, e);
			return null;
		}
	}

	/** The content encrypted with the key, as Base64 text */
	@Override
	public String AESEncrypt(byte[] content, byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance(AES);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			return new String(Base64.encode(cipher.doFinal(content)), "UTF-8");
		} catch (Exception e) {
			FLog.e(TAG, e);
			return null;
		}
	}

	/** The data decrypted with the key, as UTF-8 text; null when it doesn't decrypt */
	@Override
	public String AESDecrypt(byte[] data, byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance(AES);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
			return new String(cipher.doFinal(data), "UTF-8");
		} catch (Exception e) {
			FLog.e(TAG, e);
			return null;
		}
	}

	@Override
	public byte[] RSAEncrypt(byte[] data, byte[] modulus, byte[] exponent) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey(modulus, exponent));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			FLog.e(TAG, e);
			return null;
		}
	}

	@Override
	public boolean RSASignatureVerify(byte[] signature, byte[] data, byte[] modulus, byte[] exponent) {
		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(publicKey(modulus, exponent));
			verifier.update(data);
			return verifier.verify(signature);
		} catch (GeneralSecurityException e) {
			FLog.e(TAG, e);
			return false;
		}
	}

	private static PublicKey publicKey(byte[] modulus, byte[] exponent) throws GeneralSecurityException {
		return KeyFactory.getInstance("RSA").generatePublic(
				new RSAPublicKeySpec(new BigInteger(1, modulus), new BigInteger(1, exponent)));
	}
}
