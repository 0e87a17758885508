/*
 * Converts an ExternalNotifyArgs between protobuf-style binary, XML and JSON, reading and writing
 * the data object held by the Builder base class. On the binary path, writePbTo writes fields 1 to
 * 4 and then any unknown fields, after first calling getSerializedSize, which computes the byte
 * count once and caches it. parsePbFrom and parseXmlFrom fill the same data object: they append to
 * the destUserId list and set the other fields. The XML parser gathers notifyData bytes into a
 * temporary list and turns them into an array only after its loop ends.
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

public class ExternalNotifyArgsBuilder extends Builder<ExternalNotifyArgs> {


	public ExternalNotifyArgsBuilder(ExternalNotifyArgs data) {
		super(data);
	}
	/**
	 * Cached result of getSerializedSize, where -1 means not yet computed. No method in this class
	 * resets it, so once set it keeps the size the data had at the first call.
	 */
	private int memoizedSerializedSize = -1;
	/**
	 * Reads tags until readTag returns 0. Each tag is the field number shifted left three bits,
	 * or'ed with wire type 2 (length-delimited), so field 1 is 10, field 2 is 18, field 3 is 26
	 * and field 4 is 34. Any other tag goes into the unknown field set, and writePbTo writes that
	 * set back out.
	 */
	@Override
	public void parsePbFrom(CodedInputStream input) throws IOException {
		final Map<Integer,List> cacheMap = new HashMap<Integer,List>();
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			// End of input: the cached list under key 4 replaces notifyData only when it holds at
			// least one element.
			case 0:
				if (cacheMap.get(4)!=null&&cacheMap.get(4).size()>0) {
					byte[] tmp=new byte[cacheMap.get(4).size()];
					ArrayUtil.listToArray(cacheMap.get(4), tmp);
					data.setNotifyData(tmp);
				}
				/** Done. */
				return;
			case 10:
				data.putSerializationFieldTag(1);
				data.setType(input.readString());
				break;
			case 18:
				data.putSerializationFieldTag(2);
				data.setSrcUserId(input.readString());
				break;
			// Field 3 repeats: each occurrence appends one string, and the list is created on
			// first use. A null string read is not added.
			case 26:
				{
					data.putSerializationFieldTag(3);
					Object o = input.readString();
					List list = data.getDestUserId();
					if (null == list) {
						list = new ArrayList();
						data.setDestUserId(list);
					}
					if (null != o) {
						list.add(o);
					}
				}
				break;
			case 34:
				{
					data.putSerializationFieldTag(4);
					List cache_list = cacheMap.get(4);
					if(null == cache_list){
						cache_list = new LinkedList();
						cacheMap.put(4, cache_list);
					}
					// Each occurrence of field 4 replaces notifyData with the bytes just read, so
					// when the field appears several times the last one wins.
					data.setNotifyData(input.readBytes().toByteArray());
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
	 * Writes fields in number order 1 to 4, then the unknown fields. isInitialized in this class
	 * always returns true, so the exception branch is reached only if a subclass overrides it.
	 */
	@Override
	public void writePbTo(CodedOutputStream output) throws IOException {

		boolean isEnabled = isInitialized();
		if (isEnabled) {

			// Called only to fill memoizedSerializedSize; the returned size is not used here.
			getSerializedSize();
			if (data.getType() != null) {
				output.writeString(1, data.getType());
			}
			if (data.getSrcUserId() != null) {
				output.writeString(2, data.getSrcUserId());
			}
			if (data.getDestUserId() != null) {
				// Each non-null entry becomes its own field-3 record and null entries are skipped,
				// so a list [a, null, b] writes two records.
				for (String temp : data.getDestUserId()) {
					if (temp != null) {
						output.writeString(3, temp);
					}
				}
			}
			if (data.getNotifyData() != null) {
				byte[] temp=data.getNotifyData();
				// Byte.valueOf never returns null, so the first iteration writes the whole array
				// once and breaks. An empty array has no iteration, so an empty notifyData is left
				// out of the output.
				for(byte t:temp){
					if(Byte.valueOf(t)!=null){
						output.writeBytes(4, ByteString.copyFrom(data.getNotifyData()));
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
	 * Adds up the encoded size of each non-null field and of the unknown fields, skipping the same
	 * values writePbTo skips, then stores the total in memoizedSerializedSize.
	 */
	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size == -1) {
			size = 0;

			if (data.getType() != null) {
				size += CodedOutputStream.computeStringSize(1, data.getType());
			}
			if (data.getSrcUserId() != null) {
				size += CodedOutputStream.computeStringSize(2, data.getSrcUserId());
			}
			if (data.getDestUserId() != null) {
				int fsize = 0;
				for (String temp : data.getDestUserId()) {
					if (temp != null) {
						fsize += CodedOutputStream.computeStringSize(3, temp);
					}
				}
				size += fsize;
			}
			if (data.getNotifyData() != null) {
				byte[] temp=data.getNotifyData();
				// Same rule as writePbTo: a non-empty array adds one field-4 record sized for the
				// whole array and an empty one adds nothing, so the computed size matches what is
				// written.
				for(byte t:temp){
					if(Byte.valueOf(t)!=null){
						size += CodedOutputStream.computeBytesSize(4, ByteString.copyFrom(data.getNotifyData()));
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
	 * A null type or srcUserId still appears, as JSON null, because Gson's addProperty stores a
	 * null string as JsonNull. A null destUserId list or notifyData array leaves its key out
	 * entirely.
	 */
	@Override
	public JsonObject toJsonObject() {
		JsonObject base = new JsonObject();
		base.addProperty("type", (null != data.getType()) ? data.getType().toString() : null);
		base.addProperty("srcUserId", (null != data.getSrcUserId()) ? data.getSrcUserId().toString() : null);
		List<String> destUserIdList = data.getDestUserId();
		if (null != destUserIdList) {
			JsonArray array=new JsonArray();
			for (String item : destUserIdList) {
				if(item!=null){
					array.add(new JsonPrimitive(item.toString()));
				}
			}
			base.add("destUserId", array);
		}
		byte[] notifyData = data.getNotifyData();
		if (null != notifyData) {
			JsonArray array=new JsonArray();
			// Each byte is boxed and added as a signed JSON number, so the byte 0xFF shows as -1
			// and an array {1, -2} becomes [1,-2].
			for (Byte item : notifyData) {
				if(item!=null){
					array.add(new JsonPrimitive(item));
				}
			}
			base.add("notifyData", array);
		}
		// Unknown fields go under unknownFieldSet.fieldMap, keyed by field number as a string.
		// Each value is an array of objects holding the field data's toString as t and its wire
		// format. A field number whose iterator is null is left out.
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
	 * Returns true for every state of data, so writePbTo never rejects a write from this class.
	 */
	public boolean isInitialized() {
		return true;
	}

	/**
	 * Emits one element per non-null string field, one destUserId element per non-null list entry
	 * and one notifyData element per byte, so {7, 8} becomes two notifyData elements. Unknown
	 * fields are not written to XML.
	 */
	@Override
	public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
		output.writeStartRoot("ExternalNotifyArgs");
		if (null != data.getType()) {
			output.writeStartElement("type");
			output.write(data.getType());
			output.writeEndElement("type");
		}
		if (null != data.getSrcUserId()) {
			output.writeStartElement("srcUserId");
			output.write(data.getSrcUserId());
			output.writeEndElement("srcUserId");
		}
		List<String> destUserIdList = data.getDestUserId();
		if (null != destUserIdList) {
			for (String item : destUserIdList) {
				if(null!=item){
					output.writeStartElement("destUserId");
					output.write(item);
					output.writeEndElement("destUserId");
				}
			}
		}
		byte[] notifyData=data.getNotifyData();
		// A null array leaves this list empty, so no notifyData element is written.
		List<Byte> notifyDataList=new ArrayList<Byte>();
		if(notifyData!=null){
			for(byte item:notifyData){
				notifyDataList.add(item);
			}
		}
		for (Byte item : notifyDataList) {
			if(null!=item){
				output.writeStartElement("notifyData");
				output.write(item);
				output.writeEndElement("notifyData");
			}
		}
	}

	/**
	 * Moves to the ExternalNotifyArgs root, then reads child elements until readName, given the
	 * depth recorded at the root, returns null. Attributes and unrecognised element names are only
	 * reported on standard error and are otherwise dropped.
	 */
	@Override
	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
		final Map<Integer,List> cacheMap = new HashMap<Integer,List>();
		input.moveStartRoot("ExternalNotifyArgs");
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
			if (name.equals("type")) {
				// jump over the start element.
				input.nextEvent();
				data.setType(input.readString());
			} else if (name.equals("srcUserId")) {
				// jump over the start element.
				input.nextEvent();
				data.setSrcUserId(input.readString());
			} else if (name.equals("destUserId")) {
				// Each destUserId element appends to the list, which is created on first use, so
				// repeated elements keep their document order.
				Object eleo = input.readString();
				List list = data.getDestUserId();
				if (null == list) {
					list = new ArrayList();
					data.setDestUserId(list);
				}
				if (null != eleo) {
					list.add(eleo);
				}
			} else if (name.equals("notifyData")) {
				// notifyData bytes are collected one element at a time under key 4 and turned into
				// an array only after the loop.
				Object eleo = input.readByte();
				List list = cacheMap.get(4);
				if (null == list) {
					list = new ArrayList();
					cacheMap.put(4, list);
				}
				if (null != eleo) {
					list.add(eleo);
				}
			}else{
				System.err.println(String.format("Not found [%s] node.",name));
			}
		}
		// If no notifyData element was seen, the notifyData already on the data object is left
		// unchanged.
		if (cacheMap.get(4)!=null && cacheMap.get(4).size()>0) {
			byte[] tmp=new byte[cacheMap.get(4).size()];
			ArrayUtil.listToArray(cacheMap.get(4), tmp);
			data.setNotifyData(tmp);
		}
	}

}
