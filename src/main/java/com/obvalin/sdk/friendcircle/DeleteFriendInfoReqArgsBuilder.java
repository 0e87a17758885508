/*
 * Converts a DeleteFriendInfoReqArgs with two fields, infoId and userId, to and from a tagged
 * binary stream, XML and a Gson JsonObject. The parse methods fill the wrapped object and the
 * write methods read it back. Binary fields the builder does not recognise stay in the object's
 * unknown-field set and are written after the known ones. getSerializedSize caches its total on
 * first call, and writePbTo fills that cache before writing.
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

/**
 * Bound to the DeleteFriendInfoReqArgs given to its constructor; parsing mutates that instance and
 * writing reads from it.
 */
public class DeleteFriendInfoReqArgsBuilder extends Builder<DeleteFriendInfoReqArgs> {

    /**
     * -1 means not yet computed; once set, the cached size is returned even if data later changes.
     */
    private int memoizedSerializedSize = -1;

    public DeleteFriendInfoReqArgsBuilder(DeleteFriendInfoReqArgs d) {
        super(d);
    }

    @Override
    public void parsePbFrom(CodedInputStream in) throws IOException {

        // Tag 8 is field 1 varint and 18 is field 2 length-delimited, per (field << 3) | wireType;
        // a tag of 0 ends parsing.
        for (;;) {
            int tag = in.readTag();
            switch (tag) {
                case 0:
                    return;
                case 8: {
                    data.putSerializationFieldTag(1);
                    data.setInfoId(in.readInt64());
                    break;
                }
                case 18: {
                    data.putSerializationFieldTag(2);
                    data.setUserId(in.readString());
                    break;
                }
                // Other tags, including field 1 or 2 sent with another wire type, are kept in the
                // unknown-field set and written back by writePbTo.
                default: {
                    data.getUnknownFields().parseUnknownField(tag, in);
                    break;
                }
            }
        }
    }

    @Override
    public void writePbTo(CodedOutputStream out) throws IOException {

        // isInitialized returns true, so this check never throws.
        if (!isInitialized()) {
            throw new RuntimeException("required field is null,so stop write.");
        }
        this.getSerializedSize();

        // A zero infoId is skipped unless hasValue(1) is true; a null userId is skipped entirely.
        if (data.getInfoId() != 0L || data.hasValue(1)) {
            out.writeInt64(1, data.getInfoId());
        }

        if (data.getUserId() != null) {
            out.writeString(2, data.getUserId());
        }

        data.getUnknownFields().writeUnknownField(out);
    }

    @Override
    public int getSerializedSize() {

        // Returns the cached size when set; otherwise sums the same fields writePbTo writes, plus
        // unknown fields, and stores the total.
        int tmpSize = memoizedSerializedSize;
        if (!(tmpSize == -1)) {
            return tmpSize;
        }

        tmpSize = 0;
        if (data.getInfoId() != 0L || data.hasValue(1)) {
            tmpSize += CodedOutputStream.computeInt64Size(1, data.getInfoId());
        }

        if (data.getUserId() != null) {
            tmpSize += CodedOutputStream.computeStringSize(2, data.getUserId());
        }

        tmpSize += data.getUnknownFields().getSerializedSize();
        memoizedSerializedSize = tmpSize;
        return tmpSize;
    }

    /**
     * No field is required, so this returns true.
     */
    public boolean isInitialized() {

        return true;
    }

    @Override
    public void writeXmlTo(XmlOutputStream out) throws XMLStreamException {

        out.writeStartRoot("DeleteFriendInfoReqArgs");

        // infoId is always emitted, even when 0; userId only when non-null.
        out.writeStartElement("infoId");
        out.write(Long.valueOf(data.getInfoId()));
        out.writeEndElement("infoId");

        if (data.getUserId() != null) {
            out.writeStartElement("userId");
            out.write(data.getUserId());
            out.writeEndElement("userId");
        }

    }

    @Override
    public void parseXmlFrom(XmlInputStream in) throws XMLStreamException {

        // Expects a DeleteFriendInfoReqArgs root; its depth goes to readName, and a null name
        // stops reading children.
        in.moveStartRoot("DeleteFriendInfoReqArgs");
        int depth = in.getCurrentSeq();

        // Root attributes carry no fields; each is logged to stderr and skipped.
        while (in.hasAttributeNext()) {
            in.nextAttribute();

            String key = in.readName();
            if (key == null) {
                break;
            }
            String value = in.readString();
            System.err.println(String.format("Not found [%s] attribute.skip value [%s]", key, value));
        }

        while (in.hasNodeNext()) {
            in.nextEvent();
            String name = in.readName(depth);
            if (name == null) {
                break;
            }
            // An infoId that reads as null leaves the current value in place.
            if (name.equals("infoId")) {
                in.nextEvent();
                Long infoId = in.readLong();
                if (infoId != null) {
                    data.setInfoId(infoId);
                }
                continue;
            }
            if (name.equals("userId")) {
                in.nextEvent();
                data.setUserId(in.readString());
                continue;
            }

            // Unrecognised elements are reported on stderr and skipped.
            System.err.println(String.format("Not found [%s] node.", name));

        }

    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject obj = new JsonObject();
        // infoId is always present; a null userId becomes JSON null.
        obj.addProperty("infoId", data.getInfoId());
        obj.addProperty("userId",
                data.getUserId() != null ? data.getUserId().toString() : null);

        // Unknown fields become unknownFieldSet.fieldMap, one array of {t, wireFormat} entries per
        // field number; numbers with a null iterator are omitted.
        if (getData() != null && getData().getUnknownFields() != null
                && getData().getUnknownFields().getNumbers() != null) {
            UnknownFieldSet unknownFieldSet = getData().getUnknownFields();
            Iterator<Integer> tmpIte = unknownFieldSet.getNumbers();
            JsonObject mapObj = new JsonObject();

            while (tmpIte.hasNext()) {
                JsonArray arr = new JsonArray();
                Integer key = tmpIte.next();
                Iterator ite = unknownFieldSet.getUnknowFields(key);
                if (ite != null) {
                    while (ite.hasNext()) {
                        UnknownField unknown = (UnknownField) ite.next();
                        JsonObject uknObj = new JsonObject();
                        uknObj.addProperty("t", unknown.getData().toString());
                        uknObj.addProperty("wireFormat", unknown.getWireFormat());
                        arr.add(uknObj);
                    }
                    mapObj.add(String.valueOf(key), arr);
                }
            }

            JsonObject unknownFiledSetObj = new JsonObject();
            unknownFiledSetObj.add("fieldMap", mapObj);
            obj.add("unknownFieldSet", unknownFiledSetObj);
        }

        return obj;
    }
}
