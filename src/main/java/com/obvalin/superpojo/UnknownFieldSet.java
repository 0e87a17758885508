package com.obvalin.superpojo;

import com.obvalin.superpojo.io.ByteString;
import com.obvalin.superpojo.io.CodedInputStream;
import com.obvalin.superpojo.io.CodedOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The fields of a pojo that its builder does not know, kept by field number in the order read, so
 * that writing the pojo passes them on unchanged.
 */
public class UnknownFieldSet {

    private static final int VARINT = 0;
    private static final int FIXED64 = 1;
    private static final int LENGTH_DELIMITED = 2;
    private static final int FIXED32 = 5;

    private final Map<Integer, List<UnknownField<?>>> fieldMap = new TreeMap<Integer, List<UnknownField<?>>>();

    /**
     * Reads the value of the field whose tag was just read and keeps it. Groups are skipped.
     */
    public void parseUnknownField(int tag, CodedInputStream input) throws IOException {
        int number = tag >>> 3;
        int wireFormat = tag & 7;
        Object value;
        switch (wireFormat) {
            case VARINT:
                value = input.readUInt64();
                break;
            case FIXED64:
                value = input.readFixed64();
                break;
            case LENGTH_DELIMITED:
                value = input.readBytes();
                break;
            case FIXED32:
                value = input.readFixed32();
                break;
            default:
                if (!input.skipField(tag)) {
                    throw new IOException("unexpected end-group tag " + tag);
                }
                return;
        }
        List<UnknownField<?>> list = fieldMap.get(number);
        if (list == null) {
            list = new ArrayList<UnknownField<?>>();
            fieldMap.put(number, list);
        }
        list.add(new UnknownField<Object>(wireFormat, value));
    }

    public void writeUnknownField(CodedOutputStream output) throws IOException {
        for (Map.Entry<Integer, List<UnknownField<?>>> entry : fieldMap.entrySet()) {
            int number = entry.getKey();
            for (UnknownField<?> field : entry.getValue()) {
                switch (field.getWireFormat()) {
                    case VARINT:
                        output.writeUInt64(number, (Long) field.getData());
                        break;
                    case FIXED64:
                        output.writeFixed64(number, (Long) field.getData());
                        break;
                    case LENGTH_DELIMITED:
                        output.writeBytes(number, (ByteString) field.getData());
                        break;
                    default:
                        output.writeFixed32(number, (Integer) field.getData());
                        break;
                }
            }
        }
    }

    public int getSerializedSize() {
        int size = 0;
        for (Map.Entry<Integer, List<UnknownField<?>>> entry : fieldMap.entrySet()) {
            int number = entry.getKey();
            for (UnknownField<?> field : entry.getValue()) {
                switch (field.getWireFormat()) {
                    case VARINT:
                        size += CodedOutputStream.computeUInt64Size(number, (Long) field.getData());
                        break;
                    case FIXED64:
                        size += CodedOutputStream.computeFixed64Size(number, (Long) field.getData());
                        break;
                    case LENGTH_DELIMITED:
                        size += CodedOutputStream.computeBytesSize(number, (ByteString) field.getData());
                        break;
                    default:
                        size += CodedOutputStream.computeFixed32Size(number, (Integer) field.getData());
                        break;
                }
            }
        }
        return size;
    }

    /**
     * The field numbers kept, in ascending order.
     */
    public Iterator<Integer> getNumbers() {
        return fieldMap.keySet().iterator();
    }

    /**
     * The fields kept under number (UnknownField elements), or null if there are none. The iterator
     * is raw so that callers may take it as Iterator&lt;UnknownField&gt; or Iterator&lt;UnknownField&lt;?&gt;&gt;.
     */
    @SuppressWarnings("rawtypes")
    public Iterator getUnknowFields(int number) {
        List<UnknownField<?>> list = fieldMap.get(number);
        return list == null ? null : list.iterator();
    }
}
