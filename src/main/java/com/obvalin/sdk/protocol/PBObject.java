/*
 * Holds one protocol message on the client side: header values (command, user, client type and
 * version, options), the decoded body entity, and the request/response flag kept in bit 0x80 of
 * format. ProtocolInferface.wrapper reads these values to build a frame, and parserBody creates an
 * instance from a received frame. When responseSeq has been set, wrapper sends it instead of a new
 * number. Otherwise getSeq hands out sequence numbers under a private lock and records each one,
 * so one instance never returns the same number twice.
 */
package com.obvalin.sdk.protocol;

import com.obvalin.superpojo.SuperPojo;

import java.util.HashSet;

public class PBObject
{
    public static final byte FROM_CLIENT = 0x01;
    public static final byte FROM_SERVER = 0x02;
    private SuperPojo entity;
    /**
     * A zero-length array used only as the monitor in getSeq, so that concurrent calls on one
     * instance allocate numbers one at a time.
     */
    private final byte[] lock = new byte[0];
    /**
     * Every number getSeq has returned on this instance. Nothing in this class removes entries, so
     * a number is skipped even after setMsgId moves currentSeq back below it.
     */
    private final HashSet<Short> seqSet = new HashSet<Short>();
    /**
     * Only bit 0x80 matters to isRequest: clear means request, set means response.
     */
    public byte format;
    /**
     * The last allocated or received number. Because it starts at 0, the first getSeq call returns
     * 1.
     */
    private short currentSeq = 0;
    private short responseSeq = -1;// 接接收到服务器指定的消息最大SEQ后需要返回该SEQ，-1表示属性未设置
    private byte from = FROM_CLIENT;// 标记该PBObject实例是由客户端创建还是由服务器创建
    private int cmd;
    private byte[] option;
    private int userId;
    private boolean isEncrypted = false;// 是否需要加密
    private String clientType;
    private String clientVersion;
    private int packageSize;
    
    /**
     * @param from
     *            客户端还是服务器
     * @param isRequest
     *            是否为请求包
     * @param clientType
     *            终端类型
     * @param clientVersion
     *            终端版本
     */
    public PBObject(byte from, boolean isRequest, String clientType, String clientVersion) {
        this.from = from;
        // A request starts with format 0x00 and a response with 0x80.
        this.format = isRequest ? (byte) 0x00 : (byte) 0x80;
        this.clientType = clientType;
        this.clientVersion = clientVersion;
    }
    
    /**
     * @param cmd
     *            主命令字
     * @param from
     *            客户端还是服务器
     * @param format
     *            请求格式
     * @param userId
     *            用户ID
     * @param clientType
     *            终端类型
     * @param clientVersion
     *            终端版本
     */
    public PBObject(int cmd, byte from, byte format, int userId, String clientType, String clientVersion) {
        this.cmd = cmd;
        this.from = from;
        this.format = format;
        this.userId = userId;
        this.clientType = clientType;
        this.clientVersion = clientVersion;
    }
    
    public PBObject(int cmd, byte from, boolean isRequest) {
        this.cmd = cmd;
        this.from = from;
        this.format = isRequest ? (byte) 0x00 : (byte) 0x80;
    }
    
    public short getResponseSeq()
    {
        return responseSeq;
    }
    
    /**
     * The int is narrowed to a short, so 40000 is stored as -25536. Passing -1 unsets it, and
     * wrapper then allocates a fresh number.
     */
    public void setResponseSeq(int responseSeq)
    {
        this.responseSeq = (short) responseSeq;
    }
    
    /**
     * Marks the message as a response.
     */
    public void setFormat() {
        this.format = (byte) 0x80;
    }
    
    /**
     * Marks the message as a request.
     */
    public void resetFormat() {
        this.format = (byte) 0x00;
    }
    
    public byte getFormat()
    {
        return this.format;
    }
    
    public byte[] getOption() {
        return this.option;
    }
    
    public void setOption(byte[] option) {
        this.option = option;
    }
    
    public short getMsgId()
    {
        return this.currentSeq;
    }
    
    /**
     * Sets currentSeq directly. The next getSeq call continues upward from this value, skipping
     * anything already in seqSet.
     */
    public void setMsgId(short seq)
    {
        this.currentSeq = seq;
    }
    
    public int getCMD()
    {
        return this.cmd;
    }
    
    public void setCMD(int cmd)
    {
        this.cmd = cmd;
    }
    
    public int getUserId() {
        return this.userId;
    }
    
    public void setUserId(int userId) {
        this.userId = userId;
    }
    
    public boolean isRequest() {
        // Any format with the high bit set counts as a response, so 0x81 also returns false.
        return (format & (byte) 0x80) == 0;
    }
    
    public boolean needEncrypte() {
        return isEncrypted;
    }
    
    public void setEncrypte(boolean isEncrypted) {
        this.isEncrypted = isEncrypted;
    }
    
    public byte getFrom() {
        return this.from;
    }
    
    public String getClientType() {
        return clientType;
    }
    
    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
    
    public String getClientVersion() {
        return clientVersion;
    }
    
    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }
    
    public SuperPojo getEntity()
    {
        return this.entity;
    }
    
    public void setEntity(SuperPojo entity)
    {
        this.entity = entity;
    }
    
    /**
     * Increments currentSeq until it reaches a number not in seqSet, records that number and
     * returns it. For example, with currentSeq 3 and seqSet {4, 5}, the call returns 6. The
     * largest number ever returned is 32767.
     */
    public short getSeq() throws Exception
    {
        synchronized (this.lock)
        {
            // skip sequence numbers that are already in use
            do
            {
                // The check runs before the increment, so currentSeq never wraps from 32767 to
                // -32768. Once it reaches the maximum, every call throws.
                if (currentSeq >= Short.MAX_VALUE)
                    throw new Exception("There is no enough SEQ now");
                currentSeq++;
            } while (seqSet.contains(currentSeq));
            
            seqSet.add(currentSeq);
            
            return currentSeq;
        }
    }
    
    public int getPackageSize()
    {
        return packageSize;
    }
    
    public void setPackageSize(int packageSize)
    {
        // parserBody fills this in from the frame header's total length.
        this.packageSize = packageSize;
    }
}
