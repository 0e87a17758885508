/*
 * Converts a DeleteCommentReqArgs to and from a tagged binary stream, XML and a Gson JsonObject,
 * handling three fields: commentId, userId and infoId. The parse methods fill the wrapped object,
 * and the write methods and toJsonObject read it back. Binary fields the builder does not
 * recognise stay in the object's unknown-field set and are written after the known ones.
 * getSerializedSize caches its result on first use, and writePbTo calls it before writing.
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
 * Bound to the DeleteCommentReqArgs given to its constructor; parsing mutates that instance and
 * writing reads from it.
 */
public class DeleteCommentReqArgsBuilder extends Builder<DeleteCommentReqArgs> {

    /**
     * -1 marks the size as not yet computed; after the first computation the stored value is
     * returned even if data changes.
     */
    private int memoizedSerializedSize = -1;

    public DeleteCommentReqArgsBuilder(DeleteCommentReqArgs d) {
        super(d);
    }

    @Override
    public void parsePbFrom(CodedInputStream in) throws IOException {

        // Per (field << 3) | wireType, tag 8 is field 1 varint, 18 is field 2 length-delimited and
        // 24 is field 3 varint; a tag of 0 ends the loop.
        for (;;) {
            int tag = in.readTag();
            switch (tag) {
                case 0:
                    return;
                case 8: {
                    data.putSerializationFieldTag(1);
                    data.setCommentId(in.readInt64());
                    break;
                }
                case 18: {
                    data.putSerializationFieldTag(2);
                    data.setUserId(in.readString());
                    break;
                }
                case 24: {
                    data.putSerializationFieldTag(3);
                    data.setInfoId(in.readInt64());
                    break;
                }
                // Other tags, including a known field number with another wire type, go to the
                // unknown-field set for writePbTo to emit later.
                default: {
                    data.getUnknownFields().parseUnknownField(tag, in);
                    break;
                }
            }
        }
    }

    @Override
    public void writePbTo(CodedOutputStream out) throws IOException {

        // isInitialized returns true, so this never throws here.
        if (!isInitialized()) {
            throw new RuntimeException("required field is null,so stop write.");
        }
        this.getSerializedSize();

        // A zero commentId is written only when hasValue(1) is true; a non-zero one always is.
        // infoId follows the same rule with field 3.
        if (data.getCommentId() != 0L || data.hasValue(1)) {
            out.writeInt64(1, data.getCommentId());
        }

        if (data.getUserId() != null) {
            out.writeString(2, data.getUserId());
        }

        if (data.getInfoId() != 0L || data.hasValue(3)) {
            out.writeInt64(3, data.getInfoId());
        }

        data.getUnknownFields().writeUnknownField(out);
    }

    @Override
    public int getSerializedSize() {

        // Any value other than -1 is returned at once, so the sizing below runs only on the first
        // call.
        int tmpSize = memoizedSerializedSize;
        if (!(tmpSize == -1)) {
            return tmpSize;
        }

        tmpSize = 0;
        if (data.getCommentId() != 0L || data.hasValue(1)) {
            tmpSize += CodedOutputStream.computeInt64Size(1, data.getCommentId());
        }

        if (data.getUserId() != null) {
            tmpSize += CodedOutputStream.computeStringSize(2, data.getUserId());
        }

        if (data.getInfoId() != 0L || data.hasValue(3)) {
            tmpSize += CodedOutputStream.computeInt64Size(3, data.getInfoId());
        }

        tmpSize += data.getUnknownFields().getSerializedSize();
        memoizedSerializedSize = tmpSize;
        return tmpSize;
    }

    /**
     * No field is required, so writing is never refused.
     */
    public boolean isInitialized() {

        return true;
    }

    @Override
    public void writeXmlTo(XmlOutputStream out) throws XMLStreamException {

        out.writeStartRoot("DeleteCommentReqArgs");

        // commentId and infoId are always emitted, 0 included, while userId is skipped when null.
        out.writeStartElement("commentId");
        out.write(Long.valueOf(data.getCommentId()));
        out.writeEndElement("commentId");

        if (data.getUserId() != null) {
            out.writeStartElement("userId");
            out.write(data.getUserId());
            out.writeEndElement("userId");
        }

        out.writeStartElement("infoId");
        out.write(Long.valueOf(data.getInfoId()));
        out.writeEndElement("infoId");

    }

    @Override
    public void parseXmlFrom(XmlInputStream in) throws XMLStreamException {

        // Expects a DeleteCommentReqArgs root; its depth goes to readName, and a null name ends
        // the child loop.
        in.moveStartRoot("DeleteCommentReqArgs");
        int depth = in.getCurrentSeq();

        // Root attributes map to no field; each is printed to stderr and skipped.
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
            // A commentId that reads as null leaves the existing value untouched; infoId below
            // follows the same rule.
            if (name.equals("commentId")) {
                in.nextEvent();
                Long commentId = in.readLong();
                if (commentId != null) {
                    data.setCommentId(commentId);
                }
                continue;
            }
            if (name.equals("userId")) {
                in.nextEvent();
                data.setUserId(in.readString());
                continue;
            }
            if (name.equals("infoId")) {
                in.nextEvent();
                Long infoId = in.readLong();
                if (infoId != null) {
                    data.setInfoId(infoId);
                }
                continue;
            }

            // Unrecognised element names are reported on stderr and the loop moves on.
            System.err.println(String.format("Not found [%s] node.", name));

        }

    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject obj = new JsonObject();
        // Numeric fields are always present; a null userId becomes JSON null.
        obj.addProperty("commentId", data.getCommentId());
        obj.addProperty("userId",
                data.getUserId() != null ? data.getUserId().toString() : null);
        obj.addProperty("infoId", data.getInfoId());

        // Unknown fields are listed under unknownFieldSet.fieldMap, one array per field number,
        // each entry holding the raw data's string form and its wire format.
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
