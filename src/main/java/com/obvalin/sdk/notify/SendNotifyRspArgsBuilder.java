/*
 * Converts a SendNotifyRspArgs, whose one field is the int retCode, to and from a tag-based binary
 * encoding and XML, and also builds a JSON view of it. Binary parsing stores tag 8 in retCode and
 * keeps other tags as unknown fields. Writing emits retCode only when it is nonzero or hasValue(1)
 * is true, and then emits the unknown fields. The encoded size is computed once and cached, while
 * the XML form always carries retCode.
 */
package com.obvalin.sdk.notify;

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

public class SendNotifyRspArgsBuilder extends Builder<SendNotifyRspArgs>
{
    /**
     * Cached size, -1 until getSerializedSize first computes it.
     */
    private int memoizedSerializedSize;

    public SendNotifyRspArgsBuilder(SendNotifyRspArgs data)
    {
        super(data);
        memoizedSerializedSize = -1;

    }

    @Override
    public void parsePbFrom(CodedInputStream stream) throws IOException
    {
        while (true)
        {
            // Tag 8 is field 1 with the varint wire type (1 * 8 + 0); tag 0 ends the message.
            int tag = stream.readTag();
            switch (tag)
            {
                case 0:
                    return;
                case 8:
                    // Records field 1 as seen before the value is stored, including when the value
                    // read is 0.
                    data.putSerializationFieldTag(1);

                    data.setRetCode(stream.readInt32());
                    continue;

            }
            // Any other tag, including field 1 sent with a different wire type, is kept in the
            // unknown-field set.
            data.getUnknownFields().parseUnknownField(tag, stream);
        }
    }

    @Override
    public void writePbTo(CodedOutputStream stream) throws IOException
    {
        if (!this.isInitialized())
        {
            throw new RuntimeException("required field is null,so stop write.");
        }

        this.getSerializedSize();
        // A retCode of 0 is skipped unless hasValue(1) is true: retCode 0 with nothing marked
        // writes only the unknown fields, while retCode 5 is always written.
        if (data.getRetCode() != 0|| data.hasValue( 1))
        {
            stream.writeInt32(1, data.getRetCode());
        }
        data.getUnknownFields().writeUnknownField(stream);

    }

    @Override
    public int getSerializedSize()
    {
        // Summed once in a long, narrowed to int and cached; later calls return the cached value.
        long size = memoizedSerializedSize;
        if (size == -1)
        {
            size = 0;
            // Uses the same condition as writePbTo, so the cached size agrees with the bytes
            // written.
            if (data.getRetCode() != 0 || data.hasValue( 1))
            {
                size += CodedOutputStream.computeInt32Size(1, data.getRetCode());
            }
            size += data.getUnknownFields().getSerializedSize();
            memoizedSerializedSize = (int) size;
        }
        return memoizedSerializedSize;
    }

    @Override
    public JsonObject toJsonObject()
    {
        JsonObject json = new JsonObject();

        // retCode is always included, as 0 when unset, since the int has no absent state.
        json.addProperty("retCode", data.getRetCode());
        
        // Uses the same unknownFieldSet.fieldMap layout as the request builder: each field number
        // maps to an array of objects holding t and wireFormat.
        if (this.getData() != null && this.getData().getUnknownFields() != null && this.getData().getUnknownFields().getNumbers() != null)
        {            
            UnknownFieldSet unknownFieldSet = this.getData().getUnknownFields();
            Iterator<Integer> fieldNums = unknownFieldSet.getNumbers();
            JsonObject fieldMap = new JsonObject();
            while (fieldNums.hasNext())
            {
                JsonArray jsonArray = new JsonArray();
                int i = fieldNums.next();
                Iterator<UnknownField> unknownFields = unknownFieldSet.getUnknowFields(i);
                if (unknownFields != null)
                {
                    while (unknownFields.hasNext())
                    {
                        UnknownField unknownField = unknownFields.next();
                        JsonObject unknownFieldValue = new JsonObject();
                        unknownFieldValue.addProperty("t", unknownField.getData().toString());
                        unknownFieldValue.addProperty("wireFormat", unknownField.getWireFormat());
                        jsonArray.add(unknownFieldValue);
                    }
                    fieldMap.add(String.valueOf(i), jsonArray);
                }
            }
            JsonObject jsonunknownFields = new JsonObject();
            jsonunknownFields.add("fieldMap", fieldMap);
            json.add("unknownFieldSet", jsonunknownFields);
        }

        return json;
    }

    public boolean isInitialized()
    {

        return true;
    }

    @Override
    public void writeXmlTo(XmlOutputStream stream) throws XMLStreamException
    {
        stream.writeStartRoot("SendNotifyRspArgs");
        // Unlike the binary form, XML writes retCode even when it is 0.
        stream.writeStartElement("retCode");
        stream.write(data.getRetCode());
        stream.writeEndElement("retCode");
    }

    @Override
    public void parseXmlFrom(XmlInputStream stream) throws XMLStreamException
    {


        stream.moveStartRoot("SendNotifyRspArgs");
        int seq = stream.getCurrentSeq();

        // Root attributes are logged to standard error and skipped.
        while (stream.hasAttributeNext())
        {
            stream.nextAttribute();
            String name = stream.readName();
            if (name == null)
            {
                break;
            }
            String value = stream.readString();
            System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name, value));
        }

        while (stream.hasNodeNext())
        {

            stream.nextEvent();
            String nodeName = stream.readName(seq);

            if (nodeName == null)
            {
                break;
            }

            if (nodeName.equals("retCode"))
            {
                // Advances to the element's text; if readInt returns null, retCode is left
                // unchanged.
                stream.nextEvent();
                Integer retCode = stream.readInt();

                if (retCode != null)
                {

                    data.setRetCode(retCode);

                }
            }
            else
            {
                // Unrecognised elements are logged and skipped.
                System.err.println(String.format("Not found [%s] node.", nodeName));
            }
        }

    }

}
