/*
 * Cryptographic helper contract: SHA-1 digest, AES encryption to a string and decryption of bytes,
 * RSA encryption of a session key, and RSA signature verification.
 */
package cn.com.prinofen.javacore.v11.interfaces;

public interface IAlgorithm {

	public byte[] SHA_1(byte[] data);

	public String AESEncrypt(byte[] content, byte[] key);

	public String AESDecrypt(byte[] data, byte[] key);

	public byte[] RSAEncrypt(byte[] moduls, byte[] sessionKey, byte[] exp);

	public boolean RSASignatureVerify(byte[] data, byte[] signature,
			byte[] modulus, byte[] exponent);

}
