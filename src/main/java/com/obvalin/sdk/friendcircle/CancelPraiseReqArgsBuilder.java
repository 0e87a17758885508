/*
 * Converts a CancelPraiseReqArgs to and from protobuf wire format and XML, and renders it as JSON;
 * infoId is field 1 (int64) and userId is field 2 (string). Protobuf tags this class does not know
 * are put into the data's unknown-field set, whose contents writePbTo and getSerializedSize
 * include and toJsonObject lists. writePbTo first calls getSerializedSize, which caches its result
 * in the builder, so the size is computed once per builder and reused after that. XML parsing logs
 * unknown attributes and nodes to stderr and drops them.
 */
package com.obvalin.sdk.friendcircle;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.UnknownField;
import com.obvalin.superpojo.UnknownFieldSet;
import com.obvalin.superpojo.io.CodedInputStream;
import com.obvalin.superpojo.io.CodedOutputStream;
import com.obvalin.superpojo.io.XmlInputStream;
import com.obvalin.superpojo.io.XmlOutputStream;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Iterator;

import javax.xml.stream.XMLStreamException;

public class CancelPraiseReqArgsBuilder extends Builder<CancelPraiseReqArgs> {
    /**
     * -1 means the size has not been computed yet; getSerializedSize replaces it with the computed
     * byte count.
     */
    private int memoizedSerializedSize = -1;

    public CancelPraiseReqArgsBuilder(CancelPraiseReqArgs data) {
        super(data);
    }

    /**
     * parse框架protobuf,直接从流中解析出该对象所有参数并存入该对象的各field中
     *
     * @param input 输入流
     * @throws IOException
     */
    @Override
    public void parsePbFrom(CodedInputStream input) throws IOException {
        int tag;
        while (true) {
            tag = input.readTag();
            // A tag is (field number << 3) | wire type: 8 is field 1 as a varint (1<<3|0), 18 is
            // field 2 length-delimited (2<<3|2); tag 0 ends the loop.
            switch (tag) {
                case 0:
                    return;
                case 8:
                    this.data.putSerializationFieldTag(1);
                    this.data.setInfoId(input.readInt64());
                    break;
                case 18:
                    this.data.putSerializationFieldTag(2);
                    this.data.setUserId(input.readString());
                    break;
                default:
                    // Any other tag goes to the unknown-field set together with its value, so it
                    // is written again by writePbTo.
                    this.data.getUnknownFields().parseUnknownField(tag, input);
            }
        }
    }
    /**
     * parse框架protobuf，将该对象中的各field写入流中
     *
     * @param output 输出流
     * @throws IOException
     */
    @Override
    public void writePbTo(CodedOutputStream output) throws IOException {
        // With isInitialized as defined in this class returning true, this check does not throw.
        if (!isInitialized()) {
            throw new RuntimeException("required field is null,so stop write.");
        }
        // The return value is ignored; the call fills memoizedSerializedSize before any bytes are
        // written.
        getSerializedSize();
        // A zero infoId is written only if hasValue(1) reports true; otherwise the default value
        // is left out of the stream.
        if ((this.data.getInfoId() != 0L) || (this.data.hasValue(1))) {
            output.writeInt64(1, this.data.getInfoId());
        }
        // A null userId is omitted, while an empty string is still written.
        if (this.data.getUserId() != null) {
            output.writeString(2, this.data.getUserId());
        }
        this.data.getUnknownFields().writeUnknownField(output);
    }
    /**
     * parse框架protobuf，动态计算该对象的序列化流的大小，为防止数据量大时，重复计算serializedSize，
     * 所以在计算前先取缓存的memoizedSerializedSize，它的默认值为-1。若它不为-1时表明已经计算过，
     * 则直接使用它的值，否则重新计算。
     *
     * @return 返回序列化流的大小，单位字节
     */
    @Override
    public int getSerializedSize() {
        int memoizedSerializedSize = this.memoizedSerializedSize;
        if (memoizedSerializedSize != -1) {
            return memoizedSerializedSize;
        }
        int serializedSize = 0;
        // The conditions match writePbTo exactly, so the size counts the same fields that are
        // written.
        if ((this.data.getInfoId() != 0L) || (this.data.hasValue(1))) {
            serializedSize += CodedOutputStream.computeInt64Size(1, this.data.getInfoId());
        }
        if (this.data.getUserId() != null) {
            serializedSize += CodedOutputStream.computeStringSize(2, this.data.getUserId());
        }
        // Unknown fields add their own encoded size to the total.
        serializedSize = serializedSize + this.data.getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject jObj = new JsonObject();
        // infoId always appears, even as 0, and a null userId becomes a JSON null.
        jObj.addProperty("infoId", Long.valueOf(this.data.getInfoId()));
        jObj.addProperty("userId", this.data.getUserId() != null ? this.data.getUserId().toString() : null);
        if ((getData() != null) && (getData().getUnknownFields() != null) && (getData().getUnknownFields().getNumbers() != null)) {
            UnknownFieldSet unknownFieldSet = getData().getUnknownFields();
            Iterator<Integer> iter = unknownFieldSet.getNumbers();
            JsonObject fieldMap = new JsonObject();
            // Produces, for example,
            // {"unknownFieldSet":{"fieldMap":{"5":[{"t":"...","wireFormat":0}]}}}, keyed by field
            // number as a string; a number whose field iterator is null gets no entry.
            while (iter.hasNext()) {
                JsonArray jArray = new JsonArray();
                Integer num = iter.next();
                Iterator unknownFields = unknownFieldSet.getUnknowFields(num);
                if (unknownFields != null) {
                    while (unknownFields.hasNext()) {
                        UnknownField unknownField = (UnknownField) unknownFields.next();
                        JsonObject jObj_canle = new JsonObject();
                        jObj_canle.addProperty("t", unknownField.getData().toString());
                        jObj_canle.addProperty("wireFormat", Integer.valueOf(unknownField.getWireFormat()));
                        jArray.add(jObj_canle);
                    }
                    fieldMap.add(String.valueOf(num), jArray);
                }
            }
            JsonObject unKnowfields = new JsonObject();
            unKnowfields.add("fieldMap", fieldMap);
            jObj.add("unknownFieldSet", unKnowfields);
        }
        return jObj;
    }

