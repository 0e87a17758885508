/*
 * Converts a GetSmsPwdReqArgs with two string fields, mobileNo (field 1) and keyA (field 2), to
 * and from a tag-based binary stream, a Gson JsonObject and XML. A null string is left out of the
 * binary and XML output. Parsed fields overwrite the data object in place. Tags the parser does
 * not know are stored in the object's unknown-field set. Binary writing appends that set after the
 * known fields, and JSON output lists it under unknownFieldSet.
 */
package com.obvalin.sdk.user.login;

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

public class GetSmsPwdReqArgsBuilder extends Builder<GetSmsPwdReqArgs>
{
    public GetSmsPwdReqArgsBuilder(GetSmsPwdReqArgs data)
    {
        super(data);
    }

    /**
     * Both fields are optional, so the guard in writePbTo never throws.
     */
    public boolean isInitialized()
    {
        return true;
    }

    /**
     * -1 means not yet computed; after the first getSerializedSize call the cached value is
     * returned.
     */
    private int memoizedSerializedSize = -1;

    @Override
    public int getSerializedSize()
    {
        int size = memoizedSerializedSize;
        if (size != -1)
        {
            return size;
        }
        size = 0;
        // Only non-null strings add bytes, each sized with its field number; with both null the
        // total is just the unknown fields' size.
        size += data.getMobileNo() != null ? com.obvalin.superpojo.io.CodedOutputStream.computeStringSize(1, data.getMobileNo()) : 0;
        size += data.getKeyA() != null ? com.obvalin.superpojo.io.CodedOutputStream.computeStringSize(2, data.getKeyA()) : 0;
        size += data.getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writePbTo(CodedOutputStream out) throws IOException
    {
        if (!isInitialized())
        {
            throw new RuntimeException("required field is null,so stop write.");
        }
        // Fills the size cache before the fields are written.
        getSerializedSize();
        if (data.getMobileNo() != null)
        {
            out.writeString(1, data.getMobileNo());
        }
        if (data.getKeyA() != null)
        {
            out.writeString(2, data.getKeyA());
        }
        // unknown
        data.getUnknownFields().writeUnknownField(out);
    }

    @Override
    public void parsePbFrom(CodedInputStream input) throws IOException
    {
        for (;;)
        {
            // Tag 0 ends parsing. 10 is field 1 and 18 is field 2, both length-delimited ((field
            // << 3) | 2). Anything else reaches default regardless of where default sits in the
            // switch.
            int tag = input.readTag();
            switch (tag)
            {
                case 0:
                    return;
                default:
                {
                    // Keeps unlisted tags so writePbTo can write them back.
                    data.getUnknownFields().parseUnknownField(tag, input);
                    break;
                }
                case 10:
                {
                    data.putSerializationFieldTag(1);
                    // A repeated tag overwrites, so the last mobileNo in the stream wins; the same
                    // holds for keyA.
                    data.setMobileNo(input.readString());
                    break;
                }
                case 18:
                {
                    data.putSerializationFieldTag(2);
                    data.setKeyA(input.readString());
                    break;
                }
            }
        }
    }

    @Override
    public JsonObject toJsonObject()
    {
        JsonObject jsonObj = new JsonObject();
        // Null strings become JSON null values rather than missing keys, since Gson's addProperty
        // stores JsonNull for a null String.
        jsonObj.addProperty("mobileNo", data.getMobileNo() != null ? data.getMobileNo().toString() : null);
        jsonObj.addProperty("keyA", data.getKeyA() != null ? data.getKeyA().toString() : null);
        // Groups unknown fields by number under unknownFieldSet.fieldMap, each number mapping to
        // an array of {t, wireFormat}.
        if (getData() != null && getData().getUnknownFields() != null && getData().getUnknownFields().getNumbers() != null)
        {
            UnknownFieldSet unknownFieldSet = getData().getUnknownFields();
            Iterator<Integer> numbers = unknownFieldSet.getNumbers();
            JsonObject fieldMap = new JsonObject();
            while (numbers.hasNext())
            {
                JsonArray unknowFieldList = new JsonArray();
                Integer i = numbers.next();
                Iterator<UnknownField> unknowFields = unknownFieldSet.getUnknowFields(i);
                if (unknowFields != null)
                {
                    while (unknowFields.hasNext())
                    {
                        UnknownField uf = unknowFields.next();
                        JsonObject unknownField = new JsonObject();
                        unknownField.addProperty("t", uf.getData().toString());
                        unknownField.addProperty("wireFormat", uf.getWireFormat());
                        unknowFieldList.add(unknownField);
                    }
                    fieldMap.add(String.valueOf(i), unknowFieldList);
                }
            }
            JsonObject unknownFieldSetObj = new JsonObject();
            unknownFieldSetObj.add("fieldMap", fieldMap);
            jsonObj.add("unknownFieldSet", unknownFieldSetObj);
        }
        return jsonObj;
    }

    @Override
    public void writeXmlTo(XmlOutputStream out) throws XMLStreamException
    {
        out.writeStartRoot("GetSmsPwdReqArgs");
        // Null fields produce no element, so parseXmlFrom leaves the matching property untouched
        // on read-back.
        if (data.getMobileNo() != null)
        {
            out.writeStartElement("mobileNo");
            out.write(data.getMobileNo());
            out.writeEndElement("mobileNo");
        }
        if (data.getKeyA() != null)
        {
            out.writeStartElement("keyA");
            out.write(data.getKeyA());
            out.writeEndElement("keyA");
        }

    }

    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException
    {
        input.moveStartRoot("GetSmsPwdReqArgs");
        // seq is taken right after entering the root and passed to readName, whose null result
        // ends the child loop.
        int seq = input.getCurrentSeq();
        // Root attributes hold no data; each is printed to standard error and ignored.
        while (input.hasAttributeNext())
        {
            input.nextAttribute();
            String name = input.readName();
            if (name == null)
            {
                break;
            }
            String value = input.readString();
            System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name, value));
        }
        while (input.hasNodeNext())
        {
            input.nextEvent();
            String name = input.readName(seq);
            if (name == null)
            {
                break;
            }
            if (name.equals("mobileNo"))
            {
                // Steps to the element's text before reading it.
                input.nextEvent();
                data.setMobileNo(input.readString());
            }
            else if (name.equals("keyA"))
            {
                input.nextEvent();
                data.setKeyA(input.readString());
            }
            else
            {
                System.err.println(String.format("Not found [%s] node.", name));
            }
        }
    }

}
