/*
 * Converts a GetSmsPwdRspArgs to and from a tag-based binary stream, a Gson JsonObject and XML.
 * statusCode is field 1, and the strings smsKey and keyB are fields 2 and 3. Binary output is
 * sized and cached first, then written in field order, followed by the unknown fields that parsing
 * preserved. Parsing overwrites fields on the same data object, so decoding into a fresh
 * GetSmsPwdRspArgs gives defaults for anything absent.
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

public class GetSmsPwdRspArgsBuilder extends Builder<GetSmsPwdRspArgs>
{
    public GetSmsPwdRspArgsBuilder(GetSmsPwdRspArgs data)
    {
        super(data);
    }

    /**
     * No field is required, so the guard in writePbTo never throws.
     */
    public boolean isInitialized()
    {
        return true;
    }

    /**
     * -1 means unset; after the first getSerializedSize call this value is returned as is.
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
        // statusCode counts when nonzero or when hasValue(1) is true, so a zero marked present is
        // still encoded. For example, statusCode 0 with hasValue(1) false adds nothing, whereas
        // statusCode 5 adds its tag and varint.
        size += (data.getStatusCode() != 0 || data.hasValue(1)) ? com.obvalin.superpojo.io.CodedOutputStream
                .computeInt32Size(1, data.getStatusCode()) : 0;
        // Null strings add nothing here and are also skipped by writePbTo, keeping the size and
        // the written bytes in step.
        size += data.getSmsKey() != null ? com.obvalin.superpojo.io.CodedOutputStream.computeStringSize(2, data.getSmsKey()) : 0;
        size += data.getKeyB() != null ? com.obvalin.superpojo.io.CodedOutputStream.computeStringSize(3, data.getKeyB()) : 0;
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
        // Fills the size cache before writing fields.
        getSerializedSize();
        if (data.getStatusCode() != 0 || data.hasValue(1))
        {
            out.writeInt32(1, data.getStatusCode());
        }
        if (data.getSmsKey() != null)
        {
            out.writeString(2, data.getSmsKey());
        }
        if (data.getKeyB() != null)
        {
            out.writeString(3, data.getKeyB());
        }
        // unknown
        data.getUnknownFields().writeUnknownField(out);
    }

    @Override
    public void parsePbFrom(CodedInputStream input) throws IOException
    {
        for (;;)
        {
            // Tag 0 ends parsing. Otherwise tags are (field << 3) | wireType, so 8 is field 1 as a
            // varint, and 18 and 26 are fields 2 and 3 length-delimited. Other values reach
            // default.
            int tag = input.readTag();
            switch (tag)
            {
                case 0:
                    return;
                default:
                {
                    // Stores unrecognised fields so writePbTo emits them again after the known
                    // ones.
                    data.getUnknownFields().parseUnknownField(tag, input);
                    break;
                }
                case 8:
                {
                    data.putSerializationFieldTag(1);
                    data.setStatusCode(input.readInt32());
                    break;
                }
                case 18:
                {
                    data.putSerializationFieldTag(2);
                    data.setSmsKey(input.readString());
                    break;
                }
                case 26:
                {
                    data.putSerializationFieldTag(3);
                    data.setKeyB(input.readString());
                    break;
                }
            }
        }
    }

    @Override
    public JsonObject toJsonObject()
    {
        JsonObject jsonObj = new JsonObject();
        // statusCode is always written, even when 0; null strings become JSON null through Gson's
        // addProperty.
        jsonObj.addProperty("statusCode", data.getStatusCode());
        jsonObj.addProperty("smsKey", data.getSmsKey() != null ? data.getSmsKey().toString() : null);
        jsonObj.addProperty("keyB", data.getKeyB() != null ? data.getKeyB().toString() : null);
        // Unknown fields go under unknownFieldSet.fieldMap as arrays of {t, wireFormat} keyed by
        // field number text; numbers whose iterator is null are left out.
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
        out.writeStartRoot("GetSmsPwdRspArgs");
        // statusCode is emitted unconditionally in XML, while the binary form omits a zero not
        // marked by hasValue(1).
        out.writeStartElement("statusCode");
        out.write(Integer.valueOf(data.getStatusCode()));
        out.writeEndElement("statusCode");
        // Null strings produce no element, so reading the XML back leaves those properties as they
        // were.
        if (data.getSmsKey() != null)
        {
            out.writeStartElement("smsKey");
            out.write(data.getSmsKey());
            out.writeEndElement("smsKey");
        }
        if (data.getKeyB() != null)
        {
            out.writeStartElement("keyB");
            out.write(data.getKeyB());
            out.writeEndElement("keyB");
        }

    }

    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException
    {
        input.moveStartRoot("GetSmsPwdRspArgs");
        // seq, taken after entering the root, is what readName uses; a null name ends the child
        // loop.
        int seq = input.getCurrentSeq();
        // Root attributes carry no fields and are only logged to standard error.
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
            if (name.equals("statusCode"))
            {
                // Moves to the element's content; a null readInt result keeps the earlier
                // statusCode.
                input.nextEvent();
                Integer n = input.readInt();
                if (n != null)
                {
                    data.setStatusCode(n);
                }
            }
            else if (name.equals("smsKey"))
            {
                input.nextEvent();
                data.setSmsKey(input.readString());
            }
            else if (name.equals("keyB"))
            {
                input.nextEvent();
                data.setKeyB(input.readString());
            }
            else
            {
                // Unknown child elements are logged and otherwise ignored.
                System.err.println(String.format("Not found [%s] node.", name));
            }
        }
    }

}
