/*
 * Converts a GetPresenceResult to and from a tag-based binary stream, a Gson JsonObject and XML.
 * Binary writing first caches the total size. It then emits statusCode as field 1, then each
 * non-null PresenceItem as an embedded field-2 message through a PresenceItemBuilder, and finally
 * the unknown fields. Binary parsing fills the same data object, appending items to resList. It
 * keeps unrecognised tags in the object's unknown-field set, which writePbTo and toJsonObject both
 * read back.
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
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.stream.XMLStreamException;

public class GetPresenceResultBuilder extends Builder<GetPresenceResult>
{
    public GetPresenceResultBuilder(GetPresenceResult data)
    {
        super(data);
    }

    /**
     * No field is required, so this returns true and the guard at the top of writePbTo never
     * throws.
     */
    public boolean isInitialized()
    {
        return true;
    }

    /**
     * Cached byte size; -1 means not computed yet, and once set getSerializedSize returns it
     * without reading data again.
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
        // Field 1 counts when statusCode is nonzero or data.hasValue(1) is true, so a zero that is
        // marked present is still sized; writePbTo applies the same test when writing.
        size += (data.getStatusCode() != 0 || data.hasValue(1)) ? com.obvalin.superpojo.io.CodedOutputStream
                .computeInt32Size(1, data.getStatusCode()) : 0;
        // A null list adds 0; otherwise each non-null item is sized as an embedded message with
        // field number 2, e.g. items [a, null, b] add size(a) + size(b).
        size += data.getResList() != null ? (data.getResList() != null ? data.getResList().stream().filter(i -> i != null)
                .mapToInt(i -> com.obvalin.superpojo.io.CodedOutputStream.computeMessageSize(2,
                        new PresenceItemBuilder(i))).sum() : 0) : 0;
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
        // Fills the size cache before any field is written.
        getSerializedSize();
        if (data.getStatusCode() != 0 || data.hasValue(1))
        {
            out.writeInt32(1, data.getStatusCode());
        }
        if (data.getResList() != null)
        {
            for (PresenceItem item : data.getResList())
            {
                if (item != null)
                {
                    out.writeMessage(2, new PresenceItemBuilder(item));
                }
            }
        }
        // unknown
        data.getUnknownFields().writeUnknownField(out);
    }

    @Override
    public void parsePbFrom(CodedInputStream input) throws IOException
    {
        for (;;)
        {
            // Tag 0 ends parsing. Other tags are (field << 3) | wireType: 8 is field 1 as a varint
            // and 18 is field 2 length-delimited. Any other value reaches default, whatever its
            // position in the switch.
            int tag = input.readTag();
            switch (tag)
            {
                case 0:
                    return;
                default:
                {
                    // Unlisted tags are kept in the unknown-field set, which writePbTo writes back
                    // and toJsonObject exposes.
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
                    // Each tag-18 record appends one item, so two such records yield a two-element
                    // list in stream order; the list is created on the first one.
                    if (data.getResList() == null)
                    {
                        data.setResList(new ArrayList<PresenceItem>());
                    }
                    PresenceItem item = new PresenceItem();
                    input.readMessage(new PresenceItemBuilder(item));
                    if (item != null)
                    {
                        data.getResList().add(item);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public JsonObject toJsonObject()
    {
        JsonObject jsonObj = new JsonObject();
        // statusCode is always present in the JSON, even when 0; resList appears only when the
        // list is non-null, with null items dropped.
        jsonObj.addProperty("statusCode", data.getStatusCode());
        if (data.getResList() != null)
        {
            JsonArray resList = new JsonArray();
            data.getResList().forEach(i -> {
                if (i != null)
                {
                    resList.add(i.toJsonObject());
                }
            });
            jsonObj.add("resList", resList);
        }
        // Unknown fields become unknownFieldSet.fieldMap, keyed by field number as text, each
        // holding an array of {t, wireFormat}; e.g. two values for field 5 give fieldMap {"5":
        // [..., ...]}. Numbers whose iterator is null get no key.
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
        out.writeStartRoot("GetPresenceResult");
        out.writeStartElement("statusCode");
        // statusCode is written unconditionally here, unlike the binary form, which skips a zero
        // not marked by hasValue(1).
        out.write(Integer.valueOf(data.getStatusCode()));
        out.writeEndElement("statusCode");
        if (data.getResList() != null)
        {
            for (PresenceItem item : data.getResList())
            {
                if (item != null)
                {
                    // Each non-null item gets its own resList element, so the list is stored as
                    // repeated sibling elements that parseXmlFrom appends one by one.
                    out.writeStartElement("resList");
                    out.write(item);
                    out.writeEndElement("resList");
                }
            }
        }

    }

    @Override
    public void parseXmlFrom(XmlInputStream input) throws XMLStreamException
    {
        input.moveStartRoot("GetPresenceResult");
        // seq is taken right after entering the root and passed to readName, whose null result
        // ends the child loop.
        int seq = input.getCurrentSeq();
        // Root attributes carry no fields; each is logged to standard error and skipped.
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
                // Advances to the element's content before reading; a null from readInt leaves
                // statusCode unchanged.
                input.nextEvent();
                Integer n = input.readInt();
                if (n != null)
                {
                    data.setStatusCode(n);
                }
            }
            else if (name.equals("resList"))
            {
                if (data.getResList() == null)
                {
                    data.setResList(new ArrayList<PresenceItem>());
                }
                PresenceItem item = input.readMessage(PresenceItem.class);
                if (item != null)
                {
                    data.getResList().add(item);
                }
            }
            else
            {
                System.err.println(String.format("Not found [%s] node.", name));
            }
        }
    }

}