    /**
     * 判断该对象是否被完整初始化,默认方法
     * @return true
     */
    public boolean isInitialized() {
        return true;
    }

    /**
     * parse框架Xml,将该对象的各field根据标签写入流中
     * @param xmlOutput 输出流
     * @throws XMLStreamException
     */
    @Override
    public void writeXmlTo(XmlOutputStream xmlOutput) throws XMLStreamException {
        xmlOutput.writeStartRoot("CancelPraiseReqArgs");

        // infoId is always written as an element, but userId only when it is not null.
        xmlOutput.writeStartElement("infoId");
        xmlOutput.write(Long.valueOf(this.data.getInfoId()));
        xmlOutput.writeEndElement("infoId");

        if (this.data.getUserId() != null) {
            xmlOutput.writeStartElement("userId");
            xmlOutput.write(this.data.getUserId());
            xmlOutput.writeEndElement("userId");
        }
    }

    /**
     * parse框架Xml,将流中的数据按照标签分别解析到该对象的field中
     * @param xmlInput 输入流
     * @throws XMLStreamException
     */
    @Override
    public void parseXmlFrom(XmlInputStream xmlInput) throws XMLStreamException {
        xmlInput.moveStartRoot("CancelPraiseReqArgs");

        // The position right after the root is passed to readName below, and a null name from it
        // ends the node loop.
        int keyPosition = xmlInput.getCurrentSeq();
        // The root's attributes are not mapped to any field; each is read, logged to stderr and
        // skipped.
        while (xmlInput.hasAttributeNext()) {
            xmlInput.nextAttribute();
            String name = xmlInput.readName();
            if (name == null) break;
            Object value = xmlInput.readString();
            System.err.println(String.format("Not found [%s] attribute.skip value [%s]", new Object[] { name, value }));
        } 
        while ( xmlInput.hasNodeNext()) { 
        xmlInput.nextEvent(); 
        String  name = xmlInput.readName(keyPosition);
        if (name == null) break;
        if (name.equals("infoId"))
        {
          // Steps from the start element to its content before reading the value.
          xmlInput.nextEvent();
          Long value = xmlInput.readLong();
          // A null from readLong leaves the current infoId unchanged.
          if (value != null) {
            this.data.setInfoId(value.longValue());
          }
        }   else if (name.equals("userId"))
        {
          xmlInput.nextEvent();
          this.data.setUserId(xmlInput.readString());
        } else {
          // Unlike unknown protobuf tags, unknown XML nodes are not kept; they are only logged.
          System.err.println(String.format("Not found [%s] node.", new Object[] { name }));
        }
      }
    }
}
