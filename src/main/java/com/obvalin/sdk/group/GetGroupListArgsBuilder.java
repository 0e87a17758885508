/*
 * Converts a GetGroupListArgs between protobuf-style binary, JSON and XML. The object holds two
 * int32 fields: groupType (field 1) and groupListVersion (field 2). The builder reads and writes
 * the data object given to its constructor in place: the parse methods fill it, and the write,
 * size and JSON methods read it. Unrecognised binary fields are kept in the data's unknown-field
 * set and appended after the two known fields on write.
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

public class GetGroupListArgsBuilder extends Builder<GetGroupListArgs> {
	/**
	 * Cached binary size, -1 until first computed. It is never cleared in this class, so later
	 * changes to either field do not alter the cached value.
	 */
	private int memoizedSerializedSize = -1;
	
	public GetGroupListArgsBuilder(GetGroupListArgs data){
		super(data);
	}

	/**
	 * 反序列化
	 */
	@Override
	public void parsePbFrom(CodedInputStream input) throws IOException {
		// Tag 8 is field 1 and tag 16 is field 2, both varints: (1 << 3) | 0 = 8 and (2 << 3) | 0
		// = 16. Tag 0 ends parsing, and any other tag is consumed into the unknown-field set.
		for (int tag = 0;;) {
			tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			default:
				data.getUnknownFields().parseUnknownField(tag, input);
				break;
				
			case 8:
				// Records field number 1 for the data object before the value is stored.
				data.putSerializationFieldTag(1);
				data.setGroupType(input.readInt32());// groupType
				break;
				
			case 16:
				data.putSerializationFieldTag(2);
				data.setGroupListVersion(input.readInt32());// groupListVersion
				break;
				
			}
		}
		
	}

	/**
	 * 序列化
	 */
	@Override
	public void writePbTo(CodedOutputStream output) throws IOException {
		// isInitialized always returns true, so writing always proceeds.
		if (!isInitialized()) throw new RuntimeException("required field is null,so stop write.");
		// Fills the size cache before writing; the return value is ignored.
		getSerializedSize();
		// Each field is written when it is nonzero or when hasValue reports its number as set.
		// With both at 0 and unmarked, only the unknown fields are written.
		if(data.getGroupType() != 0 || data.hasValue(1))
			output.writeInt32(1, data.getGroupType());// groupType
		if(data.getGroupListVersion() != 0 || data.hasValue(2))
			output.writeInt32(2, data.getGroupListVersion());// groupListVersion
		data.getUnknownFields().writeUnknownField(output);
	}

	/**
	 * 获得序列化后长度
	 */
	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if(size == -1){
			size = 0;
			// Uses the same per-field conditions as writePbTo so the size matches the output. For
			// example, groupType 3 and groupListVersion 0 unmarked counts only field 1 plus the
			// unknown fields.
			if(data.getGroupType() != 0 || data.hasValue(1))// groupType
				size += CodedOutputStream.computeInt32Size(1, data.getGroupType());
			if(data.getGroupListVersion() != 0 || data.hasValue(2))// groupListVersion
				size += CodedOutputStream.computeInt32Size(2, data.getGroupListVersion());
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
		// Both ints always appear in JSON, including zeros.
		json.addProperty("groupType", data.getGroupType());
		json.addProperty("groupListVersion", data.getGroupListVersion());
		// Unknown fields are listed as fieldMap keys by number, each holding an array of {t,
		// wireFormat} objects, one per stored value.
		if(getData() != null && getData().getUnknownFields() != null
				&& getData().getUnknownFields().getNumbers() != null){
			UnknownFieldSet unknownFieldSet = getData().getUnknownFields();
			Iterator<Integer> it = unknownFieldSet.getNumbers();
			JsonObject fieldMap = new JsonObject();
			while(it.hasNext()){
				JsonArray ja = new JsonArray();
				Integer fieldNumber = it.next();
				Iterator<UnknownField<?>> values = unknownFieldSet.getUnknowFields(fieldNumber);
				// A field number without a value iterator is skipped.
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
		// Moves to the root element and records its depth; readName(currentSeq) then returns only
		// this object's children, and null ends parsing.
		input.moveStartRoot("GetGroupListArgs");
		int currentSeq = input.getCurrentSeq();//当前对象层级
		// Attributes carry no field data here: each is read, printed to stderr and discarded.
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
			
			if(name.equals("groupType")){
				input.nextEvent();
				// A null from readInt leaves groupType as it was instead of failing on unboxing.
				Integer tmpValue = input.readInt();
				if(tmpValue != null)
					data.setGroupType(tmpValue);// groupType
			}else if(name.equals("groupListVersion")){
				input.nextEvent();
				// As with groupType, a null read leaves groupListVersion unchanged.
				Integer tmpValue = input.readInt();
				if(tmpValue != null)
					data.setGroupListVersion(tmpValue);// groupListVersion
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
		output.writeStartRoot("GetGroupListArgs");
		// Both elements are always written, even when 0, whereas the binary form can omit zero
		// values.
		output.writeStartElement("groupType");
		output.write(data.getGroupType());// groupType
		output.writeEndElement("groupType");
		output.writeStartElement("groupListVersion");
		output.write(data.getGroupListVersion());// groupListVersion
		output.writeEndElement("groupListVersion");
		
	}
	
}
