/*
 * Converts a MessageEntity to and from protobuf-style binary, JSON and XML, reading and writing
 * the data object held by Builder. Binary field numbers 1 to 8 map in order to messageId, syncId,
 * messageType, messageAttribute, msgContent, senderNickName, senderUserId and extend. parsePbFrom,
 * writePbTo and getSerializedSize share that mapping, and the last two share the same write
 * conditions. Unrecognised binary fields are kept in the entity's unknown field set, written again
 * after the known fields and listed in JSON.
 */
package com.obvalin.sdk.message;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.UnknownField;
import com.obvalin.superpojo.UnknownFieldSet;
import com.obvalin.superpojo.io.ByteString;
import com.obvalin.superpojo.io.CodedInputStream;
import com.obvalin.superpojo.io.CodedOutputStream;
import com.obvalin.superpojo.io.XmlInputStream;
import com.obvalin.superpojo.io.XmlOutputStream;
import com.obvalin.superpojo.util.ArrayUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

public class MessageEntityBuilder extends Builder<MessageEntity> {
	/**
	 * Cached encoded length, where -1 means not yet computed. Only getSerializedSize assigns it
	 * and nothing here resets it, so changes to data after the first computation are not reflected
	 * in it.
	 */
	private int memoizedSerializedSize = -1;
	
	public MessageEntityBuilder(MessageEntity data) {
		super(data);
	}

	/**
	 * Reads tags until readTag returns 0. Each tag is the field number times 8 plus the wire type,
	 * so 10 is field 1 length-delimited, 16 is field 2 varint and 66 is field 8 length-delimited.
	 * Each matched field is recorded with putSerializationFieldTag before its value is stored.
	 */
	@Override
	public void parsePbFrom(CodedInputStream input) throws IOException {
	// Scratch lists keyed by field number; only key 8 is used, and it is read once input ends.
	Map<Object, List<Object>> tempList = new HashMap<Object, List<Object>>();
		int tag = 0;
		for (;;) {
			tag = input.readTag();
			switch(tag) {
				case 0: {
					// At end of input, any entries gathered under key 8 are copied into a byte
					// array that replaces extend; with an empty or absent list the value set in
					// case 66 stays.
					if (tempList.get(8) != null && tempList.get(8).size() > 0) {
						byte[] data = new byte[tempList.get(8).size()];
						ArrayUtil.listToArray(tempList.get(8), data);
						this.data.setExtend(data);
					}
					return;
				}
				case 10: {
					this.data.putSerializationFieldTag(1);
					this.data.setMessageId(input.readString());
					break;			
				}
				case 16: {
					this.data.putSerializationFieldTag(2);
					this.data.setSyncId(input.readInt64());
					break;
				}							
				case 26: {
					this.data.putSerializationFieldTag(3);
					this.data.setMessageType(input.readString());
					break;
				}							
				case 34: {
					this.data.putSerializationFieldTag(4);
					this.data.setMessageAttribute(input.readString());
					break;
				}							
				case 42: {
					this.data.putSerializationFieldTag(5);
					this.data.setMsgContent(input.readString());
					break;
				}							
				case 50: {
					this.data.putSerializationFieldTag(6);
					this.data.setSenderNickName(input.readString());
					break;
				}							
				case 58: {
					this.data.putSerializationFieldTag(7);
					this.data.setSenderUserId(input.readString());
					break;
				}							
				case 66: {
					this.data.putSerializationFieldTag(8);
					List<Object> extendList = tempList.get(8);
					if (extendList == null) {
						extendList = new LinkedList<Object>();
						tempList.put(8, extendList);
					}
					// Each field-8 occurrence passes its whole payload to setExtend, so with
					// repeated occurrences the last one is the last value set.
					byte[] extendBytes = input.readBytes().toByteArray();
					this.data.setExtend(extendBytes);
					if (null != null) {
						extendList.add(null);
					}
					break;
				}							
				// Any other tag goes to the unknown field set, including a known number with a
				// different wire type, such as 8 for field 1 as a varint.
				default: {
					this.data.getUnknownFields().parseUnknownField(tag, input);
				}			
			}
			
		}
	}
	
