/*
 * Serializes and parses a StatusRspArgs, whose only known field is retCode, as a tagged binary
 * stream, a JSON object or XML. Every method works on the wrapped object through the data field
 * inherited from Builder. Binary tags the parser does not know are stored in the object's unknown
 * field set, which writePbTo and getSerializedSize emit again and toJsonObject lists.
 */
package com.obvalin.sdk.args;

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
 * StatusRspArgsBuilder类。
 * getSerializedSize方法的返回值会被缓存。
 */
public class StatusRspArgsBuilder extends Builder<StatusRspArgs> {

    public StatusRspArgsBuilder(StatusRspArgs statusRspArgs){
        super(statusRspArgs);
    }

	@Override
	public void parsePbFrom(CodedInputStream in) throws IOException {
		// Loops until readTag returns 0. Tag 8 is field 1 with wire type 0 (1 << 3 | 0) and is
		// read as int32; every other tag goes with the stream to the unknown field set.
		while (true) {
			int tag = in.readTag();
			switch (tag) {
			case 0: {
				return;
			}
			default: {
				data.getUnknownFields().parseUnknownField(tag, in);
				break;
			}
			case 8: {
				data.putSerializationFieldTag(1);
				data.setRetCode(in.readInt32());

				break;
			}
			}
		}
	}	

	@Override
	public void writePbTo(CodedOutputStream out) throws IOException {
		if (!isInitialized()) {
			throw new RuntimeException("required field is null,so stop write.");
		}
		getSerializedSize();

		// A non-zero retCode is always written, and a zero one only when hasValue(1) is true;
		// getSerializedSize uses the same test, so the two must change together.
		if (data.getRetCode() != 0  || data.hasValue(1)) {
			out.writeInt32(1, data.getRetCode());
		}
		data.getUnknownFields().writeUnknownField(out);
	}		

	/**
	 * -1 means no size yet; once stored, the value is returned even if data changes later.
	 */
	private int memoizedSerializedSize = -1;
	
	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1) {
			return size;
		}
		size = 0;

		if (data.getRetCode() != 0  || data.hasValue(1)) {
			size += CodedOutputStream.computeInt32Size(1, data.getRetCode());
		}
		size += data.getUnknownFields().getSerializedSize();
		
		memoizedSerializedSize = size;
		return size;
	}

	public boolean isInitialized() {
		return true;
	}	

	@Override
	public JsonObject toJsonObject() {
		JsonObject jsonObject= new JsonObject();

		jsonObject.addProperty("retCode", Integer.valueOf(data.getRetCode()));
		
		// no unknown field set to add
		if(getData() == null || getData().getUnknownFields() == null || getData().getUnknownFields().getNumbers() == null){
			return jsonObject;
		}
		
		UnknownFieldSet unknownFieldSet = getData().getUnknownFields();
		
		if(unknownFieldSet != null){
			Iterator<Integer> numbers = unknownFieldSet.getNumbers();
			JsonObject feildMap = new JsonObject();
			// Yields "unknownFieldSet": {"fieldMap": {"7": [{"t": ..., "wireFormat": ...}]}} with
			// one array per field number; numbers whose iterator is null get no entry.
			while(numbers.hasNext()){
				JsonArray array = new JsonArray();
				Integer i = numbers.next();
				Iterator<UnknownField> iterator = unknownFieldSet.getUnknowFields(i);
				if(iterator != null){
					while(iterator.hasNext()){
						UnknownField field = iterator.next();
						JsonObject unknowFieldObject = new JsonObject();
						unknowFieldObject.addProperty("t", field.getData().toString());
						unknowFieldObject.addProperty("wireFormat", Integer.valueOf(field.getWireFormat()));
						array.add(unknowFieldObject);
					}
					feildMap.add(String.valueOf(i), array);
				}
			}
			
			JsonObject object = new JsonObject();
			object.add("fieldMap", feildMap);
			jsonObject.add("unknownFieldSet", object);
		}

		return jsonObject;
	}
    
    @Override
    public void writeXmlTo(XmlOutputStream out) throws XMLStreamException{
        out.writeStartRoot("StatusRspArgs");
		out.writeStartElement("retCode");
		out.write(Integer.valueOf(data.getRetCode()));
		out.writeEndElement("retCode");
    }

    @Override
    public void parseXmlFrom(XmlInputStream in) throws XMLStreamException {
		String name = null;
		String tmp = null;
		in.moveStartRoot("StatusRspArgs");

		final int seq = in.getCurrentSeq();

		// No root attribute maps to a field; each one is read, printed to standard error and
		// skipped.
		while (in.hasAttributeNext()) {

			in.nextAttribute();
			// 获取结点名称
			name = in.readName();
			if (name == null) {
				break;
			}

			tmp = in.readString();
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]",name,tmp));
		}

		while (in.hasNodeNext()) {
			in.nextEvent();
			name = in.readName(seq);
			if (name == null) {
				break;
			}

			if (name.equals("retCode")) {
				
				// Steps from the retCode start element to its content before readInt; a null
				// result keeps the current retCode.
				in.nextEvent();
				Integer i = in.readInt();
				if (i != null) {
                    data.setRetCode(i);
				}
				continue;
			}

			// Any other child name is only reported on standard error.
			System.err.println(String.format("Not found [%s] node.", name));
			continue;
		}
    }
}
