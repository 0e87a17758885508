package com.obvalin.superpojo.io;

import com.obvalin.superpojo.Builder;

import java.io.IOException;

/**
 * Reads protobuf wire format for the builders; protobuf-java's CodedInputStream does the byte work.
 */
public class CodedInputStream {

    private final com.google.protobuf.CodedInputStream in;

    private CodedInputStream(com.google.protobuf.CodedInputStream in) {
        this.in = in;
    }

    public static CodedInputStream newInstance(byte[] data) {
        return new CodedInputStream(com.google.protobuf.CodedInputStream.newInstance(data == null ? new byte[0] : data));
    }

    /**
     * The next tag (field number << 3 | wire type), or 0 at the end of the input or of the message
     * being read.
     */
    public int readTag() throws IOException {
        return in.readTag();
    }

    public int readInt32() throws IOException {
        return in.readInt32();
    }

    public long readInt64() throws IOException {
        return in.readInt64();
    }

    public long readUInt64() throws IOException {
        return in.readUInt64();
    }

    public boolean readBool() throws IOException {
        return in.readBool();
    }

    public int readEnum() throws IOException {
        return in.readEnum();
    }

    public String readString() throws IOException {
        return in.readString();
    }

    public ByteString readBytes() throws IOException {
        return ByteString.copyFrom(in.readByteArray());
    }

    public long readFixed64() throws IOException {
        return in.readFixed64();
    }

    public int readFixed32() throws IOException {
        return in.readFixed32();
    }

    /**
     * Reads a length-delimited message into the builder's pojo.
     */
    public void readMessage(Builder<?> builder) throws IOException {
        int length = in.readRawVarint32();
        int oldLimit = in.pushLimit(length);
        builder.parsePbFrom(this);
        in.popLimit(oldLimit);
    }

    /**
     * Skips the field whose tag was just read. False at an end-group tag.
     */
    public boolean skipField(int tag) throws IOException {
        return in.skipField(tag);
    }
}
