/*
 * Encodes and decodes a PMGSendSmsReqArgs as protobuf wire data, JSON and XML, working on the
 * wrapped data object in place. All four fields are strings, but destMobileNo repeats: each
 * occurrence on the wire or in XML appends one number, and each non-null list entry is written as
 * its own field-2 record or element. writePbTo and getSerializedSize apply the same null-skipping
 * rules, so the cached size matches the bytes written. Unknown protobuf fields are kept and
 * re-emitted in protobuf and JSON but not in XML.
 */
package com.obvalin.sdk.sms;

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
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * 下发短信的模板
 *
 */
public class PMGSendSmsReqArgsBuilder extends Builder<PMGSendSmsReqArgs> {

	/**
	 * 序列化的字节数
	 */
	private int memoizedSerializedSize = -1;

	/**
	 * 实例化Builder
	 * 
	 * @param data
	 *            数据对象
	 */
	public PMGSendSmsReqArgsBuilder(PMGSendSmsReqArgs data) {
		super(data);
	}

	@Override
	public void parsePbFrom(CodedInputStream input) throws IOException {
		// Reading stops at tag 0, which readTag yields at the end of input; every known tag here
		// is (field << 3) | 2, a length-delimited string: 10, 18, 26 and 34 for fields 1 to 4.
		for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
			switch (tag) {

			case 0:
				return;
			case 10: {
				// srcMobileNo 1
				this.data.putSerializationFieldTag(1);
				this.data.setSrcMobileNo(input.readString());
				break;
			}
			// Each tag-18 record adds one number. The list is created on first use and stored
			// back, so later records append to it; a null string read is not added.
			case 18: {
				// destMobileNo 2
				this.data.putSerializationFieldTag(2);
				java.util.List<java.lang.String> valuedestMobileNo = this.data.getDestMobileNo();
				if (valuedestMobileNo == null) {
					valuedestMobileNo = new java.util.ArrayList<java.lang.String>();
					this.data.setDestMobileNo(valuedestMobileNo);
				}
				String value = input.readString();
				if (value != null)
					valuedestMobileNo.add(value);
				break;
			}
			case 26: {
				// content 3
				this.data.putSerializationFieldTag(3);
				this.data.setContent(input.readString());
				break;
			}
			case 34: {
				// messageId 4
				this.data.putSerializationFieldTag(4);
				this.data.setMessageId(input.readString());
				break;
			}
			// Tags not matched above are kept in the unknown-field set so writePbTo can emit them
			// again.
			default: {
				this.data.getUnknownFields().parseUnknownField(tag, input);
				break;
			}
			}
		}
	}

	@Override
	public void writePbTo(CodedOutputStream output) throws IOException {
		if (!this.isInitialized()) {
			throw new RuntimeException("required field is null,so stop write.");
		}
		// Fills the memoized size before any bytes are written.
		this.getSerializedSize();
		if (this.data.getSrcMobileNo() != null) {
			// srcMobileNo 1
			output.writeString(1, this.data.getSrcMobileNo());
		}
		// Null entries are skipped, so a list ["a", null, "bc"] writes two field-2 records.
		if (this.data.getDestMobileNo() != null) {
			// destMobileNo 2
			for (java.lang.String value : this.data.getDestMobileNo()) {
				if (value != null)
					output.writeString(2, value);
			}
		}
		if (this.data.getContent() != null) {
			// content 3
			output.writeString(3, this.data.getContent());
		}
		if (this.data.getMessageId() != null) {
			// messageId 4
			output.writeString(4, this.data.getMessageId());
		}

		// Unknown fields are written after all known fields.
		this.data.getUnknownFields().writeUnknownField(output);
	}

	@Override
	public int getSerializedSize() {
		int size = this.memoizedSerializedSize;
		// -1 means the size has not been computed yet; after the first call the cached value is
		// reused, so later changes to data are not counted.
		if (size == -1) {

			size = 0;
			long cs = 0;
			if (this.data.getSrcMobileNo() != null) {
				// srcMobileNo 1
				size += CodedOutputStream.computeStringSize(1, this.data.getSrcMobileNo());
			}
			// For ["a", null, "bc"] this adds 3 bytes for "a" (tag, length, 1 byte) and 4 bytes
			// for "bc", 7 in total; the null entry adds nothing.
			if (this.data.getDestMobileNo() != null) {
				// destMobileNo 2
				for (java.lang.String value : this.data.getDestMobileNo()) {
					if (value != null)
						size += CodedOutputStream.computeStringSize(2, value);
				}
			}
			if (this.data.getContent() != null) {
				// content 3
				size += CodedOutputStream.computeStringSize(3, this.data.getContent());
			}
			if (this.data.getMessageId() != null) {
				// messageId 4
				size += CodedOutputStream.computeStringSize(4, this.data.getMessageId());
			}
			cs = size + this.data.getUnknownFields().getSerializedSize();
			size = (int) cs;
			this.memoizedSerializedSize = size;
		}
		return size;
	}

	/**
	 * There are no required fields, so the check in writePbTo always passes.
	 */
	public boolean isInitialized() {
		return true;
	}

	@Override
	public JsonObject toJsonObject() {

		// Null strings become JSON null values, but a null destMobileNo list leaves out the key
		// entirely, and null list entries are dropped from the array.
		JsonObject obj = new JsonObject();
		// srcMobileNo 1
		obj.addProperty("srcMobileNo", this.data.getSrcMobileNo() == null ? null : this.data.getSrcMobileNo().toString());
		// destMobileNo 2
		List<java.lang.String> valuedestMobileNo = this.data.getDestMobileNo();
		if (valuedestMobileNo != null) {
			JsonArray array = new JsonArray();
			for (java.lang.String value : valuedestMobileNo) {
				if (value != null)
					array.add(new JsonPrimitive(value));
			}
			obj.add("destMobileNo", array);
		}

		// content 3
		obj.addProperty("content", this.data.getContent() == null ? null : this.data.getContent().toString());
		// messageId 4
		obj.addProperty("messageId", this.data.getMessageId() == null ? null : this.data.getMessageId().toString());

		// Unknown fields are grouped by field number, e.g.
		// {"fieldMap":{"7":[{"t":"...","wireFormat":2}]}}, with one array entry for each
		// occurrence.
		if (this.getData() != null && this.getData().getUnknownFields() != null
				&& this.getData().getUnknownFields().getNumbers() != null) {
			UnknownFieldSet uFieldSet = this.getData().getUnknownFields();
			Iterator<Integer> numbers = uFieldSet.getNumbers();
			JsonObject fieldMap = new JsonObject();
			while (numbers.hasNext()) {
				JsonArray array = new JsonArray();
				Integer fieldId = numbers.next();
				Iterator<UnknownField> uFields = uFieldSet.getUnknowFields(fieldId);
				if (uFields != null) {
					while (uFields.hasNext()) {
						UnknownField uField = uFields.next();
						JsonObject field = new JsonObject();
						field.addProperty("t", uField.getData().toString());
						field.addProperty("wireFormat", uField.getWireFormat());
						array.add(field);
					}
					fieldMap.add(String.valueOf(fieldId), array);
				}
			}
			JsonObject unknownFieldSet = new JsonObject();
			unknownFieldSet.add("fieldMap", fieldMap);
			obj.add("unknownFieldSet", unknownFieldSet);

		}
		return obj;
	}

	@Override
	public void writeXmlTo(XmlOutputStream output) throws XMLStreamException {
		output.writeStartRoot("PMGSendSmsReqArgs");

		if (this.data.getSrcMobileNo() != null) {
			// srcMobileNo 1
			output.writeStartElement("srcMobileNo");
			output.write(this.data.getSrcMobileNo());
			output.writeEndElement("srcMobileNo");
		}
		// Each non-null number becomes its own destMobileNo element, so a list of two numbers
		// writes two sibling elements.
		if (this.data.getDestMobileNo() != null) {
			// repeated field for destMobileNo
			for (java.lang.String value : this.data.getDestMobileNo()) {
				if (value != null) {
					// destMobileNo 2
					output.writeStartElement("destMobileNo");
					output.write(value);
					output.writeEndElement("destMobileNo");
				}
			}
		}
		if (this.data.getContent() != null) {
			// content 3
			output.writeStartElement("content");
			output.write(this.data.getContent());
			output.writeEndElement("content");
		}
		if (this.data.getMessageId() != null) {
			// messageId 4
			output.writeStartElement("messageId");
			output.write(this.data.getMessageId());
			output.writeEndElement("messageId");
		}
	}

	@Override
	public void parseXmlFrom(XmlInputStream input) throws XMLStreamException {
		input.moveStartRoot("PMGSendSmsReqArgs");
		String nodeName = null;
		String attributeName = null;
		int currentSeq = input.getCurrentSeq();
		// Attributes on the root element are read only to be logged to standard error, then
		// ignored.
		while (input.hasAttributeNext()) {
			// 解析属性
			input.nextAttribute();
			attributeName = input.readName();
			if (attributeName == null) {
				break;
			}
			String attributeValue = input.readString();
			System.err.println(String.format("Not found [%s] attribute.skip value [%s]", attributeName, attributeValue));
		}
		// Child elements are matched by name; a null name from readName(currentSeq) ends the loop,
		// and names that don't match are logged and skipped.
		while (input.hasNodeNext()) {

			input.nextEvent();
			nodeName = input.readName(currentSeq);
			if (nodeName == null) {
				break;
			}

			if (nodeName.equals("srcMobileNo")) {
				// srcMobileNo 1
				input.nextEvent();
				this.data.setSrcMobileNo(input.readString());
				continue;
			}
			// Each destMobileNo element appends one number to the list, which is created on first
			// use; this branch reads the string without calling nextEvent first, unlike the other
			// fields.
			if (nodeName.equals("destMobileNo")) {
				// destMobileNo 2
				java.util.List<java.lang.String> valuedestMobileNo = this.data.getDestMobileNo();
				if (valuedestMobileNo == null) {
					valuedestMobileNo = new java.util.ArrayList<java.lang.String>();
					this.data.setDestMobileNo(valuedestMobileNo);
				}
				String value = input.readString();
				if (value != null)
					valuedestMobileNo.add(value);
				continue;
			}
			if (nodeName.equals("content")) {
				// content 3
				input.nextEvent();
				this.data.setContent(input.readString());
				continue;
			}
			if (nodeName.equals("messageId")) {
				// messageId 4
				input.nextEvent();
				this.data.setMessageId(input.readString());
				continue;
			}

			System.err.println(String.format("Not found [%s] node.", nodeName));

		}
	}
}
