/*
 * Packs a PBObject into a binary frame and unpacks frames read from an InputStream. wrapper writes
 * a 21-byte header, then any option bytes, then the body, which may be compressed and then
 * encrypted. Reading takes two steps: parserProtocolEntity fills a ProtocolEntity using
 * parserHeader and parserOpt, then parserBody decrypts and decompresses the body and instantiates
 * the entity class registered for the command. Client type and version travel as two-byte ids
 * looked up in ClientInfoMap. The static EncryptedKey is shared by both directions, so it must be
 * set before encrypted messages are sent or read.
 */
package com.obvalin.sdk.protocol;

import android.util.Log;

import com.obvalin.superpojo.SuperPojo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 网络协议接口
 */
public class ProtocolInferface
{
    /** 协议版本 */
    public static final byte           VERSION            = 0x1e;
    /** 分片标志以及响应加密方式标志。目前协议中此结构体没有用，此值写死为0x00。 */
    public static final byte           FORMAT             = 0x00;
    /** 空body的时候，整个packet的长度 */
    public static final int            EMPTYBODYLENGTH    = 21;
    /**
     * One key for the whole process. wrapper encrypts only when it is non-blank, while parserBody
     * passes it to Decrypt whatever its value.
     */
    private static String              EncryptedKey = null;

	/**
	 * @param key
	 *            密钥
	 */
	public static void setEncryptedKey(String key) {
		EncryptedKey = key;
	}
    
    /**
     * 组包
     * @param pbObject 需要组包的对象
     * @return 组包后的buffer
     * @throws Exception 
     */
    public static byte[] wrapper(PBObject pbObject) throws Exception
    {
        // On failure wrapper throws before returning, so no partial frame is handed back.
        ByteArrayOutputStream baos = null;
        byte[] retData = null;
        
        try
        {
            byte[] buffer = null;
            int opLength = 0;
            byte zipFlag = (byte)0x00;
            boolean encrypting = false;
            byte[] cmd;
            
			if (pbObject.getEntity() != null) {
				buffer = pbObject.getEntity().toPbByteArray();
				try {
					// Only bodies over 512 bytes are compressed: a 600-byte body is compressed and
					// sets flag bit 0x01, while a 512-byte one is sent as is. Compression runs
					// before encryption, and parserBody undoes them in the opposite order.
					if (buffer != null && buffer.length > 512) {
						buffer = BitConverter.compress(buffer);
						zipFlag |= (byte) 0x01;
					}

					// If the message asks for encryption but the key is null or blank, the body is
					// sent unencrypted with bit 0x02 clear, and no error is raised.
					if (pbObject.needEncrypte() && EncryptedKey != null
							&& !EncryptedKey.trim().equals("")) {
						encrypting = true;
						buffer = BitConverter.Encrypt(buffer, EncryptedKey);
						zipFlag |= (byte) 0x02;
					}
					
				} catch (Exception e) {
					// A failed compression is only logged, and the body goes out uncompressed. A
					// failed encryption is thrown, so the body never goes out in plain text.
					Log.i("ProtocolInferface", "组包异常>>>" + e.toString());
					e.printStackTrace();
					if (encrypting)
						throw e;
				}
			}
                    
            int bodyLength = buffer == null ? 0 : buffer.length;
            // For example, a 100-byte body with 4 option bytes gives 21 + 100 + 4 = 125 bytes in
            // total.
            int packageLength = bodyLength + EMPTYBODYLENGTH;
            if (pbObject.getOption() != null)
            {
                opLength = pbObject.getOption().length;
                packageLength += opLength;
            }
            // The length goes on the wire as two bytes, so 65535 is the largest frame that can be
            // described.
            if (packageLength > 0xFFFF)
                throw new IllegalArgumentException("wrapper, package too large, packageLength= " + packageLength);

            // The header fields follow in fixed order. Seq is responseSeq when it has been set,
            // and otherwise a new number from getSeq, which can throw. The header-length byte is
            // 21 plus the option length, and parserHeader reads it back as offset.
            baos = new ByteArrayOutputStream(packageLength);
            // 写入包长度
            baos.write(BitConverter.getBytes((short)packageLength));
            
            // ver
            baos.write(VERSION);
            
            // 写入userid
            baos.write(BitConverter.getBytes(pbObject.getUserId()));
            
            // 写入cmd
            baos.write(BitConverter.getBytes(pbObject.getCMD()));
            
            // 写入seq
            if(pbObject.getResponseSeq() != -1)
                baos.write(BitConverter.getBytes(pbObject.getResponseSeq()));
            else
                baos.write(BitConverter.getBytes(pbObject.getSeq()));

            // 写入包头长度
            if(pbObject.getOption() != null && pbObject.getOption().length > 0)
                baos.write((byte)(21 + pbObject.getOption().length));
            else
                baos.write((byte)21);
            
            // 写入分包位和请求/响应标识
            byte[] formatBytes = new byte[1];
            // Any nonzero format is written as 0x80, so only the request/response bit reaches the
            // wire.
            formatBytes[0] = pbObject.getFormat() != 0 ? (byte) 0x80 : (byte) 0x00;
            baos.write(formatBytes);
            
            // 写入优化标志flag
            baos.write(zipFlag);
            
            // 写入ct
            if (!ClientInfoMap.hasType(pbObject.getClientType()))
                throw new IllegalAccessError("wrapper, not found client type map key, clientType= " + pbObject.getClientType());
            // The client type becomes a two-byte id. An unknown type throws IllegalAccessError,
            // which is an Error, so a caller catching Exception will not catch it.
            cmd = BitConverter.getBytes((short) ClientInfoMap.getTypeIdFromType(pbObject.getClientType()));
            baos.write(cmd);
            
            // 写入cv
    		String clientVersion = null;
    		if (pbObject.getClientVersion() == null) {
    			Log.i("ProtocolInferface", "wrapper, client version is null, clientVersion= " + pbObject.getClientVersion()) ;
    			throw new IllegalAccessError(
    					"wrapper, client version is null, clientVersion= " + pbObject.getClientVersion());
    		}
    		
    		// take version part
    		String[] versionParts = pbObject.getClientVersion().split("[.]");
    		// Only the first two dot-separated parts are looked up, so "5.2.13" becomes "5.2". A
    		// version with no dot leaves clientVersion null.
    		if (null != versionParts && versionParts.length >= 2)
                clientVersion = versionParts[0] + "." + versionParts[1];
    			
    		
    		if (false == ClientInfoMap.hasVersion(clientVersion)) {
    			Log.i("ProtocolInferface", "wrapper, not found client version map key, clientVersion= " + pbObject.getClientVersion());
    			throw new IllegalAccessError(
    					"wrapper, not found client version map key, clientVersion= " + pbObject.getClientVersion());
    		}
    		
            // The version id is written as two bytes, matching the cv field parserHeader reads.
            cmd = BitConverter.getBytes((short) ClientInfoMap.getVersionIdFromVersion(clientVersion));
            baos.write(cmd);
            
            // 写入分片偏移
            baos.write(0x00);
            
            // write opt bytes
            if(pbObject.getOption() != null && pbObject.getOption().length > 0)
                baos.write(pbObject.getOption());
            
            // write body bytes
            if(buffer != null && buffer.length > 0)
                baos.write(buffer);
            
            retData = baos.toByteArray();
        }
        finally
        {
            // Closing runs even when an earlier step threw, and a close failure is only logged.
            if (baos != null)
            {
                try
                {
                    baos.close();
                }
                catch (IOException e)
                {
                    Log.i("ProtocolInferface", "关闭 ByteArrayOutputStream 异常" + e.toString());
                    e.printStackTrace();
                }
            }
        }
        
        return retData;
    }