	/**
	 * Writes fields in ascending number order, then the unknown fields. A string field is skipped
	 * when null; syncId is written when non-zero or when hasValue(2) is true.
	 */
	@Override
	public void writePbTo(CodedOutputStream output) throws IOException {
		if(!isInitialized()){
			throw new RuntimeException("required field is null,so stop write.");
		}
		// The result is discarded; the call fills memoizedSerializedSize before any bytes are
		// written.
		getSerializedSize();
		if(data.getMessageId() != null) {
			output.writeString(1, data.getMessageId());
		}
		if(data.getSyncId() != 0L || data.hasValue(2)){
			output.writeInt64(2, data.getSyncId());
		}
		if(data.getMessageType() != null) {
			output.writeString(3, data.getMessageType());
		}
		if(data.getMessageAttribute() != null) {
			output.writeString(4, data.getMessageAttribute());
		}
		if(data.getMsgContent() != null) {
			output.writeString(5, data.getMsgContent());
		}
		if(data.getSenderNickName() != null) {
			output.writeString(6, data.getSenderNickName());
		}
		if(data.getSenderUserId() != null) {
			output.writeString(7, data.getSenderUserId());
		}
		// A non-null extend gives one field-8 entry holding the whole array, written on the first
		// loop pass; an empty array writes nothing. For example {1, 2, 3} becomes a single
		// length-delimited entry of 3 bytes.
		if(data.getExtend() != null) {
		byte[] bytes2 = data.getExtend();
			int length = bytes2.length;
			for (int i = 0; i < length; i++) {
				byte byt2 = bytes2[i];
				if (Byte.valueOf(byt2)!=null) {
			      	output.writeBytes(8, ByteString.copyFrom(data.getExtend()));
					break;
				}
			}
		}		
		data.getUnknownFields().writeUnknownField(output);
	}
	
	/**
	 * Applies writePbTo's conditions field by field so the computed length matches what is
	 * written; a change to one method's conditions needs the same change in the other.
	 */
	@Override
	public int getSerializedSize() {
		int size = this.memoizedSerializedSize;
		if(size != -1) return size;
		size = 0;
		if(data.getMessageId() != null) {
			size += CodedOutputStream.computeStringSize(1, data.getMessageId());
		}
		if(data.getSyncId() != 0L || data.hasValue(2)){
			size += CodedOutputStream.computeInt64Size(2, data.getSyncId());
		}
		if(data.getMessageType() != null) {
			size += CodedOutputStream.computeStringSize(3, data.getMessageType());
		}
		if(data.getMessageAttribute() != null) {
			size += CodedOutputStream.computeStringSize(4, data.getMessageAttribute());
		}
		if(data.getMsgContent() != null) {
			size += CodedOutputStream.computeStringSize(5, data.getMsgContent());
		}
		if(data.getSenderNickName() != null) {
			size += CodedOutputStream.computeStringSize(6, data.getSenderNickName());
		}
		if(data.getSenderUserId() != null) {
			size += CodedOutputStream.computeStringSize(7, data.getSenderUserId());
		}
		// Counts extend under the same rule as writePbTo: nothing for null or empty, the whole
		// array once otherwise.
		if (data.getExtend() != null) {
		byte[] bytes2 = data.getExtend();
			int length = bytes2.length;
			for (int i = 0; i < length; i++) {
				byte byt2 = bytes2[i];
				if (Byte.valueOf(byt2)!=null) {
			      	size += CodedOutputStream.computeBytesSize(8, ByteString.copyFrom(data.getExtend()));
					break;
				}
			}
		}		
		size += data.getUnknownFields().getSerializedSize();
		this.memoizedSerializedSize = size;
		return size;
	}
	
