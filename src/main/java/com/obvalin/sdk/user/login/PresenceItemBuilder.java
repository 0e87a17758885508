/*
 * Encodes and decodes a PresenceItem, a user id string as field 1 and an int presence value as
 * field 2. It handles three forms: a tagged binary form through the Coded streams, XML through the
 * Xml streams, and a Gson JsonObject. Every method reads or fills the wrapped instance in place
 * through data. Binary fields it does not recognise are kept in the instance's unknown field set,
 * written back after the known fields, counted in the size and listed by toJsonObject.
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

/**
 * The builder of PresenceItem.
*/
public class PresenceItemBuilder extends Builder<PresenceItem> {
	/**
	 * The constructor of PresenceItemBuilder.
	 * @param data The PresenceItem instance.
	 */
	public PresenceItemBuilder(PresenceItem data) {
		super(data);
	}

	@Override
	public void parsePbFrom(CodedInputStream input) throws IOException {
		// The loop exits only on tag 0; each recognised field records its number with
		// putSerializationFieldTag before the value is set.
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			// field 1, length-delimited
			case 10:
				data.putSerializationFieldTag(1);
				data.setUserId(input.readString());
				continue;
			// field 2, varint
			case 16:
				data.putSerializationFieldTag(2);
				data.setPresenceValue(input.readInt32());
				continue;
			}
			// Any other tag goes with the stream to the unknown field set, including field 2
			// arriving as 18 rather than 16.
			data.getUnknownFields().parseUnknownField(tag, input);
		}
	}

	@Override
	public void writePbTo(CodedOutputStream output) throws IOException {
		if(!isInitialized()){
			throw new RuntimeException("required field is null,so stop write.");
		}
		// Its result is unused here; the call stores the size in memoizedSerializedSize.
		getSerializedSize(); 
		if (data.getUserId() != null) {
			output.writeString(1, data.getUserId());
		}
		// hasValue(2) lets an explicit zero be written, which the != 0 test alone would drop.
		if(data.getPresenceValue() != 0 ||data.hasValue(2)){
			output.writeInt32(2, data.getPresenceValue());
		}
		data.getUnknownFields().writeUnknownField(output);
	 }

	/**
	 * -1 means not yet computed; once set, later calls return this value without reading data.
	 */
	private int memoizedSerializedSize = -1;
	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1)
			return size;

		size = 0;
		if (data.getUserId() != null) {
			size += CodedOutputStream.computeStringSize(1, data.getUserId());
		}
		// Same conditions as writePbTo, so with presenceValue 0 and hasValue(2) false the result
		// is the userId size plus the unknown fields' size.
		if(data.getPresenceValue() != 0 ||data.hasValue(2)){
			size += CodedOutputStream.computeInt32Size(2, data.getPresenceValue());
		}
	
		 size += data.getUnknownFields().getSerializedSize();
		memoizedSerializedSize = size;
		return size;
	}

	public boolean isInitialized() {
		return true;
	}

	@Override
    public void writeXmlTo(XmlOutputStream out) throws XMLStreamException {
        out.writeStartRoot("PresenceItem");
        if (data.getUserId() != null) {
            out.writeStartElement("userId");
            out.write(data.getUserId());
            out.writeEndElement("userId");
        }
        // Written even when 0, unlike in writePbTo, while userId is omitted when null.
        out.writeStartElement("presenceValue");
        out.write(Integer.valueOf(data.getPresenceValue()));
        out.writeEndElement("presenceValue");
    }

    @Override
    public void parseXmlFrom(XmlInputStream in) throws XMLStreamException {
        in.moveStartRoot("PresenceItem");
        int seq = in.getCurrentSeq();
        // No attribute maps to a field, so each is read, reported on standard error and skipped.
        while (in.hasAttributeNext()) {
            in.nextAttribute();
            String name = in.readName();
            if (name == null)
                break;
            String value = in.readString();
            System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name, value));
        }
        while (in.hasNodeNext()) {
            in.nextEvent();
            String name = in.readName(seq);
            if (name == null)
                break;
            if (name.equals("userId")) {
                in.nextEvent();
                data.setUserId(in.readString());
            } else if (name.equals("presenceValue")) {
                in.nextEvent();
                java.lang.Integer presenceValueTemp = in.readInt();
                // A null from readInt leaves presenceValue as it was.
                if(presenceValueTemp != null) {
                    data.setPresenceValue(presenceValueTemp.intValue());
                }
            } else {
                System.err.println(String.format("Not found [%s] node.", name));
            }
        }
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject obj = new JsonObject();
        // A null userId is stored as a JSON null rather than left out.
        obj.addProperty("userId",data.getUserId()!=null?data.getUserId().toString():null);
        obj.addProperty("presenceValue",data.getPresenceValue());
        if(getData()!=null&&getData().getUnknownFields()!=null&& getData().getUnknownFields().getNumbers()!=null){
        UnknownFieldSet unknowns = getData().getUnknownFields();
        Iterator<Integer> iterator = unknowns.getNumbers();
        if(iterator!=null){
            // Builds unknownFieldSet.fieldMap, keyed by field number as a string; two unknown
            // values under field 5 give "5": [{t, wireFormat}, {t, wireFormat}].
            JsonObject sub=new JsonObject();
            while(iterator.hasNext()){
                JsonArray array = new JsonArray();
                Integer next = iterator.next();
                Iterator<UnknownField> it = unknowns.getUnknowFields(next);
                if(it!=null){
                    while(it.hasNext()){
                        UnknownField field = it.next();
                        JsonObject child=new JsonObject();
                        child.addProperty("t",field.getData().toString());
                        child.addProperty("wireFormat",field.getWireFormat());
                        array.add(child);
                    }
                    sub.add(String.valueOf(next),array);
                }
            }
            JsonObject jsonUnknown=new JsonObject();
            jsonUnknown.add("fieldMap", sub);
            obj.add("unknownFieldSet", jsonUnknown);
        }
        }
        return obj;
    }

}