	/**
	 * Reads exactly 21 header bytes, looping because one read may return fewer bytes than asked.
	 * If the stream ends first, it returns -1 and leaves protocolEntity unfilled; otherwise it
	 * decodes the fields and returns 0.
	 */
	public static int parserHeader(InputStream is, ProtocolEntity protocolEntity) throws IOException {
		
		int length1 = 21;
		byte[] andk = new byte[length1];

		int tm1 = 0;
		int offset = 0;
		do {

			tm1 = is.read(andk, offset, length1 - offset);

			if (tm1 == -1)
				break;

			offset += tm1;

		} while (offset != length1);

		// After the loop, tm1 is -1 only when the stream ended before all 21 bytes arrived.
		tm1 = tm1 == -1 ? -1 : 0;

		if (-1 == tm1)
			return tm1;

		// The byte offsets are: 0 length, 2 ver, 3 userId, 7 cmd, 11 seq, 13 header length, 14
		// format, 15 flag, 16 ct, 18 cv.
		protocolEntity.packageSize = BitConverter.getUshort(andk, 0);

		// The & 0xff reads each byte as unsigned, so 0x80 becomes 128 instead of -128.
		protocolEntity.ver = andk[2] & 0xff;

		protocolEntity.userId = (int) BitConverter.getUnInt(andk, 3);

		protocolEntity.cmd = (int) BitConverter.getUnInt(andk, 7);

		protocolEntity.seq = BitConverter.getUshort(andk, 11);

		// This is the header-length byte wrapper writes, so 21 means there are no options.
		protocolEntity.offset = andk[13] & 0xff;

		protocolEntity.format = andk[14] & 0xff;

		protocolEntity.zipFlag = andk[15] & 0xff;

		protocolEntity.ct = BitConverter.getUshort(andk, 16);

		protocolEntity.cv = BitConverter.getUshort(andk, 18);
		
		return 0;
	}

