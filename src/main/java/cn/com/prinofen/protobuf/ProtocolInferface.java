/*
 * Packs PBObject messages into the binary wire format and reads them back from a stream. A packet
 * is a 21-byte little-endian header, then option bytes, then a protobuf body that may be
 * GZIP-compressed and AES-encrypted with the static key from setEncryptedKey. Reading runs
 * parserProtocolEntity to fill a ProtocolEntity from raw bytes, then parserBody to undo encryption
 * and compression. parserBody then decodes the body into the class ClientInfoMap names for the
 * command.
 */
package cn.com.prinofen.protobuf;

import com.obvalin.serialization.Serializer;
import com.obvalin.serialization.protobuf.ProtoEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class ProtocolInferface {
	/**
	 * Shared by wrapper and parserBody; while it is null or blank, wrapper sends bodies
	 * unencrypted.
	 */
	private static String EncryptedKey;

	public static void setEncryptedKey(String encryptedKey) {
		EncryptedKey = encryptedKey;
	}

	public static final byte VERSION = (byte) 0x1e;
	public static final byte FORMAT = 0;

	/**
	 * Sums to 21, the size of a packet with no option and no body; a packet's offset field is this
	 * plus the option length.
	 */
	public static final int EMPTYBODYLENGTH = 2 /* 包大小 */
			+ 1 /* 版本号 */
			+ 4 /* 登录用户 */
			+ 4 /* 命令号 */
			+ 2 /* 流水号 */
			+ 1 /* offset的值 */
			+ 1 /* 编码格式 */
			+ 1 /* 加密和压缩标识 */
			+ 2 /* 客户端类型 */
			+ 2 /* 客户端版本 */
			+ 1 /* Option长度 */
			+ 0 /* Option */
			+ 0 /* body */;

	/**
	 * Writes the header in this order: size, version, user, command, sequence, offset, format,
	 * flags, client type id, client version id, a zero byte. Option and body follow. Throws when
	 * the size exceeds 0xFFFF or when the client type or version has no ClientInfoMap entry.
	 */
	public static byte[] wrapper(PBObject protoEntity) throws Exception {

		ByteArrayOutputStream bos = null;

		try {
			byte[] body = null;

			int zip = 0x0;
			boolean encrypting = false;

			if (protoEntity.getEntity() != null) {
				body = protoEntity.getEntity().toByteArray();

				try {
					// Bodies over 512 bytes are compressed first (flag bit 1), then encrypted
					// (flag bit 2), so a receiver must decrypt before decompressing.
					if (body != null && body.length > 512) {
					
						body = BitConverter.compress(body);
						zip |= 1;

					}

					if (protoEntity.needEncrypte() && EncryptedKey != null
							&& !EncryptedKey.trim().equals("")) {
						encrypting = true;
						body = BitConverter.Encrypt(body, EncryptedKey);
						zip |= 2;
					}
				} catch (Exception ewtf) {
					ewtf.printStackTrace();
					if (encrypting)
						throw ewtf;
				}

			}

			int dataLength = body == null ? 0 : body.length;
			int optionLength = protoEntity.getOption() == null ? 0 : protoEntity.getOption().length;
			int PackageSize = EMPTYBODYLENGTH + dataLength + optionLength;
					
			bos = new ByteArrayOutputStream(PackageSize);

			if (PackageSize > 0xFFFF)
				throw new IllegalArgumentException(
						"wrapper, package too large, packageSize= " + PackageSize);

			// The size field is two bytes read back unsigned: 40000 is stored as short -25536,
			// bytes 0x40 0x9C, and getUshort returns 40000.
			short pkgSize = (short) PackageSize;

			bos.write(BitConverter.getBytes(pkgSize));// 消息包大小
			bos.write(VERSION);// 协议版本

			bos.write(BitConverter.getBytes(protoEntity.getUserId()));// 用户ID
			bos.write(BitConverter.getBytes(protoEntity.getCMD()));// 命令号

			if (protoEntity.getResponseSeq() != -1)// 流水号
			// 当服务端返回来的包，用的是请求的流水号
			{
				bos.write(BitConverter.getBytes(protoEntity.getResponseSeq()));
			} else {
				bos.write(BitConverter.getBytes(protoEntity.getSeq()));
			}

			if (protoEntity.getOption() != null
					&& protoEntity.getOption().length > 0) {
				// The offset byte tells the reader where the body starts and is read back
				// unsigned, so header plus option must stay within 255 bytes.
				bos.write((byte) (EMPTYBODYLENGTH + protoEntity.getOption().length));
			} else {
				bos.write((byte) EMPTYBODYLENGTH);
			}
			// Any nonzero format is sent as 0x80, the response marker.
			bos.write(new byte[] { (protoEntity.getFormat() != (byte) 0) ? (byte) 0x80
					: (byte) 0x0 });

			bos.write((byte) zip);
			if (!ClientInfoMap.hasType(protoEntity.getClientType()))
				throw new IllegalAccessError(
						"wrapper, not found client type map key, clientType= "
								+ protoEntity.getClientType());

			bos.write(BitConverter.getBytes((short) ClientInfoMap
					.getTypeIdFromType(protoEntity.getClientType())));
			if (protoEntity.getClientVersion() == null) {
				throw new IllegalAccessError(
						"wrapper, client version is null, clientVersion= "
								+ protoEntity.getClientVersion());
			}

			String clientVersion = null;
			// Only major.minor is looked up: "5.0.0" becomes "5.0", and a version without a dot
			// leaves clientVersion null.
			String[] versionArray = protoEntity.getClientVersion().split("[.]");
			if (versionArray != null && versionArray.length >= 2)
				clientVersion = versionArray[0] + "." + versionArray[1];

			if (!ClientInfoMap.hasVersion(clientVersion))
				throw new IllegalAccessError(
						"wrapper, not found client version map key, clientVersion= "
								+ protoEntity.getClientVersion());
			bos.write(BitConverter
					.getBytes((short) ClientInfoMap
							.getVersionIdFromVersion(clientVersion)));

			bos.write(0);// 传输格式
			if (protoEntity.getOption() != null
					&& protoEntity.getOption().length > 0)
				bos.write(protoEntity.getOption());

			if (body != null && body.length > 0)
				bos.write(body);
			byte buffer[] = bos.toByteArray();
			return buffer;
		} finally {

			if (bos != null)
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	public static int parserHeader(InputStream in, ProtocolEntity entity)
			throws IOException {
		// Gathers all 21 header bytes even across short reads; if the stream ends first, -1 is
		// returned and the partial bytes are dropped. Multi-byte fields are unsigned
		// little-endian, with user id and command cast back to int.
		int readLen = 0;
		int len = 0;
		byte[] result = new byte[EMPTYBODYLENGTH];
		// 首先要将能读取到的数据都全部读取完成
		while (readLen != EMPTYBODYLENGTH) {

			len = in.read(result, readLen, EMPTYBODYLENGTH - readLen);
			if (len == -1) {
				return -1;
			}
			readLen += len;
		}

		entity.packageSize = BitConverter.getUshort(result, 0);
		entity.ver = result[2] & 0xff;
		entity.userId = (int) BitConverter.getUnInt(result, 3);
		entity.cmd = (int) BitConverter.getUnInt(result, 7);
		entity.seq = BitConverter.getUshort(result, 11);
		entity.offset = result[13] & 0xff;
		entity.format = result[14] & 0xff;
		entity.zipFlag = result[15] & 0xff;
		entity.ct = BitConverter.getUshort(result, 16);
		entity.cv = BitConverter.getUshort(result, 18);
		return 0;
	}

	private static int parserOpt(InputStream is, ProtocolEntity entity)
			throws IOException {
		// Reads exactly offset − 21 option bytes; returns -1 on end of stream, otherwise the count
		// from the last read.
		int readLen = entity.offset - EMPTYBODYLENGTH;
		entity.opt = new byte[readLen];
		// 首先要将能读取到的数据都全部读取完成
		int currentLength = 0;
		int i = 0;
		do {
			i = is.read(entity.opt, currentLength, readLen - currentLength);
			if (i == -1) {
				return -1;
			}
			currentLength += i;
		} while (currentLength != readLen);
		return i;
	}

	public static ProtocolEntity parserProtocolEntity(InputStream is)
			throws IOException {

		ProtocolEntity e = new ProtocolEntity();
		if (-1 == parserHeader(is, e)) // 解析不成功就直接返回 null
		{
			return null;
		}

		if (e.offset > EMPTYBODYLENGTH && -1 == parserOpt(is, e)) {
			return null;
		}

		// packageSize includes header and option, so the body is what remains after offset: size
		// 100 with offset 25 gives 75 bytes. With zero body bytes the first read asks for nothing,
		// returns 0, and the loop ends.
		e.bodyLength = e.packageSize - e.offset;
		e.body = new byte[e.bodyLength];

		// 首先要将能读取到的数据都全部读取完成
		int currentLength = 0;
		int i = 0;
		do {
			i = is.read(e.body, currentLength, e.bodyLength - currentLength);
			if (i == -1) {
				break;
			}
			currentLength += i;
		} while (currentLength != e.bodyLength);
		// An early end of stream in the body yields null, as it does in the header or option.
		return i == -1 ? null : e;
	}

	public static PBObject parserBody(ProtocolEntity entity) throws Exception {
		PBObject result = null;
		String className = null;

		// Only format exactly 0x80 counts as a response; the rebuilt object is marked as coming
		// from the server.
		boolean isResponse = (entity.format == 0x80) ? true : false;

		String type = "ANDROID";
		String version = "5.0.0";
		// Unknown client type ids fall back to ANDROID 5.0.0.
		if (ClientInfoMap.hasTypeId(entity.ct)) {
			type = ClientInfoMap.getTypeFromTypeId(entity.ct);
			version = ClientInfoMap.getVersionFromVersionId(entity.cv);
		}
		result = new PBObject(entity.cmd, PBObject.FROM_SERVER, !isResponse,
				entity.userId, type, version);

		result.setMsgId((short) entity.seq);

		// The command selects the protobuf class name from the response or request table; with no
		// entry, the packet is logged and null is returned.
		if (isResponse)
			className = ClientInfoMap.getRspProtoEntityFromCmd(entity.cmd);
		else
			className = ClientInfoMap.getReqProtoEntityFromCmd(entity.cmd);

		if (className == null) {
			System.err.println("parserBody.className = " + className
					+ ", entity = " + entity);
			result = null;
		} else {
			result.setOption(entity.opt);
			// Flags are undone in reverse of wrapper: decrypt with the shared key, then
			// decompress.
			if ((entity.zipFlag & (byte) 0x2) > 0)
				entity.body = BitConverter.Decrypt(entity.body, EncryptedKey);
			if ((entity.zipFlag & (byte) 0x1) > 0)
				entity.body = BitConverter.decompress(entity.body);

			Class<?> clazz = Class.forName(className);
			ProtoEntity o = (ProtoEntity) Serializer.decode(clazz, entity.body);
			result.setEntity(o);
			result.setPackageSize(entity.packageSize);

		}
		return result;
	}

	public static class ProtocolEntity {
		/**
		 * -1 marks a field not yet read from the stream.
		 */
		public int packageSize = -1;
		public int ver = -1;
		public int userId = -1;
		public int cmd = -1;
		public int seq = -1;
		public int offset = -1;
		public int format = -1;
		public int zipFlag = -1;
		public int ct = -1;
		public int cv = -1;
		public byte[] opt;
		public int bodyLength = -1;
		public byte[] body;

		@Override
		public String toString() {
			// The body is shown as text in the platform default charset.
			return "ProtocolEntity [packageSize=" + packageSize + ", ver="
					+ ver + ", userId=" + userId + ", cmd=" + cmd + ", seq="
					+ seq + ", offset=" + offset + ", format=" + format
					+ ", zipFlag=" + zipFlag + ", ct=" + ct + ", cv=" + cv
					+ ", opt=" + Arrays.toString(opt) + ", bodyLength="
					+ bodyLength + ", body="
					+ (body == null ? null : new String(body)) + "]";
		}

	}
}