	/**
	 * Null strings become JSON null properties, while syncId is always present. extend becomes an
	 * array of Java's signed byte values, so a byte 0xFF appears as -1; a null extend omits the
	 * key.
	 */
	@Override
	public JsonObject toJsonObject(){
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("messageId", data.getMessageId() != null ? data.getMessageId().toString() : null);
		jsonObject.addProperty("syncId", data.getSyncId());
		jsonObject.addProperty("messageType", data.getMessageType() != null ? data.getMessageType().toString() : null);
		jsonObject.addProperty("messageAttribute", data.getMessageAttribute() != null ? data.getMessageAttribute().toString() : null);
		jsonObject.addProperty("msgContent", data.getMsgContent() != null ? data.getMsgContent().toString() : null);
		jsonObject.addProperty("senderNickName", data.getSenderNickName() != null ? data.getSenderNickName().toString() : null);
		jsonObject.addProperty("senderUserId", data.getSenderUserId() != null ? data.getSenderUserId().toString() : null);
			if(data.getExtend() != null) {
				JsonArray jsonArray = new JsonArray();
				byte[] bytes = data.getExtend();
				for (byte byt : bytes) {
					Byte item = (Byte)byt;
					if (item != null) 
						jsonArray.add(new JsonPrimitive(item)); 
				}
				jsonObject.add("extend", jsonArray);
			}

		// Unknown fields go under unknownFieldSet.fieldMap, keyed by field number as a string.
		// Each occurrence gives an object with its data's toString under t and its wire format,
		// and a number whose iterator is null gets no entry.
		if(getData() != null && getData().getUnknownFields() != null && getData().getUnknownFields().getNumbers() != null) {
			UnknownFieldSet unknownFieldSet = getData().getUnknownFields();
			Iterator<Integer> iterator = unknownFieldSet.getNumbers();
			JsonObject fieldMap = new JsonObject();
			while(iterator.hasNext()) {
				JsonArray fieldArray = new JsonArray();
				Integer item = iterator.next();
				Iterator<UnknownField> unknownFieldList = unknownFieldSet.getUnknowFields(item);
				if(unknownFieldList != null) {
					while(unknownFieldList.hasNext()){
						UnknownField field = unknownFieldList.next();
						JsonObject temp = new JsonObject();
						temp.addProperty("t", field.getData().toString());
						temp.addProperty("wireFormat", field.getWireFormat());
						fieldArray.add(temp);
					}
					fieldMap.add(String.valueOf(item), fieldArray);
				}
			}
			JsonObject unknownFieldSetObj = new JsonObject();
			unknownFieldSetObj.add("fieldMap", fieldMap);
			jsonObject.add("unknownFieldSet", unknownFieldSetObj);
		}
		return jsonObject;
	}
	
	/**
	 * No field is required, so this returns true and the check in writePbTo does not throw.
	 */
	public boolean isInitialized() {
			return true;
	}
	
	/**
	 * Writes a MessageEntity root with one child per non-null string field, and syncId always.
	 * Each byte of extend becomes its own extend element, so {5, 6} gives two elements holding 5
	 * and 6. Unknown fields are not written.
	 */
	@Override
	public void writeXmlTo(XmlOutputStream xmlOutputStream) throws XMLStreamException {
		xmlOutputStream.writeStartRoot("MessageEntity");
		if(data.getMessageId() != null) {
			xmlOutputStream.writeStartElement("messageId");
			xmlOutputStream.write(data.getMessageId());
			xmlOutputStream.writeEndElement("messageId");
		}
		xmlOutputStream.writeStartElement("syncId");
		xmlOutputStream.write(data.getSyncId());
		xmlOutputStream.writeEndElement("syncId");
		if(data.getMessageType() != null) {
			xmlOutputStream.writeStartElement("messageType");
			xmlOutputStream.write(data.getMessageType());
			xmlOutputStream.writeEndElement("messageType");
		}
		if(data.getMessageAttribute() != null) {
			xmlOutputStream.writeStartElement("messageAttribute");
			xmlOutputStream.write(data.getMessageAttribute());
			xmlOutputStream.writeEndElement("messageAttribute");
		}
		if(data.getMsgContent() != null) {
			xmlOutputStream.writeStartElement("msgContent");
			xmlOutputStream.write(data.getMsgContent());
			xmlOutputStream.writeEndElement("msgContent");
		}
		if(data.getSenderNickName() != null) {
			xmlOutputStream.writeStartElement("senderNickName");
			xmlOutputStream.write(data.getSenderNickName());
			xmlOutputStream.writeEndElement("senderNickName");
		}
		if(data.getSenderUserId() != null) {
			xmlOutputStream.writeStartElement("senderUserId");
			xmlOutputStream.write(data.getSenderUserId());
			xmlOutputStream.writeEndElement("senderUserId");
		}
		if(data.getExtend() != null) {
			byte[] bytes = data.getExtend();
			for (byte byt : bytes) {
				Byte item = (Byte)byt;
				if (item != null){
					xmlOutputStream.writeStartElement("extend");
					xmlOutputStream.write(item);
					xmlOutputStream.writeEndElement("extend");
				}
			}
		}
	}

