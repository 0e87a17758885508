/*
 * Converts a ResetPwdRspRets between the entity, a tagged binary encoding, JSON and XML.
 * parsePbFrom reads tags until a 0 tag and fills retCode and newPwd, and sends any other tag into
 * the entity's unknown-field set; writePbTo writes the known fields in number order, then those
 * unknown ones. getSerializedSize sums the binary length once and caches it in this builder, and
 * writePbTo fills that cache before writing. The XML path writes a named root with one child per
 * field, and XML parsing logs and drops whatever it does not recognise.
 */
package com.obvalin.sdk.user.passwd;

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

public class ResetPwdRspRetsBuilder extends Builder<ResetPwdRspRets>{

  /**
   * -1 means the size has not been computed yet; nothing in this class sets it back to -1, so the
   * first result stays for the builder's life.
   */
  private int       memoizedSerializedSize      = -1;

  public ResetPwdRspRetsBuilder(ResetPwdRspRets data){
    super(data);
  }

  @Override
  public void parsePbFrom(CodedInputStream input) throws IOException{

    while (true){
      // Tags follow the protobuf layout of field number shifted left three bits with the wire type
      // below: 8 is field 1 as a varint and 18 is field 2 as length-delimited (2 << 3 | 2).
      int tag = input.readTag();
      switch (tag){
      case 0:
        return;
      // A Java switch takes default only when no case matches, wherever it is placed; the field is
      // stored so writePbTo can emit it again.
      default: {
        data.getUnknownFields().parseUnknownField(tag, input);
        break;
      }
      // retCode
      case 8:
        // Marks field 1 with the same number later passed to hasValue, so a received retCode of 0
        // is written back rather than treated as unset.
        data.putSerializationFieldTag(1);
        data.setRetCode(input.readInt32());
        break;
      // newPwd
      case 18:
        data.putSerializationFieldTag(2);
        data.setNewPwd(input.readString());
        break;
      }
    }

  }
  @Override
  public void writePbTo(CodedOutputStream output) throws IOException{
    if (!isInitialized()){
      throw new RuntimeException("required field is null,so stop write.");
    }
    // Fills the size cache before any bytes go out; the returned value is not needed here.
    getSerializedSize();

    // retCode
    if (data.getRetCode() != 0 || data.hasValue(1)){
      output.writeInt32(1, data.getRetCode());
    }

    // newPwd
    if (data.getNewPwd() != null){
      output.writeString(2, data.getNewPwd());
    }

    data.getUnknownFields().writeUnknownField(output);
  }
  public int getSerializedSize(){
    int memoizedSerializedSize = this.memoizedSerializedSize;

    if (memoizedSerializedSize != -1)
      return memoizedSerializedSize;

    memoizedSerializedSize = 0;

    // retCode
    if (data.getRetCode() != 0 || data.hasValue(1)){
      memoizedSerializedSize += CodedOutputStream.computeInt32Size(1, data.getRetCode());
    }

    // newPwd
    if (data.getNewPwd() != null){
      memoizedSerializedSize += CodedOutputStream.computeStringSize(2, data.getNewPwd());
    }

    // Unknown fields count toward the size just as writePbTo appends them after the known ones.
    memoizedSerializedSize += data.getUnknownFields().getSerializedSize();

    this.memoizedSerializedSize = memoizedSerializedSize;

    return memoizedSerializedSize;
  }
  public JsonObject toJsonObject(){
    JsonObject res = new JsonObject();
     // retCode
    res.addProperty("retCode", data.getRetCode() );
    

    // newPwd
    res.addProperty("newPwd", data.getNewPwd() != null ? data.getNewPwd().toString() : null);

    // Builds unknownFieldSet.fieldMap, mapping each field number as a string to an array of {t,
    // wireFormat} objects; two unknown values for field 7 give "7" with a two-element array.
    if (getData() != null && getData().getUnknownFields() != null && getData().getUnknownFields().getNumbers() != null){
      UnknownFieldSet unknownFiles = getData().getUnknownFields();
      Iterator<Integer> numbers = unknownFiles.getNumbers();

      JsonObject fieldMap = new JsonObject();

      while (numbers.hasNext()){
        JsonArray unknownarray = new JsonArray();
        Integer key = numbers.next();
        Iterator ufItr = unknownFiles.getUnknowFields(key);
        // A number with no iterator gets no key in fieldMap.
        if (ufItr == null){
          continue;
        }
        while (ufItr.hasNext()){
          JsonObject unknownFieldObj = new JsonObject();
          UnknownField uf = (UnknownField) ufItr.next();
          unknownFieldObj.addProperty("t", uf.getData().toString());
          unknownFieldObj.addProperty("wireFormat", uf.getWireFormat());
          unknownarray.add(unknownFieldObj);
        }

        fieldMap.add(String.valueOf(key), unknownarray);

      }

      JsonObject unknownFieldsSet = new JsonObject();
      unknownFieldsSet.add("fieldMap", fieldMap);

      res.add("unknownFieldSet", unknownFieldsSet);
    }
    return res;
  }
  /**
   * Checks no fields, so the guard in writePbTo never throws for this type.
   */
  public boolean isInitialized(){
    return true;
  }
  public void writeXmlTo(XmlOutputStream output) throws XMLStreamException{
    output.writeStartRoot("ResetPwdRspRets");

    // retCode
    output.writeStartElement("retCode");
    // retCode is written even when 0, while newPwd appears only when non-null.
    output.write(data.getRetCode());
    output.writeEndElement("retCode");

    // newPwd
    if (data.getNewPwd() != null){
      output.writeStartElement("newPwd");
      output.write(data.getNewPwd());
      output.writeEndElement("newPwd");
    }

  }
  public void parseXmlFrom(XmlInputStream input) throws XMLStreamException{

    input.moveStartRoot("ResetPwdRspRets");
    int disSeq = input.getCurrentSeq();

    // read attr
    while (input.hasAttributeNext()){
      input.nextAttribute();
      String n = input.readName();
      if (n == null){
        break;
      }

      String value = input.readString();
      // Attributes carry no data for this type; each one is reported on standard error and
      // dropped.
      System.err.println(String.format("Not found [%s] attribute.skip value [%s]", n, value));
    }

    // read node
    while (input.hasNodeNext()){
      input.nextEvent();
      String nodeName = input.readName(disSeq);
      if (nodeName == null){
        break;
      }

      if (nodeName.equals("retCode")){
        // retCode
        {
          input.nextEvent();
          Integer value = input.readInt();
          // When no integer is read, the current retCode is kept.
          if (value != null){
            data.setRetCode(value);
          }
        }
      } else if (nodeName.equals("newPwd")){
        // newPwd
        {
          input.nextEvent();
          data.setNewPwd(input.readString());
        }
      } else{
        // Unlike the binary parser, unrecognised elements are only logged and not kept as unknown
        // fields.
        System.err.println(String.format("Not found [%s] node.", nodeName));
      }
    }
  }

}
