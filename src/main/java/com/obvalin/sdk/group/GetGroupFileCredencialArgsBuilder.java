/*
 * Converts a GetGroupFileCredencialArgs, whose only known field is groupId, between protobuf-style
 * binary, JSON and XML. The builder works in place on the data object passed to its constructor.
 * parsePbFrom and parseXmlFrom fill that object, while writePbTo, getSerializedSize, toJsonObject
 * and writeXmlTo read it. Binary fields the class does not recognise are stored in the data's
 * unknown-field set and written back after groupId, so they are kept through a parse and rewrite.
 */
package com.obvalin.sdk.group;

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

public class GetGroupFileCredencialArgsBuilder extends Builder<GetGroupFileCredencialArgs> {
	/**
	 * Cached binary size, where -1 means it has not been computed yet. Nothing in this class
	 * resets it, so the size reflects the data as it was at the first getSerializedSize call.
	 */
	private int memoizedSerializedSize = -1;
	
	public GetGroupFileCredencialArgsBuilder(GetGroupFileCredencialArgs data){
		super(data);
	}

	/**
	 * 反序列化
	 */
	@Override
	public void parsePbFrom(CodedInputStream input) throws IOException {
		// Reads tags until a tag of 0 ends parsing. Tag 10 is field 1 with wire type 2
		// (length-delimited), since (1 << 3) | 2 = 10. Any other nonzero tag is handed to the
		// unknown-field set together with the stream, so that field's value is consumed.
		for (int tag = 0;;) {
			tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			default:
				data.getUnknownFields().parseUnknownField(tag, input);
				break;
				
			case 10:
				// Records field number 1 for the data object before the value is stored.
				data.putSerializationFieldTag(1);
				data.setGroupId(input.readString());// groupId
				break;
				
			}
		}
		
	}

	/**
	 * 序列化
	 */
	@Override
	public void writePbTo(CodedOutputStream output) throws IOException {
		// isInitialized always returns true here, so this check never throws.
		if (!isInitialized()) throw new RuntimeException("required field is null,so stop write.");
		// Called only to fill memoizedSerializedSize before writing; the returned size is
		// discarded.
		getSerializedSize();
		// A null groupId writes nothing for field 1, which matches the size that getSerializedSize
		// computes.
		if(data.getGroupId() != null)
			output.writeString(1, data.getGroupId());// groupId
		data.getUnknownFields().writeUnknownField(output);
	}

	/**
	 * 获得序列化后长度
	 */
	@Override
	public int getSerializedSize() {
		// Both this method and writePbTo skip a null groupId and include the unknown-field bytes,
		// so the cached sum equals the bytes emitted.
		int size = memoizedSerializedSize;
		if(size == -1){
			size = 0;
			if(data.getGroupId() != null)// groupId
				size += CodedOutputStream.computeStringSize(1, data.getGroupId());
			size += data.getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
		}
		return size;
	}

	/**
	 * 将对象信息转化为json格式
	 */
	@Override
	public JsonObject toJsonObject() {
		JsonObject json = new JsonObject();
		// A null groupId becomes a JSON null property rather than being left out.
		json.addProperty("groupId", data.getGroupId() != null ? data.getGroupId().toString() : null);
		// Unknown fields are grouped by field number. Each number becomes a key in fieldMap
		// holding an array of {t, wireFormat} objects; for example, two values under field 5 give
		// "5": [{...}, {...}].
		if(getData() != null && getData().getUnknownFields() != null
				&& getData().getUnknownFields().getNumbers() != null){
			UnknownFieldSet unknownFieldSet = getData().getUnknownFields();
			Iterator<Integer> it = unknownFieldSet.getNumbers();
			JsonObject fieldMap = new JsonObject();
			while(it.hasNext()){
				JsonArray ja = new JsonArray();
				Integer fieldNumber = it.next();
				Iterator<UnknownField<?>> values = unknownFieldSet.getUnknowFields(fieldNumber);
				// A field number with no value iterator is skipped and gets no key in fieldMap.
				if(values == null)continue;
				while(values.hasNext()){
					UnknownField<?> value = values.next();
					JsonObject v = new JsonObject();
					v.addProperty("t", value.getData().toString());
					v.addProperty("wireFormat", value.getWireFormat());
					ja.add(v);
				}
				fieldMap.add(String.valueOf(fieldNumber), ja);
			}
			JsonObject unknownFieldSetJson = new JsonObject();
			unknownFieldSetJson.add("fieldMap", fieldMap);
			json.add("unknownFieldSet", unknownFieldSetJson);
		}
		return json;
	}

	/**
	 * 检查required字段是否都赋值
	 */
	public boolean isInitialized() {
		return true;
	}

	/**
	 * xml反序列化
	 */
	@Override
	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
		// Positions the stream at the root element and records its depth, so readName(currentSeq)
		// below returns only direct children of this object; a null name ends parsing.
		input.moveStartRoot("GetGroupFileCredencialArgs");
		int currentSeq = input.getCurrentSeq();//当前对象层级
		// Attributes are not mapped to any field: each one is read, reported on stderr and
		// dropped.
		while (input.hasAttributeNext()){
			input.nextAttribute();
			String name = input.readName();//获取属性名
			if(name == null)break;
			String value = input.readString();//获取属性值
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]", name, value));
		}
		//根据节点名称跳过不处理的节点
		while (input.hasNodeNext()){
			input.nextEvent();
			String name = input.readName(currentSeq);
			if (name == null) return;
			
			if(name.equals("groupId")){
				// Advances from the start element to its content before the text is read.
				input.nextEvent();
				data.setGroupId(input.readString());// groupId
			}else{
				System.err.println(String.format("Not found [%s] node.", name));
			}
		}
		
	}

	/**
	 * xml序列化
	 */
	@Override
	public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
		output.writeStartRoot("GetGroupFileCredencialArgs");
		// groupId is written only when it is non-null; on parse, a missing element leaves the
		// field unchanged.
		if(data.getGroupId() != null){
			output.writeStartElement("groupId");
			output.write(data.getGroupId());// groupId
			output.writeEndElement("groupId");
		}
		
	}
	
}
