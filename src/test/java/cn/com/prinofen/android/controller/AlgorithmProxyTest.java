package cn.com.prinofen.android.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlgorithmProxyTest {

	private final AlgorithmProxy algorithm = new AlgorithmProxy();

	@Test
	public void sha1AndAesRoundTrip() throws Exception {
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d",
				String.format("%040x", new BigInteger(1, algorithm.SHA_1("abc".getBytes("UTF-8")))));
		byte[] key = new byte[32];
		key[3] = 7;
		String sealed = algorithm.AESEncrypt("hello".getBytes("UTF-8"), key);
		assertEquals("hello", algorithm.AESDecrypt(android.util.Base64.decode(sealed, 0), key));
		assertNull(algorithm.AESDecrypt(new byte[5], key));
	}

	@Test
	public void rsaTakesTheServerKeyAsModulusAndExponentBytes() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair pair = gen.generateKeyPair();
		RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
		byte[] modulus = pub.getModulus().toByteArray();
		byte[] exponent = pub.getPublicExponent().toByteArray();

		byte[] sealed = algorithm.RSAEncrypt("nonce".getBytes("UTF-8"), modulus, exponent);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		assertArrayEquals("nonce".getBytes("UTF-8"), cipher.doFinal(sealed));

		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(pair.getPrivate());
		signer.update("a:b:c".getBytes("UTF-8"));
		byte[] signature = signer.sign();
		assertTrue(algorithm.RSASignatureVerify(signature, "a:b:c".getBytes("UTF-8"), modulus, exponent));
		assertFalse(algorithm.RSASignatureVerify(signature, "a:b:d".getBytes("UTF-8"), modulus, exponent));
	}
}
