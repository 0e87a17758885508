/*
 * Static helpers for the binary packet protocol: little-endian packing of 16- and 32-bit numbers,
 * GZIP compression and AES encryption of byte arrays and streams, and command numbers laid out as
 * logic ID × 10000 + version × 100 + action. The byte-array forms of compress and decompress wrap
 * in-memory streams around the stream forms.
 */
package cn.com.prinofen.protobuf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BitConverter {
	/**
	 * Least significant byte first: 0x01020304 becomes {04, 03, 02, 01}.
	 */
	public static byte[] getBytes(int val) {
		byte[] b = new byte[4];
		b[3] = (byte) ((val >> 24) & 0xff);
		b[2] = (byte) ((val >> 16) & 0xff);
		b[1] = (byte) ((val >> 8) & 0xff);
		b[0] = (byte) (val & 0xff);
		return b;
	}

	public static byte[] getBytes(short val) {
		byte[] b = new byte[2];
		b[1] = (byte) ((val >> 8) & 0xff);
		b[0] = (byte) (val & 0xff);
		return b;
	}

	static short getShort(byte[] buf, int offset) {
		short val = 0;
		for (int i = 0; i < 2; ++i) {
			// (b < 0 ? 0x80 : 0) + (b & 0x7f) equals b & 0xff, so each byte is taken unsigned and
			// placed little-endian. The compound assignment narrows back to short, so {0xFF, 0xFF}
			// reads as -1.
			short temp = (short) ((buf[offset + i] < 0 ? 0x80 : 0) + (buf[offset
					+ i] & 0x7f));
			val |= (temp << (i * 8));
		}
		return val;
	}

	/**
	 * Same little-endian read kept in an int, so {0xFF, 0xFF} gives 65535.
	 */
	static int getUshort(byte[] buf, int offset) {
		int val = 0;
		for (int i = 0; i < 2; ++i) {
			int temp = (buf[offset + i] < 0 ? 0x80 : 0) + (buf[offset + i] & 0x7f);
			val |= (temp << (i * 8));
		}
		return val;
	}

	/**
	 * Reads four bytes as an unsigned 32-bit value in a long; getInt below does the same in an
	 * int, where values above 0x7FFFFFFF come out negative.
	 */
	public static long getUnInt(byte[] buf, int offset) {
		long val = 0;
		for (int i = 0; i < 4; ++i) {
			long temp = (buf[offset + i] < 0 ? 0x80 : 0) + (buf[offset + i] & 0x7f);
			val |= (temp << (i * 8));
		}
		return val;
	}

	public static int getInt(byte[] buf, int offset) {
		int val = 0;
		for (int i = 0; i < 4; ++i) {
			int temp = (buf[offset + i] < 0 ? 0x80 : 0) + (buf[offset + i] & 0x7f);
			val |= (temp << (i * 8));
		}
		return val;
	}

	private static final int BUFFER = 1024;

	public static byte[] decompress(byte[] data) throws Exception {
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// 解压缩
		decompress(in, out);
		// The result is copied out before the byte-array streams are closed.
		byte[] output = out.toByteArray();

		out.flush();
		out.close();
		in.close();
		return output;
	}

	public static void decompress(InputStream is, OutputStream os)
			throws Exception {

		// Copies the decoded content in 1024-byte chunks; closing the GZIP stream also closes is,
		// while os stays open.
		GZIPInputStream gis = new GZIPInputStream(is);
		try {
			int count;
			byte data[] = new byte[BUFFER];
			while ((count = gis.read(data, 0, BUFFER)) != -1) {
				os.write(data, 0, count);
			}
		} finally {
			gis.close();
		}
	}

	public static byte[] compress(byte[] data) throws Exception {
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// 压缩
		compress(in, out);
		byte[] output = out.toByteArray();

		out.flush();
		out.close();
		in.close();
		return output;
	}

	public static void compress(InputStream is, OutputStream os)
			throws Exception {

		// finish writes the GZIP trailer, and close also closes os.
		GZIPOutputStream gos = new GZIPOutputStream(os);

		int count;
		byte data[] = new byte[BUFFER];
		while ((count = is.read(data, 0, BUFFER)) != -1) {
			gos.write(data, 0, count);
		}

		gos.finish();

		gos.flush();
		gos.close();
	}

	public static byte[] Decrypt(byte[] content, String password)
			throws Exception {
		// The AES key is the 16-byte MD5 digest of the password's UTF-8 bytes, so Encrypt and
		// Decrypt must be given the same password. A null password returns null rather than
		// throwing, and mode and padding are the provider defaults for the plain "AES" name.
		if (password == null)
			return null;
		byte[] md5 = shortmd5(password);
		SecretKeySpec key = new SecretKeySpec(md5, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(content);

	}

	public static byte[] Encrypt(byte[] content, String password)
			throws Exception {
		if (password == null)
			return null;
		byte[] md5 = shortmd5(password);
		SecretKeySpec key = new SecretKeySpec(md5, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(content);
	}

	private static byte[] shortmd5(String s) throws Exception {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(s.getBytes("UTF-8"));
		return md5.digest();
	}
	
	/**
	 * 从命令号里面取出来逻辑ID
	 * 
	 * @param cmdID
	 *            命令号
	 * @return 逻辑ID
	 */
	public static int getLogicId(int cmdID) {
		// Only values above 10000 are split: 30215 gives logic 3. Values of 10000 and below give 0
		// here and in the two methods that follow.
		if (cmdID > 10000) {
			return (cmdID / 10000);
		}
		return 0;
	}

	/**
	 * 从命令号里面取出来版本号
	 * 
	 * @param cmdID
	 *            命令号
	 * @return 版本号
	 */
	public static int getVersionId(int cmdID) {
		if (cmdID > 10000) {
			int logicId = getLogicId(cmdID);
			// 30215 / 100 = 302, minus 3 × 100 leaves version 2.
			return (cmdID / 100 - logicId * 100);
		}
		return 0;
	}

	/**
	 * 从命令号里面取出来动作号
	 * 
	 * @param cmdID
	 *            命令号
	 * @return 动作号
	 */
	public static int getActionId(int cmdID) {
		if (cmdID > 10000) {
			// 30215 − 30000 − 200 leaves action 15.
			int logicId = getLogicId(cmdID);
			int verId = getVersionId(cmdID);
			return (cmdID - logicId * 10000 - verId * 100); // 取动作号
		}
		return 0;
	}

	/**
	 * 根据逻辑ID、版本号、动作号组成一个命令号
	 * @param logicId   逻辑ID
	 * @param verId     版本号
	 * @param actionId  动作号
	 * @return 命令号
	 */
	public static int getCmd(int logicId, int verId, int actionId)
	{
		// All three parts must be positive, else 0; getCmd(3, 2, 15) = 30215. Version and action
		// each occupy two decimal digits, so they must stay below 100 for the methods above to
		// recover them.
		if(logicId > 0 && verId > 0 && actionId > 0)
		{
			return (logicId * 10000 + verId * 100 + actionId);
		}
		return 0;
	}
}
