package com.obvalin.superpojo;

/**
 * One field read from the wire whose number the builder does not know. data is a Long for a varint
 * or fixed64, an Integer for a fixed32 and a ByteString for a length-delimited field.
 */
public class UnknownField<T> {

    private final int wireFormat;

    private final T data;

    public UnknownField(int wireFormat, T data) {
        this.wireFormat = wireFormat;
        this.data = data;
    }

    /**
     * The protobuf wire type: 0 varint, 1 fixed64, 2 length-delimited, 5 fixed32.
     */
    public int getWireFormat() {
        return wireFormat;
    }

    public T getData() {
        return data;
    }
}
