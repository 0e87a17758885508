/*
 * Converts a GetGroupFileCredencialResult between protobuf-style binary, JSON and XML. The object
 * holds an int32 statusCode as field 1 and a string credencial as field 2. The builder works in
 * place on the data object passed to its constructor: the two parse methods fill it, and the
 * write, size and JSON methods read it. In binary, fields outside 1 and 2 are kept in the data's
 * unknown-field set and written after the known fields, in the order field 1, field 2, then
 * unknown fields.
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

public class GetGroupFileCredencialResultBuilder extends Builder<GetGroupFileCredencialResult> {
	/**
	 * Cached binary size, -1 until first computed. Nothing in this class resets it, so statusCode
	 * and credencial should be set before the first size call.
	 */
	private int memoizedSerializedSize = -1;
	
	public GetGroupFileCredencialResultBuilder(GetGroupFileCredencialResult data){
		super(data);
	}

	/**
	 * 反序列化
	 */
	@Override
	public void parsePbFrom(CodedInputStream input) throws IOException {
		// Tag 8 is field 1 as a varint, (1 << 3) | 0. Tag 18 is field 2 length-delimited, (2 << 3)
		// | 2. A tag of 0 ends the loop, and any other tag goes to the unknown-field set.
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
				data.setStatusCode(input.readInt32());// statusCode
				break;
				
			case 18:
				data.putSerializationFieldTag(2);
				data.setCredencial(input.readString());// credencial
				break;
				
			}
		}
		
	}

	/**
	 * 序列化
	 */
	@Override
	public void writePbTo(CodedOutputStream output) throws IOException {
		// isInitialized always returns true, so this exception is never thrown.
		if (!isInitialized()) throw new RuntimeException("required field is null,so stop write.");
		// Fills the size cache before writing; the returned value is not used.
		getSerializedSize();
		// statusCode is written when it is nonzero or when hasValue(1) reports field 1 as set. A
		// value of 0 with no such mark is omitted, exactly as in getSerializedSize.
		if(data.getStatusCode() != 0 || data.hasValue(1))
			output.writeInt32(1, data.getStatusCode());// statusCode
		if(data.getCredencial() != null)
			output.writeString(2, data.getCredencial());// credencial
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
			// The same conditions as writePbTo decide which fields count, so the cached size
			// equals the bytes written. For example, statusCode 0 without hasValue(1) and a null
			// credencial leaves only the unknown-field size.
			if(data.getStatusCode() != 0 || data.hasValue(1))// statusCode
				size += CodedOutputStream.computeInt32Size(1, data.getStatusCode());
			if(data.getCredencial() != null)// credencial
				size += CodedOutputStream.computeStringSize(2, data.getCredencial());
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
		// statusCode always appears in JSON, even when it is 0, while a null credencial becomes a
		// JSON null.
		json.addProperty("statusCode", data.getStatusCode());
		json.addProperty("credencial", data.getCredencial() != null ? data.getCredencial().toString() : null);
		// Each unknown field number becomes a key in fieldMap whose array lists every stored value
		// as {t: its data as text, wireFormat}.
		if(getData() != null && getData().getUnknownFields() != null
				&& getData().getUnknownFields().getNumbers() != null){
			UnknownFieldSet unknownFieldSet = getData().getUnknownFields();
			Iterator<Integer> it = unknownFieldSet.getNumbers();
			JsonObject fieldMap = new JsonObject();
			while(it.hasNext()){
				JsonArray ja = new JsonArray();
				Integer fieldNumber = it.next();
				Iterator<UnknownField<?>> values = unknownFieldSet.getUnknowFields(fieldNumber);
				// A number with no value iterator gets no entry in fieldMap.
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
		// Moves to the root element and keeps its depth, so only direct child elements are matched
		// below; a null name ends the loop.
		input.moveStartRoot("GetGroupFileCredencialResult");
		int currentSeq = input.getCurrentSeq();//当前对象层级
		// Attributes are not read into fields; each is printed to stderr and skipped.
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
			
			if(name.equals("statusCode")){
				input.nextEvent();
				// readInt yields an Integer. A null result leaves the existing statusCode in place
				// instead of unboxing null.
				Integer tmpValue = input.readInt();
				if(tmpValue != null)
					data.setStatusCode(tmpValue);// statusCode
			}else if(name.equals("credencial")){
				input.nextEvent();
				data.setCredencial(input.readString());// credencial
			}else{
				// An unrecognised child element is only reported and does not stop parsing.
				System.err.println(String.format("Not found [%s] node.", name));
			}
		}
		
	}

	/**
	 * xml序列化
	 */
	@Override
	public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
		output.writeStartRoot("GetGroupFileCredencialResult");
		// statusCode is always written, even when it is 0, unlike the binary form. credencial is
		// written only when it is non-null.
		output.writeStartElement("statusCode");
		output.write(data.getStatusCode());// statusCode
		output.writeEndElement("statusCode");
		if(data.getCredencial() != null){
			output.writeStartElement("credencial");
			output.write(data.getCredencial());// credencial
			output.writeEndElement("credencial");
		}
		
	}
	
}
