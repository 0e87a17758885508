/*
 * Converts a QueryResultRspArgs, holding an int return code and a list of string ids, to and from
 * a protobuf-style tagged binary form, JSON and XML. The builder wraps one data object, and both
 * parse methods fill it in place, adding ids to any list it already holds. Binary fields it does
 * not recognise are kept in the data's unknown-field set and written back after the known ones, so
 * they survive a round trip. The binary size is computed once and cached, and writePbTo fills that
 * cache before writing.
 */
package com.obvalin.sdk.notify;

import com.obvalin.superpojo.Builder;
import com.obvalin.superpojo.UnknownField;
import com.obvalin.superpojo.UnknownFieldSet;
import com.obvalin.superpojo.io.CodedInputStream;
import com.obvalin.superpojo.io.CodedOutputStream;
import com.obvalin.superpojo.io.XmlInputStream;
import com.obvalin.superpojo.io.XmlOutputStream;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class QueryResultRspArgsBuilder extends Builder<QueryResultRspArgs> {

	/**
	 * Holds the byte count from getSerializedSize; -1 marks it as not yet computed, and once set
	 * it is returned as is by later calls.
	 */
	private int memoizedSerializedSize = -1;

	public QueryResultRspArgsBuilder(QueryResultRspArgs data) {
		super(data);
	}

	@Override
	public void parsePbFrom(CodedInputStream in) throws IOException {
		int tag = 0;
		// readTag returns 0 at the end of input, which ends the loop; each tag packs the field
		// number and wire type as number*8+type.
		while ((tag = in.readTag()) != 0) {
			switch (tag) {
			// 8 = field 1 with wire type 0 (varint), the int32 retCode.
			case 8:
				data.putSerializationFieldTag(1);
				data.setRetCode(in.readInt32());
				break;
			// 18 = field 2 with wire type 2 (length-delimited); each such record carries one id,
			// so repeated tags append to the same list, created on the first one.
			case 18:
				data.putSerializationFieldTag(2);
				List<String> fields = data.getSuccessIds();
				if (fields == null) {
					fields = new ArrayList<String>();
					data.setSuccessIds(fields);
				}
				String item = in.readString();
				if (item != null)
					fields.add(item);
				break;
			// Any other tag, such as field 3, is kept in the unknown-field set so writePbTo can
			// emit it again.
			default:
				data.getUnknownFields().parseUnknownField(tag, in);
			}
		}
	}

	@Override
	public void writePbTo(CodedOutputStream out) throws IOException {
		// isInitialized always returns true here, so this branch never throws.
		if (!isInitialized()) {
			throw new RuntimeException(
					"required field is null,so stop write.");
		}
		// Called only to fill memoizedSerializedSize; the returned count is not used here.
		getSerializedSize();
		// A zero retCode is written only when hasValue(1) reports field 1 as present; any nonzero
		// value is always written.
		if (data.getRetCode() != 0 || data.hasValue(1)) {
			out.writeInt32(1, data.getRetCode());
		}
		// Null entries are dropped, so a list ["a", null, "b"] writes two field-2 records.
		if (data.getSuccessIds() != null){
			for (String tmpObj : data.getSuccessIds()) {
					if (tmpObj != null)
						out.writeString(2, tmpObj);
			}
		}
		data.getUnknownFields().writeUnknownField(out);
	}

	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1)
			return size;
		long tmpSize = 0;
		// Uses the same conditions as writePbTo, so the computed count matches the bytes written.
		if (data.getRetCode() != 0 || data.hasValue(1)) {
			tmpSize += CodedOutputStream.computeInt32Size(1, data.getRetCode());
		}
		if (data.getSuccessIds() != null){
			for(String tmpObj : data.getSuccessIds()){
				if(tmpObj != null)
					tmpSize += CodedOutputStream.computeStringSize(2,tmpObj);
			}
		}
		tmpSize += data.getUnknownFields().getSerializedSize();
		// The long total is narrowed to int when cached.
		memoizedSerializedSize = (int) tmpSize;
		return memoizedSerializedSize;
	}

	@Override
	public JsonObject toJsonObject() {
		JsonObject jo = new JsonObject();
		// retCode is always present in the JSON, even when 0; ids go under the key SuccessIds, and
		// that property is omitted when the list is null.
		jo.addProperty("retCode",data.getRetCode());
		if (data.getSuccessIds() != null) {
			JsonArray array = new JsonArray();
			List<String> fields = data.getSuccessIds();
			for (int j = 0; j < fields.size(); j++) {
				String item = fields.get(j);
				if (item == null)
					continue;
				array.add(new JsonPrimitive(item));
			}
			jo.add("SuccessIds", array);
		}
		// Unknown fields become unknownFieldSet.fieldMap, keyed by field number as a string, each
		// mapped to an array of {t, wireFormat} entries where t is the toString of the stored
		// data.
		if (this.getData() != null && this.getData().getUnknownFields() != null && this.getData().getUnknownFields().getNumbers() != null) {
			UnknownFieldSet fieldSet = this.getData().getUnknownFields();
			Iterator<Integer> it = fieldSet.getNumbers();
			JsonObject first = new JsonObject();
			while (it.hasNext()) {
				JsonArray array = new JsonArray();
				Integer key = it.next();
				Iterator<UnknownField> fif = fieldSet.getUnknowFields(key);
				if (fif != null) {
					while (fif.hasNext()) {
						UnknownField unknownField = fif.next();
						JsonObject jn = new JsonObject();
						jn.addProperty("t", unknownField.getData().toString());
						jn.addProperty("wireFormat", unknownField.getWireFormat());
						array.add(jn);
					}
					first.add(String.valueOf(key), array);
				}
			}
			JsonObject unknownFieldSet = new JsonObject();
			unknownFieldSet.add("fieldMap", first);
			jo.add("unknownFieldSet", unknownFieldSet);
		}
		return jo;
	}

	public boolean isInitialized() {
		return true;
	}

	@Override
	public void writeXmlTo(XmlOutputStream out) throws XMLStreamException {
		// retCode is always written; each non-null id becomes its own SuccessIds element rather
		// than one wrapping list element.
		out.writeStartRoot("QueryResultRspArgs");
		out.writeStartElement("retCode");
		out.write(Integer.valueOf(data.getRetCode()));
		out.writeEndElement("retCode");
		if (data.getSuccessIds() != null){
			List<String> fields = data.getSuccessIds();
			if (fields != null) {
				for (int j = 0; j < fields.size(); j++) {
					String tmpObj = fields.get(j);
					if (tmpObj == null)
						continue;
					out.writeStartElement("SuccessIds");
					out.write(tmpObj);
					out.writeEndElement("SuccessIds");
				}
			}
		}
	}

	@Override
	public void parseXmlFrom(XmlInputStream in) throws XMLStreamException {
		in.moveStartRoot("QueryResultRspArgs");
		// startSeq marks the root's position so readName(startSeq) can return null once the reader
		// leaves this element, which ends the node loop.
		final int startSeq = in.getCurrentSeq();
		String key = null;
		// Attributes are not mapped to fields: each is read, logged to standard error and
		// discarded.
		while (in.hasAttributeNext()) {
			in.nextAttribute();
			key = in.readName();
			if (key == null) {
				break;
			}
			String value = in.readString();
			System.err.println(String.format(
					"Not found [%s] attribute.skip value [%s]", key, value));
		}
		Integer value = null;
		while (in.hasNodeNext()) {
			in.nextEvent();
			key = in.readName(startSeq);
			if (key == null) 
				break;
			if (key.equals("retCode")) {
				// Advances from the retCode start tag to its content before reading; a null result
				// leaves retCode unchanged.
				in.nextEvent();
				value = in.readInt();
				if (value != null) {
					data.setRetCode(value);
				}
				continue;
			}
			// Each SuccessIds element appends one id to any existing list, so repeated elements
			// keep document order.
			if (key.equals("SuccessIds")) {
				List<String> fields = data.getSuccessIds();
				if (fields == null) {
					fields = new ArrayList<String>();
					data.setSuccessIds(fields);
				}
				String item = in.readString();
				if (item != null)
					fields.add(item);
				continue;
			}
			// Unrecognised elements are only logged; unlike the binary path, they are not kept for
			// later writing.
			System.err.println(String.format("Not found [%s] node.", key));
		}
	}

}
