/*
 * Converts a CommentInfo held by the base Builder to and from three forms: a tagged binary stream,
 * XML and a Gson JsonObject. parsePbFrom and parseXmlFrom fill the shared data object field by
 * field, while writePbTo, writeXmlTo and toJsonObject read it back out. On the binary path, fields
 * the builder does not recognise are kept in the object's unknown-field set and written after the
 * known fields. The comment time travels on the binary wire as a 64-bit tick count and is shifted
 * by the default time zone's offset in each direction, so reading and writing must run under the
 * same zone to round-trip.
 */
package com.obvalin.sdk.friendcircle;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.UnknownField;
import com.obvalin.superpojo.UnknownFieldSet;
import com.obvalin.superpojo.io.CodedInputStream;
import com.obvalin.superpojo.io.CodedOutputStream;
import com.obvalin.superpojo.io.XmlInputStream;
import com.obvalin.superpojo.io.XmlOutputStream;
import com.obvalin.superpojo.util.Formater;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import javax.xml.stream.XMLStreamException;

/**
 * Bound to the CommentInfo given to its constructor; parsing mutates that instance and writing
 * reads from it.
 */
public class CommentInfoBuilder extends Builder<CommentInfo> {

    /**
     * Cached result of getSerializedSize, where -1 means not yet computed; once set it is returned
     * as is, so later changes to data do not change the reported size.
     */
    private int memoizedSerializedSize = -1;

    public CommentInfoBuilder(CommentInfo d) {
        super(d);
    }

