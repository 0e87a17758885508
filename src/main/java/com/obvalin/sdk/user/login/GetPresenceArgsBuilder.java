/*
 * Converts a GetPresenceArgs, whose only known field is a list of user strings, to and from
 * protobuf-style binary, JSON and XML. The list is a repeated field: every occurrence of field 1
 * in binary and every userList element in XML appends one string. On output, each non-null entry
 * becomes its own field 1 or userList element. Null entries are skipped by every writer, and
 * unrecognised binary tags are kept in the unknown field set.
 */
package com.obvalin.sdk.user.login;

import com.obvalin.superpojo.UnknownField;
import com.obvalin.superpojo.UnknownFieldSet;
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

/**
 * Builder for com.obvalin.sdk.user.login.GetPresenceArgs
 * 
 */

public class GetPresenceArgsBuilder extends
		com.obvalin.superpojo.Builder<GetPresenceArgs> {

	   /**
	    * Memoized total from getSerializedSize; -1 means not yet computed, and the value is kept
	    * after data changes.
	    */
	   private int memoizedSerializedSize = -1;

	public GetPresenceArgsBuilder(GetPresenceArgs data) {
		super(data);
	}

	@Override
	public void parsePbFrom(com.obvalin.superpojo.io.CodedInputStream input)
			throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;

			// Tag 10 is field 1 with the length-delimited wire type; each occurrence adds one
			// string, so two tags carrying "a" and "b" give the list [a, b].
			case 10:
				data.putSerializationFieldTag(1);
				List<String> _userlist = data.getUserList();
				// The list is created and set on data on first use, so later tags append to the
				// same list.
				if (_userlist == null) {
					_userlist = new ArrayList<String>();
					data.setUserList(_userlist);
				}
				String _muserlist = input.readString();
				// A null read leaves the list unchanged.
				if (_muserlist != null)
					_userlist.add(_muserlist);
				continue;
			default:
				data.getUnknownFields().parseUnknownField(tag, input);
				continue;
			}
		}
	}

	@Override
	public void writePbTo(com.obvalin.superpojo.io.CodedOutputStream output)
			throws IOException {
		if (!isInitialized()) {
			throw new RuntimeException("required field is null,so stop write.");
		}
		getSerializedSize();

		// Writes one field-1 entry per non-null item, in list order; a null or empty list writes
		// nothing.
		if (data.getUserList() != null) {
			for (String item : data.getUserList()) {
				if (item != null) {
					output.writeString(1, item);
				}
			}
		}

		data.getUnknownFields().writeUnknownField(output);

	}

	/**
	 * Sums computeStringSize for each non-null item plus the unknown fields, matching what
	 * writePbTo emits.
	 */
	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size == -1) {
			size = 0;

			if (data.getUserList() != null) {
				for (String item : data.getUserList()) {
					if (item != null) {
						size += com.obvalin.superpojo.io.CodedOutputStream
								.computeStringSize(1, item);
					}
				}
			}

			size += data.getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
		}
		return size;
	}

	@Override
	public JsonObject toJsonObject() {
		JsonObject jsonobject = new JsonObject();

		// userList is left out of the JSON when the list is null; an empty list gives an empty
		// array.
		if (data.getUserList() != null) {
			JsonArray jarr = new JsonArray();
			for (String item : data.getUserList()) {
				if (item != null) {
					jarr.add(new JsonPrimitive(item));
				}
			}
			jsonobject.add("userList", jarr);
		}

		// Unknown fields are shown under unknownFieldSet.fieldMap, keyed by number, each with its
		// data text and wire format.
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

	@Override
	public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
		// Only the root element is written when the list is null or holds no non-null items.
		output.writeStartRoot("GetPresenceArgs");

		if (data.getUserList() != null) {
			for (String item : data.getUserList()) {
				if (item != null) {
					output.writeStartElement("userList");
					output.write(item);
					output.writeEndElement("userList");
				}
			}
		}
	}

	@Override
	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
		input.moveStartRoot("GetPresenceArgs");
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
			// Each userList element found at the root's depth appends its string, creating the
			// list on first use; other names are logged to stderr.
			if (elementName.equals("userList")) {
				List<String> _userlist = data.getUserList();
				if (_userlist == null) {
					_userlist = new ArrayList<String>();
					data.setUserList(_userlist);
				}
				String _muserlist = input.readString();
				if (_muserlist != null)
					_userlist.add(_muserlist);
			} else {
				System.err.println(String.format("Not found [%s] node.",
						elementName));
			}
		}
	}

}
