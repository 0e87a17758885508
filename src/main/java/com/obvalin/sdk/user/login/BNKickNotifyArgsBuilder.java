/*
 * Converts a BNKickNotifyArgs to and from protobuf-style binary, JSON and XML. parsePbFrom fills
 * data from tagged values and stores unrecognised tags in its unknown field set. writePbTo and
 * getSerializedSize apply the same presence checks, so the cached size matches what is written.
 * The three string fields are emitted only when non-null, and clientType only when non-zero or
 * marked by hasValue(3).
 */
package com.obvalin.sdk.user.login;

import com.obvalin.superpojo.UnknownField;
import com.obvalin.superpojo.UnknownFieldSet;
import com.obvalin.superpojo.io.XmlInputStream;
import com.obvalin.superpojo.io.XmlOutputStream;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Iterator;

import javax.xml.stream.XMLStreamException;

/**
 * Builder for com.obvalin.sdk.user.login.BNKickNotifyArgs
 * 
 */

public class BNKickNotifyArgsBuilder extends
		com.obvalin.superpojo.Builder<BNKickNotifyArgs> {

	   /**
	    * Cached size from getSerializedSize, -1 until first computed; it is not reset when data
	    * changes later.
	    */
	   private int memoizedSerializedSize = -1;

	public BNKickNotifyArgsBuilder(BNKickNotifyArgs data) {
		super(data);
	}

	/**
	 * Tags are field number times 8 plus wire type: 10, 18 and 34 are length-delimited strings for
	 * fields 1, 2 and 4, and 24 is the varint clientType of field 3; tag 0 ends the loop.
	 */
	@Override
	public void parsePbFrom(com.obvalin.superpojo.io.CodedInputStream input)
			throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;

			case 10:
				// Field numbers are recorded on data as each one is read.
				data.putSerializationFieldTag(1);
				data.setEventType(input.readString());
				continue;
			case 18:
				data.putSerializationFieldTag(2);
				data.setNotifyDesc(input.readString());
				continue;
			case 24:
				data.putSerializationFieldTag(3);
				data.setClientType(input.readInt32());
				continue;
			case 34:
				data.putSerializationFieldTag(4);
				data.setClientVersion(input.readString());
				continue;
			// Any other tag is parsed into the unknown field set, so writePbTo can write it back
			// after the known fields.
			default:
				data.getUnknownFields().parseUnknownField(tag, input);
				continue;
			}
		}
	}

	@Override
	public void writePbTo(com.obvalin.superpojo.io.CodedOutputStream output)
			throws IOException {
		// Cannot throw here, since isInitialized returns true.
		if (!isInitialized()) {
			throw new RuntimeException("required field is null,so stop write.");
		}
		getSerializedSize();

		if (data.getEventType() != null) {
			output.writeString(1, data.getEventType());
		}
		if (data.getNotifyDesc() != null) {
			output.writeString(2, data.getNotifyDesc());
		}
		// A clientType of 0 is written only when hasValue(3) reports it present.
		if (data.getClientType() != 0 || data.hasValue(3)) {
			output.writeInt32(3, data.getClientType());
		}
		if (data.getClientVersion() != null) {
			output.writeString(4, data.getClientVersion());
		}

		data.getUnknownFields().writeUnknownField(output);

	}

	/**
	 * Adds the encoded size of each field under the same conditions as writePbTo, plus the unknown
	 * fields, and stores the total in memoizedSerializedSize so later calls return it without
	 * recomputing.
	 */
	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size == -1) {
			size = 0;

			if (data.getEventType() != null) {
				size += com.obvalin.superpojo.io.CodedOutputStream
						.computeStringSize(1, data.getEventType());
			}
			if (data.getNotifyDesc() != null) {
				size += com.obvalin.superpojo.io.CodedOutputStream
						.computeStringSize(2, data.getNotifyDesc());
			}
			if (data.getClientType() != 0 || data.hasValue(3)) {
				size += com.obvalin.superpojo.io.CodedOutputStream
						.computeInt32Size(3, data.getClientType());
			}
			if (data.getClientVersion() != null) {
				size += com.obvalin.superpojo.io.CodedOutputStream
						.computeStringSize(4, data.getClientVersion());
			}

			size += data.getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
		}
		return size;
	}

	/**
	 * All four keys are always present, with JSON null for a null string; unknown fields follow
	 * under unknownFieldSet.fieldMap, keyed by field number, with one entry per stored value
	 * holding its data text and wire format.
	 */
	@Override
	public JsonObject toJsonObject() {
		JsonObject jsonobject = new JsonObject();

		jsonobject.addProperty("eventType",
				data.getEventType() != null ? data.getEventType().toString()
						: null);
		jsonobject.addProperty("notifyDesc",
				data.getNotifyDesc() != null ? data.getNotifyDesc().toString()
						: null);
		jsonobject.addProperty("clientType", data.getClientType());
		jsonobject.addProperty("clientVersion",
				data.getClientVersion() != null ? data.getClientVersion()
						.toString() : null);

		if (getData() != null && getData().getUnknownFields() != null
				&& getData().getUnknownFields().getNumbers() != null) {
			UnknownFieldSet unknownFieldSet = getData().getUnknownFields();
			Iterator<Integer> iter = unknownFieldSet.getNumbers();

			JsonObject object = new JsonObject();
			while (iter.hasNext()) {
				JsonArray jarr = new JsonArray();
				Integer number = iter.next();
				Iterator<UnknownField> iUnknownFields = unknownFieldSet
						.getUnknowFields(number);
				// A number whose field iterator is null gets no key in fieldMap.
				if (iUnknownFields != null) {
					while (iUnknownFields.hasNext()) {
						UnknownField field = iUnknownFields.next();

						JsonObject unknwonJObject = new JsonObject();
						unknwonJObject
								.addProperty("t", field.getData().toString());
						unknwonJObject.addProperty("wireFormat",
								field.getWireFormat());

						jarr.add(unknwonJObject);
					}
					object.add(String.valueOf(number), jarr);
				}
			}
			JsonObject tt = new JsonObject();
			tt.add("fieldMap", object);
			jsonobject.add("unknownFieldSet", tt);
		}
		return jsonobject;
	}

	public boolean isInitialized() {
		return true;
	}

	/**
	 * clientType is always written, as 0 when unset, while the string elements are omitted when
	 * null.
	 */
	@Override
	public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
		output.writeStartRoot("BNKickNotifyArgs");

		if (data.getEventType() != null) {
			output.writeStartElement("eventType");
			output.write(data.getEventType());
			output.writeEndElement("eventType");
		}

		if (data.getNotifyDesc() != null) {
			output.writeStartElement("notifyDesc");
			output.write(data.getNotifyDesc());
			output.writeEndElement("notifyDesc");
		}

		output.writeStartElement("clientType");
		output.write(data.getClientType());
		output.writeEndElement("clientType");

		if (data.getClientVersion() != null) {
			output.writeStartElement("clientVersion");
			output.write(data.getClientVersion());
			output.writeEndElement("clientVersion");
		}
	}

	/**
	 * After reaching the root element, attributes are logged to stderr and skipped; then children
	 * at the root's depth are read until readName returns null, and each known element steps once
	 * with nextEvent to its content.
	 */
	@Override
	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
		input.moveStartRoot("BNKickNotifyArgs");
		int deep = input.getCurrentSeq();
		while (input.hasAttributeNext()) {
			input.nextAttribute();
			String name = input.readName();
			if (name == null)
				break;
			String attrElement = input
					.readString();
			System.err
					.println(String.format(
							"Not found [%s] attribute.skip value [%s]", name,
							attrElement));
		}
		while (input.hasNodeNext()) {
			input.nextEvent();
			String elementName = input.readName(deep);
			if (elementName == null) {
				break;
			}
			if (elementName.equals("eventType")) {
				input.nextEvent();
				String eventType = input.readString();
				data.setEventType(eventType);
			} else if (elementName.equals("notifyDesc")) {
				input.nextEvent();
				String notifyDesc = input.readString();
				data.setNotifyDesc(notifyDesc);
			} else if (elementName.equals("clientType")) {
				input.nextEvent();
				Integer clientType = input.readInt();
				// A null from readInt leaves clientType unchanged.
				if (clientType != null)
					data.setClientType(clientType);
			} else if (elementName.equals("clientVersion")) {
				input.nextEvent();
				String clientVersion = input.readString();
				data.setClientVersion(clientVersion);
			} else {
				// Unrecognised element names are reported on stderr and not stored.
				System.err.println(String.format("Not found [%s] node.",
						elementName));
			}
		}
	}

}