    @Override
    public void parsePbFrom(CodedInputStream in) throws IOException {

        // Each tag packs field number and wire type as (field << 3) | type: 8 is field 1 varint,
        // 18, 26 and 34 are fields 2 to 4 length-delimited, and 41 is field 5 fixed 64-bit. A tag
        // of 0 ends parsing.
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
                    data.setCommentUserId(in.readString());
                    break;
                }
                case 26: {
                    data.putSerializationFieldTag(3);
                    data.setContent(in.readString());
                    break;
                }
                case 34: {
                    data.putSerializationFieldTag(4);
                    data.setParentUserId(in.readString());
                    break;
                }
                case 41: {
                    data.putSerializationFieldTag(5);

                    // Wire value is in 100 ns ticks; convert to local milliseconds, clamping the range ends
                    long tmpTimer = in.readFixed64();
                    // Above the upper limit the value becomes a fixed millisecond count, and no
                    // time-zone offset is applied.
                    if (tmpTimer > 2534022719990000000L) {
                        tmpTimer = 253402271999000L;
                    } else if (tmpTimer == -621355968000000000L) {
                        tmpTimer = -621357696000000000L / 10000L
                                - TimeZone.getDefault().getOffset(-621357696000000000L / 10000L);
                    } else {
                        // Example: under a UTC+1 default zone, 36000000000 ticks divide to 3600000
                        // ms, and subtracting the 3600000 ms offset gives the Date for epoch 0.
                        // The offset is looked up at the unadjusted millisecond value.
                        tmpTimer = tmpTimer / 10000L
                                - TimeZone.getDefault().getOffset(tmpTimer / 10000L);
                    }
                    Date tmpDate = new Date(tmpTimer);
                    data.setCommentTime(tmpDate);
                    break;
                }
                default: {
                    // Any other tag, including a known field number with a different wire type,
                    // goes to the unknown-field set, which writePbTo later writes back.
                    data.getUnknownFields().parseUnknownField(tag, in);
                    break;
                }
            }
        }
    }

    @Override
    public void writePbTo(CodedOutputStream out) throws IOException {

        // isInitialized returns true, so this check does not stop a write.
        if (!isInitialized()) {
            throw new RuntimeException("required field is null,so stop write.");
        }
        // Fills memoizedSerializedSize before anything is written; the returned value is not used
        // here.
        this.getSerializedSize();

        // A zero id is skipped unless hasValue(1) is true; a non-zero id is always written.
        if (data.getCommentId() != 0L || data.hasValue(1)) {
            out.writeInt64(1, data.getCommentId());
        }

        // Null strings are left off the wire, so parsing the output leaves those fields unset.
        if (data.getCommentUserId() != null) {
            out.writeString(2, data.getCommentUserId());
        }

        if (data.getContent() != null) {
            out.writeString(3, data.getContent());
        }

        if (data.getParentUserId() != null) {
            out.writeString(4, data.getParentUserId());
        }

        if (data.getCommentTime() != null) {
            Date tmpDate = data.getCommentTime();
            // Shifts the UTC millisecond value by the local offset before scaling, the inverse of
            // parsePbFrom's subtraction.
            Long tmpTimer = tmpDate.getTime()
                    + TimeZone.getDefault().getOffset(tmpDate.getTime());
            // Milliseconds to ticks: 1 ms becomes 10000 ticks.
            tmpTimer = tmpTimer * 10000L;
            // Values at or past the upper bound are pinned to one maximum tick count; values below
            // the lower bound are raised to it.
            if (tmpTimer >= 2534022719990000000L) {
                tmpTimer = 2534023007999999999L;
            } else if (tmpTimer < -621355968000000000L) {
                tmpTimer = -621355968000000000L;
            }
            out.writeFixed64(5, tmpTimer);
        }

        data.getUnknownFields().writeUnknownField(out);
    }

    @Override
    public int getSerializedSize() {

        // The first call computes the size under the same conditions writePbTo uses to choose
        // fields; later calls return the cached value.
        int tmpSize = memoizedSerializedSize;
        if (!(tmpSize == -1)) {
            return tmpSize;
        }

        tmpSize = 0;
        if (data.getCommentId() != 0L || data.hasValue(1)) {
            tmpSize += CodedOutputStream.computeInt64Size(1, data.getCommentId());
        }

        if (data.getCommentUserId() != null) {
            tmpSize += CodedOutputStream.computeStringSize(2, data.getCommentUserId());
        }

        if (data.getContent() != null) {
            tmpSize += CodedOutputStream.computeStringSize(3, data.getContent());
        }

        if (data.getParentUserId() != null) {
            tmpSize += CodedOutputStream.computeStringSize(4, data.getParentUserId());
        }

        if (data.getCommentTime() != null) {
            // 8+1=9
            Date tmpDate = data.getCommentTime();
            // Repeats writePbTo's conversion and clamp so the sized value matches the written one.
            Long tmpTimer = tmpDate.getTime()
                    + TimeZone.getDefault().getOffset(tmpDate.getTime());
            tmpTimer = tmpTimer * 10000L;
            if (tmpTimer >= 2534022719990000000L) {
                tmpTimer = 2534023007999999999L;
            } else if (tmpTimer < -621355968000000000L) {
                tmpTimer = -621355968000000000L;
            }
            tmpSize += CodedOutputStream.computeFixed64Size(5, tmpTimer);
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

        out.writeStartRoot("CommentInfo");

        // commentId is always emitted, 0 included, unlike the null-checked string fields.
        out.writeStartElement("commentId");
        out.write(Long.valueOf(data.getCommentId()));
        out.writeEndElement("commentId");

        if (data.getCommentUserId() != null) {
            out.writeStartElement("commentUserId");
            out.write(data.getCommentUserId());
            out.writeEndElement("commentUserId");
        }

        if (data.getContent() != null) {
            out.writeStartElement("content");
            out.write(data.getContent());
            out.writeEndElement("content");
        }

        if (data.getParentUserId() != null) {
            out.writeStartElement("parentUserId");
            out.write(data.getParentUserId());
            out.writeEndElement("parentUserId");
        }

        // commentTime has no null check, so a null date is passed to the stream as is.
        out.writeStartElement("commentTime");
        out.write(data.getCommentTime(), "");
        out.writeEndElement("commentTime");

    }

    @Override
    public void parseXmlFrom(XmlInputStream in) throws XMLStreamException {

        // Positions the reader on the CommentInfo root and passes its depth to readName for each
        // child; a null name ends the child loop.
        in.moveStartRoot("CommentInfo");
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
            // Each matched element steps one event forward to its content before reading; a
            // commentId that reads as null leaves the previous value unchanged.
            if (name.equals("commentId")) {
                in.nextEvent();
                Long commentId = in.readLong();
                if (commentId != null) {
                    data.setCommentId(commentId);
                }
                continue;
            }
            if (name.equals("commentUserId")) {
                in.nextEvent();
                data.setCommentUserId(in.readString());
                continue;
            }
            if (name.equals("content")) {
                in.nextEvent();
                data.setContent(in.readString());
                continue;
            }
            if (name.equals("parentUserId")) {
                in.nextEvent();
                data.setParentUserId(in.readString());
                continue;
            }
            if (name.equals("commentTime")) {
                in.nextEvent();
                data.setCommentTime(in.readUtilDate(""));
                continue;
            }

            // Other element names are reported on stderr and the loop moves on.
            System.err.println(String.format("Not found [%s] node.", name));

        }

    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject obj = new JsonObject();
        // Null strings become JSON null through Gson's addProperty, so every key appears in the
        // output.
        obj.addProperty("commentId", data.getCommentId());
        obj.addProperty("commentUserId",
                data.getCommentUserId() != null ? data.getCommentUserId().toString() : null);
        obj.addProperty("content",
                data.getContent() != null ? data.getContent().toString() : null);
        obj.addProperty("parentUserId",
                data.getParentUserId() != null ? data.getParentUserId().toString() : null);
        // The date is rendered as text through Formater.DATA_FORMAT; a null date gives JSON null.
        obj.addProperty("commentTime",
                data.getCommentTime() != null ? Formater.DATA_FORMAT.format(data.getCommentTime())
                        : null);

        // Unknown fields are exported under unknownFieldSet.fieldMap, keyed by field number as a
        // string, each holding an array of {t, wireFormat} entries; numbers whose iterator is null
        // are left out.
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
                        // t is the raw value's toString form, not a decoded field.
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