	/**
	 * Root attributes are reported on standard error and skipped. Child elements are matched by
	 * name, unrecognised names are reported and skipped, and a null name ends the loop. Unlike
	 * parsePbFrom, no serialization field tags are recorded.
	 */
	@Override
	public void parseXmlFrom(XmlInputStream xmlInputStream) throws XMLStreamException {
		Map<Object, List<Object>> tempList = new HashMap<Object, List<Object>>();
		String itemName;
		xmlInputStream.moveStartRoot("MessageEntity");
		int rootNodeSeq = xmlInputStream.getCurrentSeq();
		while (xmlInputStream.hasAttributeNext()) {
			xmlInputStream.nextAttribute(); // ATTR
			itemName = xmlInputStream.readName();
			if (itemName == null) {
				break;
			}
			String itemValue = xmlInputStream.readString();
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]", itemName, itemValue));                		
		}

		while(xmlInputStream.hasNodeNext()) {
			xmlInputStream.nextEvent(); // START_NODE
			itemName = xmlInputStream.readName(rootNodeSeq);
		 
			if (itemName == null) {
				break;
			}
			if (itemName.equals("messageId")) {
				xmlInputStream.nextEvent(); // START_TAG
				this.data.setMessageId(xmlInputStream.readString());
			}
			else if (itemName.equals("syncId")) {
				xmlInputStream.nextEvent(); // START_TAG
				// A null from readLong leaves syncId unchanged.
				Long item = xmlInputStream.readLong();
				if (item != null) {
					this.data.setSyncId(item);
				}
			}
			else if (itemName.equals("messageType")) {
				xmlInputStream.nextEvent(); // START_TAG
				this.data.setMessageType(xmlInputStream.readString());
			}
			else if (itemName.equals("messageAttribute")) {
				xmlInputStream.nextEvent(); // START_TAG
				this.data.setMessageAttribute(xmlInputStream.readString());
			}
			else if (itemName.equals("msgContent")) {
				xmlInputStream.nextEvent(); // START_TAG
				this.data.setMsgContent(xmlInputStream.readString());
			}
			else if (itemName.equals("senderNickName")) {
				xmlInputStream.nextEvent(); // START_TAG
				this.data.setSenderNickName(xmlInputStream.readString());
			}
			else if (itemName.equals("senderUserId")) {
				xmlInputStream.nextEvent(); // START_TAG
				this.data.setSenderUserId(xmlInputStream.readString());
			}
			else if (itemName.equals("extend")) {
				List<Object> extendList = tempList.get(8);
				if (extendList == null) {
					extendList = new ArrayList<Object>();
					tempList.put(8, extendList);
				}
				Byte item = xmlInputStream.readByte();
				if (item != null) {
					extendList.add(item);
				}
			}
			else {
				System.err.println(String.format("Not found [%s] node.", itemName));
			}
		}
		
		// extend is replaced only when at least one byte was read; otherwise its earlier value is
		// kept.
		if (tempList.get(8) != null && tempList.get(8).size() > 0) {
			byte[] data = new byte[tempList.get(8).size()];
			ArrayUtil.listToArray(tempList.get(8), data);
			this.data.setExtend(data);
		}
	}
}