	/**
	 * Reads offset minus 21 option bytes, so offset 25 gives 4 bytes. It is only called when
	 * offset is above 21, which keeps the length positive.
	 */
	private static int parserOpt(InputStream is, ProtocolEntity protocolEntity) throws IOException {
		int length2 = protocolEntity.offset - 21;
		protocolEntity.opt = new byte[length2];

		int offset = 0;
		int tm2 = 0;
		do {
			tm2 = is.read(protocolEntity.opt, offset, length2 - offset);

			if (tm2 == -1)
				break;

			offset += tm2;

		} while (offset != length2);

		// -1 means the stream ended before the option bytes were complete
		return tm2;
	}
	
	/**
	 * Returns null when the stream ends early or when the declared total length is smaller than
	 * the header length; otherwise it returns the frame with its body fully read.
	 */
	public static ProtocolEntity parserProtocolEntity(InputStream is) throws IOException
	{
	    
		int tm2 = 0;
	    
	    ProtocolEntity protocolEntity=new ProtocolEntity();
		
	    if(-1==parserHeader(is,protocolEntity))
	    	return null;

	    // Without this guard, a total of 20 with offset 21 would make bodyLength -1, and the array
	    // allocation would fail.
	    if (protocolEntity.packageSize < protocolEntity.offset)
	    	return null;
		
	    
		if (protocolEntity.offset > 21
				&& -1 == parserOpt(is, protocolEntity))
			return null;

		// For example, packageSize 125 and offset 25 leave a 100-byte body.
		protocolEntity.bodyLength=protocolEntity.packageSize-protocolEntity.offset;
		protocolEntity.body=new byte[protocolEntity.bodyLength];
		int offset = 0;
		while (offset != protocolEntity.bodyLength)
        {
            tm2 = is.read(protocolEntity.body, offset, protocolEntity.bodyLength - offset);
            if(tm2 == -1)
                break;
            
            offset += tm2;
        }
		
		
		// When bodyLength is 0 the loop never runs and tm2 stays 0, so an empty body still
		// succeeds.
		if(tm2 == -1)
			return null;
		return protocolEntity;
	}

    /**
     * Turns a parsed frame into a PBObject marked as from the server, with the entity class chosen
     * by direction and command. It returns null when no class is registered for the command.
     */
    public static PBObject parserBody(ProtocolEntity protocolEntity) throws Exception
    {
        PBObject pbObject = null;
        String clientType = "ANDROID";
        String clientVersion = "5.0.0";
        
		// For an unknown ct, the defaults "ANDROID" and "5.0.0" are kept. cv is only looked up
		// when ct is known.
		if (ClientInfoMap.hasTypeId(protocolEntity.ct)) {
			clientType = ClientInfoMap.getTypeFromTypeId(protocolEntity.ct);
			clientVersion = ClientInfoMap.getVersionFromVersionId(protocolEntity.cv);
		}
		
        // The format byte is kept as received, so isRequest reads its high bit.
        pbObject = new PBObject(protocolEntity.cmd, PBObject.FROM_SERVER, (byte)protocolEntity.format, protocolEntity.userId, clientType, clientVersion);
        
        pbObject.setMsgId((short)protocolEntity.seq);
        
        String className = null;
        
        if(pbObject.isRequest())
            className = ClientInfoMap.getReqProtoEntityFromCmd(protocolEntity.cmd);
        else
            className = ClientInfoMap.getRspProtoEntityFromCmd(protocolEntity.cmd);
        
            
        if (className != null )
        {
            pbObject.setOption(protocolEntity.opt);

			// Decryption runs before decompression, the reverse of wrapper's order. Bit 0x02 marks
			// encryption and bit 0x01 compression.
			if ((protocolEntity.zipFlag & 0x02) > 0)
				protocolEntity.body = BitConverter.Decrypt(protocolEntity.body, EncryptedKey);
			
			if ((protocolEntity.zipFlag & 0x01) > 0)
				protocolEntity.body = BitConverter.decompress(protocolEntity.body);
			
            SuperPojo superPojo;

            @SuppressWarnings("rawtypes")
            Class responseClass = Class.forName(className);
            superPojo = (SuperPojo) responseClass.newInstance();
            superPojo.parsePbFrom(protocolEntity.body);
            
            pbObject.setEntity(superPojo);
            pbObject.setPackageSize(protocolEntity.packageSize);
        }
        else
        {
        	 // A command with no registered class is logged with the whole frame, and the method
        	 // returns null.
        	 System.err.println("parserBody.className = "+className+", entity = "+protocolEntity);
        	pbObject = null;
        }

        return pbObject;
    }
}
