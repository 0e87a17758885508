package com.obvalin.superpojo;

import com.obvalin.superpojo.io.CodedInputStream;
import com.obvalin.superpojo.io.CodedOutputStream;
import com.obvalin.superpojo.io.XmlInputStream;
import com.obvalin.superpojo.io.XmlOutputStream;
import com.google.gson.JsonObject;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;

/**
 * Converts one pojo between protobuf wire format, JSON and XML. Each pojo class has its own
 * builder, which knows the tags and names of the pojo's fields.
 *
 * @param <T> the pojo
 */
public abstract class Builder<T> {

    protected T data;

    public Builder(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /**
     * Reads fields into data until the input ends (readTag returns 0).
     */
    public abstract void parsePbFrom(CodedInputStream input) throws IOException;

    public abstract void writePbTo(CodedOutputStream output) throws IOException;

    /**
     * The number of bytes writePbTo writes.
     */
    public abstract int getSerializedSize();

    public abstract JsonObject toJsonObject();

    public abstract void writeXmlTo(XmlOutputStream output) throws XMLStreamException;

    public abstract void parseXmlFrom(XmlInputStream input) throws XMLStreamException;
}
