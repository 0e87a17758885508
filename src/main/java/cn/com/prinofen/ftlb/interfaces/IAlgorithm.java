package cn.com.prinofen.ftlb.interfaces;

import java.math.BigInteger;

/**
 * <dl>
 * IAlgorithm: interface of cryptograph function implementation.
 * </dl>
 */
public interface IAlgorithm extends IAbility {

    /**
     * A SHA-1 digest is 20 bytes. Both RSA methods below take the exponent before the modulus.
     */
    public byte[] SHA_1(byte[] data);

    /**
     * This method is used to encrypt data using rsa algorithm.
     *
     * @param data The data to be encrypted
     * @param e    the biginteger of e
     * @param n    the modulus of n
     * @return The encrypted data
     */
    public byte[] RSAEncrypt(byte[] data, BigInteger e, BigInteger n);


    /**
     * This method is used to verify signature using rsa algorithm.
     *
     * @param data      the data to be verified
     * @param signed    signature
     * @param modulus   the modulus of n
     * @param exponment the biginteger of e
     * @return verify result
     */
    public
    boolean RSASignatureVerify(byte[] data, byte[] signed, BigInteger exponment, BigInteger modulus);
}
