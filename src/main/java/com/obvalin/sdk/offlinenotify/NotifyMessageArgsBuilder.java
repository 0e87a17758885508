/*
 * Converts a NotifyMessageArgs between protobuf-style binary, XML and JSON, using the data object
 * held by the Builder base class. Four string fields, numbered 1 to 4, and a byte array numbered 5
 * pass through every format. parsePbFrom keeps unknown binary fields, writePbTo writes them back
 * after field 5, and toJsonObject lists them. writePbTo first calls getSerializedSize, which
 * computes the byte count once and caches it. parseXmlFrom collects notifyBody bytes one element
 * at a time and builds the array after reading all children.
 */
package com.obvalin.sdk.offlinenotify;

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

public class NotifyMessageArgsBuilder extends Builder<NotifyMessageArgs> {


	public NotifyMessageArgsBuilder(NotifyMessageArgs data) {
		super(data);
	}
	/**
	 * Cached byte count from getSerializedSize, where -1 means not computed. Nothing in this class
	 * resets it, so later changes to data do not alter the cached value.
	 */
	private int memoizedSerializedSize = -1;
	/**
	 * Loops until readTag returns 0. Tags 10, 18, 26 and 34 are string fields 1 to 4, and 42 is
	 * field 5 as (5 << 3) | 2, the length-delimited wire type. Anything else goes into the unknown
	 * field set.
	 */
	@Override
	public void parsePbFrom(CodedInputStream input) throws IOException {
		final Map<Integer,List> cacheMap = new HashMap<Integer,List>();
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			// Tag 0 ends parsing; the key-5 cache replaces notifyBody only when it holds elements.
			case 0:
				if (cacheMap.get(5)!=null&&cacheMap.get(5).size()>0) {
					byte[] tmp=new byte[cacheMap.get(5).size()];
					ArrayUtil.listToArray(cacheMap.get(5), tmp);
					data.setNotifyBody(tmp);
				}
				/** Done. */
				return;
			case 10:
				data.putSerializationFieldTag(1);
				data.setFromUserId(input.readString());
				break;
			case 18:
				data.putSerializationFieldTag(2);
				data.setToUserId(input.readString());
				break;
			case 26:
				data.putSerializationFieldTag(3);
				data.setNotifyType(input.readString());
				break;
			case 34:
				data.putSerializationFieldTag(4);
				data.setNotifyId(input.readString());
				break;
			case 42:
				{
					data.putSerializationFieldTag(5);
					List cache_list = cacheMap.get(5);
					if(null == cache_list){
						cache_list = new LinkedList();
						cacheMap.put(5, cache_list);
					}
					// Each field-5 record replaces notifyBody with the bytes just read, so the
					// last occurrence in the stream is the one kept.
					data.setNotifyBody(input.readBytes().toByteArray());
				}
				break;
			default:
				// unknown field
				data.getUnknownFields().parseUnknownField(tag, input);
				break;
			}
		}
	}

	/**
	 * Writes fields 1 to 5 in order, followed by the unknown fields. The exception branch is
	 * reached only if isInitialized, which returns true here, is overridden to return false.
	 */
	@Override
	public void writePbTo(CodedOutputStream output) throws IOException {

		boolean isEnabled = isInitialized();
		if (isEnabled) {

			// Fills memoizedSerializedSize; the value returned is ignored.
			getSerializedSize();
			if (data.getFromUserId() != null) {
				output.writeString(1, data.getFromUserId());
			}
			if (data.getToUserId() != null) {
				output.writeString(2, data.getToUserId());
			}
			if (data.getNotifyType() != null) {
				output.writeString(3, data.getNotifyType());
			}
			if (data.getNotifyId() != null) {
				output.writeString(4, data.getNotifyId());
			}
			if (data.getNotifyBody() != null) {
				byte[] temp=data.getNotifyBody();
				for(byte t:temp){
					// The boxed byte is never null, so a non-empty notifyBody is written once as a
					// single field-5 record. An empty array skips the loop body and writes no
					// record.
					if(Byte.valueOf(t)!=null){
						output.writeBytes(5, ByteString.copyFrom(data.getNotifyBody()));
						break;
					}
				}
			}
			data.getUnknownFields().writeUnknownField(output);
		} else {
			throw new RuntimeException("required field is null,so stop write.");
		}
	}

	/**
	 * Computes the size with the same skip rules as writePbTo: null strings and an empty or null
	 * notifyBody contribute nothing. It then adds the unknown fields and caches the total.
	 */
	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size == -1) {
			size = 0;

			if (data.getFromUserId() != null) {
				size += CodedOutputStream.computeStringSize(1, data.getFromUserId());
			}
			if (data.getToUserId() != null) {
				size += CodedOutputStream.computeStringSize(2, data.getToUserId());
			}
			if (data.getNotifyType() != null) {
				size += CodedOutputStream.computeStringSize(3, data.getNotifyType());
			}
			if (data.getNotifyId() != null) {
				size += CodedOutputStream.computeStringSize(4, data.getNotifyId());
			}
			if (data.getNotifyBody() != null) {
				byte[] temp=data.getNotifyBody();
				// Matches writePbTo: the first byte triggers one whole-array size and the loop
				// stops, while an empty array adds zero.
				for(byte t:temp){
					if(Byte.valueOf(t)!=null){
						size += CodedOutputStream.computeBytesSize(5, ByteString.copyFrom(data.getNotifyBody()));
						break;
					}
				}
			}

			size = size + data.getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
		}
		return size;
	}

	/**
	 * Each of the four string fields is always present, as JSON null when unset, since Gson's
	 * addProperty maps a null string to JsonNull. notifyBody appears only when the array is
	 * non-null.
	 */
	@Override
	public JsonObject toJsonObject() {
		JsonObject base = new JsonObject();
		base.addProperty("fromUserId", (null != data.getFromUserId()) ? data.getFromUserId().toString() : null);
		base.addProperty("toUserId", (null != data.getToUserId()) ? data.getToUserId().toString() : null);
		base.addProperty("notifyType", (null != data.getNotifyType()) ? data.getNotifyType().toString() : null);
		base.addProperty("notifyId", (null != data.getNotifyId()) ? data.getNotifyId().toString() : null);
		byte[] notifyBody = data.getNotifyBody();
		if (null != notifyBody) {
			JsonArray array=new JsonArray();
			// Bytes become signed JSON numbers, so 0x80 prints as -128 and 0x7F as 127.
			for (Byte item : notifyBody) {
				if(item!=null){
					array.add(new JsonPrimitive(item));
				}
			}
			base.add("notifyBody", array);
		}
		// Unknown fields are grouped by field number under unknownFieldSet.fieldMap. Each entry
		// lists the data's toString as t plus its wire format, and numbers whose iterator is null
		// are skipped.
		if (getData() != null) {
			UnknownFieldSet unknownfs = getData().getUnknownFields();
			if (unknownfs != null) {
				if (unknownfs.getNumbers() != null) {
					JsonObject jo = new JsonObject();
					Iterator<Integer> iterator = unknownfs.getNumbers();
					JsonObject f=new JsonObject();
					while (iterator.hasNext()) {
						JsonArray array=new JsonArray();
						Integer item = iterator.next();
						Iterator it = unknownfs.getUnknowFields(item);
						if (null != it) {
							while (it.hasNext()) {
								UnknownField field = (UnknownField) it.next();
								JsonObject uknobj = new JsonObject();
								uknobj.addProperty("t", field.getData().toString());
								uknobj.addProperty("wireFormat", field.getWireFormat());
								array.add(uknobj);
							}
							f.add(String.valueOf(item), array);
						}
					}
					jo.add("fieldMap", f);
					base.add("unknownFieldSet",jo);
				}
			}
		}

		return base;
	}

	/**
	 * Always true, so every NotifyMessageArgs is accepted for binary writing.
	 */
	public boolean isInitialized() {
		return true;
	}

	/**
	 * Writes a NotifyMessageArgs root, one element for each non-null string field, and a separate
	 * notifyBody element for every byte, so a three-byte body gives three elements. Unknown fields
	 * are not included.
	 */
	@Override
	public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
		output.writeStartRoot("NotifyMessageArgs");
		if (null != data.getFromUserId()) {
			output.writeStartElement("fromUserId");
			output.write(data.getFromUserId());
			output.writeEndElement("fromUserId");
		}
		if (null != data.getToUserId()) {
			output.writeStartElement("toUserId");
			output.write(data.getToUserId());
			output.writeEndElement("toUserId");
		}
		if (null != data.getNotifyType()) {
			output.writeStartElement("notifyType");
			output.write(data.getNotifyType());
			output.writeEndElement("notifyType");
		}
		if (null != data.getNotifyId()) {
			output.writeStartElement("notifyId");
			output.write(data.getNotifyId());
			output.writeEndElement("notifyId");
		}
		byte[] notifyBody=data.getNotifyBody();
		// With a null body this list stays empty and the following loop writes nothing.
		List<Byte> notifyBodyList=new ArrayList<Byte>();
		if(notifyBody!=null){
			for(byte item:notifyBody){
				notifyBodyList.add(item);
			}
		}
		for (Byte item : notifyBodyList) {
			if(null!=item){
				output.writeStartElement("notifyBody");
				output.write(item);
				output.writeEndElement("notifyBody");
			}
		}
	}

	/**
	 * Positions on the NotifyMessageArgs root, records its depth, and reads children until
	 * readName at that depth returns null. Attributes and unmatched element names are only printed
	 * to standard error.
	 */
	@Override
	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
		final Map<Integer,List> cacheMap = new HashMap<Integer,List>();
		input.moveStartRoot("NotifyMessageArgs");
		final int stackDepth = input.getCurrentSeq();
		String name = null;
		Object eleValue = null;
		while (input.hasAttributeNext()) {
			input.nextAttribute();
			// attribute name
			name = input.readName();
			if (name == null) {
				break;
			}
			// attribute value
			eleValue = input.readString();
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]",name,eleValue));
		}
		while (input.hasNodeNext()) {
			// jump over the element start.
			input.nextEvent();
			// ele name
			name = input.readName(stackDepth);
			if (name == null) {
				break;
			}
			if (name.equals("fromUserId")) {
				// jump over the start element.
				input.nextEvent();
				data.setFromUserId(input.readString());
			} else if (name.equals("toUserId")) {
				// jump over the start element.
				input.nextEvent();
				data.setToUserId(input.readString());
			} else if (name.equals("notifyType")) {
				// jump over the start element.
				input.nextEvent();
				data.setNotifyType(input.readString());
			} else if (name.equals("notifyId")) {
				// jump over the start element.
				input.nextEvent();
				data.setNotifyId(input.readString());
			} else if (name.equals("notifyBody")) {
				// Each notifyBody element contributes one byte to the list under key 5, keeping
				// document order.
				Object eleo = input.readByte();
				List list = cacheMap.get(5);
				if (null == list) {
					list = new ArrayList();
					cacheMap.put(5, list);
				}
				if (null != eleo) {
					list.add(eleo);
				}
			}else{
				System.err.println(String.format("Not found [%s] node.",name));
			}
		}
		// The collected bytes replace notifyBody only when at least one notifyBody element was
		// read; otherwise the existing value stays.
		if (cacheMap.get(5)!=null && cacheMap.get(5).size()>0) {
			byte[] tmp=new byte[cacheMap.get(5).size()];
			ArrayUtil.listToArray(cacheMap.get(5), tmp);
			data.setNotifyBody(tmp);
		}
	}

}
