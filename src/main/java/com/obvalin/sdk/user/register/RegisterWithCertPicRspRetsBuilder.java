/*
 * Converts a RegisterWithCertPicRspRets between the entity, a tagged binary encoding, JSON and
 * XML. parsePbFrom reads tags until a 0 tag, filling retCode and bopUid and keeping any other
 * field in the entity's unknown-field set; writePbTo writes them in number order followed by the
 * unknown ones. getSerializedSize computes the binary length once and caches it here, and
 * writePbTo fills that cache first. XML parsing only logs attributes and elements it does not
 * know.
 */
package com.obvalin.sdk.user.register;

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

public class RegisterWithCertPicRspRetsBuilder extends Builder<RegisterWithCertPicRspRets>{

  /**
   * -1 means not yet computed; no method here resets it, so the first computed size is reused for
   * this builder's lifetime.
   */
  private int       memoizedSerializedSize      = -1;

  public RegisterWithCertPicRspRetsBuilder(RegisterWithCertPicRspRets data){
    super(data);
  }

  @Override
  public void parsePbFrom(CodedInputStream input) throws IOException{

    while (true){
      // 8 is field 1 with varint wire type (1 << 3 | 0) and 18 is field 2 length-delimited (2 << 3
      // | 2); a 0 tag ends the message.
      int tag = input.readTag();
      switch (tag){
      case 0:
        return;
      // Reached only when no case matches; storing the field lets writePbTo emit it again.
      default: {
        data.getUnknownFields().parseUnknownField(tag, input);
        break;
      }
      // retCode
      case 8:
        // Marks field 1 with the number later passed to hasValue, so a received retCode of 0 is
        // still written back.
        data.putSerializationFieldTag(1);
        data.setRetCode(input.readInt32());
        break;
      // bopUid
      case 18:
        data.putSerializationFieldTag(2);
        data.setBopUid(input.readString());
        break;
      }
    }

  }
  @Override
  public void writePbTo(CodedOutputStream output) throws IOException{
    if (!isInitialized()){
      throw new RuntimeException("required field is null,so stop write.");
    }
    // Fills the size cache before writing; the value is discarded here.
    getSerializedSize();

    // retCode
    if (data.getRetCode() != 0 || data.hasValue(1)){
      output.writeInt32(1, data.getRetCode());
    }

    // bopUid
    if (data.getBopUid() != null){
      output.writeString(2, data.getBopUid());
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

    // bopUid
    if (data.getBopUid() != null){
      memoizedSerializedSize += CodedOutputStream.computeStringSize(2, data.getBopUid());
    }

    // Unknown fields are counted because writePbTo appends them after bopUid.
    memoizedSerializedSize += data.getUnknownFields().getSerializedSize();

    this.memoizedSerializedSize = memoizedSerializedSize;

    return memoizedSerializedSize;
  }
  public JsonObject toJsonObject(){
    JsonObject res = new JsonObject();
     // retCode
    res.addProperty("retCode", data.getRetCode() );
    

    // bopUid
    res.addProperty("bopUid", data.getBopUid() != null ? data.getBopUid().toString() : null);
    

    // Each unknown field number becomes a string key under unknownFieldSet.fieldMap holding an
    // array of {t, wireFormat} objects, one per stored value.
    if (getData() != null && getData().getUnknownFields() != null && getData().getUnknownFields().getNumbers() != null){
      UnknownFieldSet unknownFiles = getData().getUnknownFields();
      Iterator<Integer> numbers = unknownFiles.getNumbers();

      JsonObject fieldMap = new JsonObject();

      while (numbers.hasNext()){
        JsonArray unknownarray = new JsonArray();
        Integer key = numbers.next();
        Iterator ufItr = unknownFiles.getUnknowFields(key);
        // A number with no iterator gets no key.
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
   * No field is checked, so writePbTo's guard always passes.
   */
  public boolean isInitialized(){
    return true;
  }
  public void writeXmlTo(XmlOutputStream output) throws XMLStreamException{
    output.writeStartRoot("RegisterWithCertPicRspRets");

    // retCode
    output.writeStartElement("retCode");
    // retCode is written even when 0; bopUid only when non-null.
    output.write(data.getRetCode());
    output.writeEndElement("retCode");

    // bopUid
    if (data.getBopUid() != null){
      output.writeStartElement("bopUid");
      output.write(data.getBopUid());
      output.writeEndElement("bopUid");
    }

  }
  public void parseXmlFrom(XmlInputStream input) throws XMLStreamException{

    input.moveStartRoot("RegisterWithCertPicRspRets");
    int disSeq = input.getCurrentSeq();

    // read attr
    while (input.hasAttributeNext()){
      input.nextAttribute();
      String n = input.readName();
      if (n == null){
        break;
      }

      String value = input.readString();
      // Attributes carry no data for this type; each is reported on standard error and skipped.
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
          // If no integer is read, retCode keeps its current value, 200 on a fresh entity.
          if (value != null){
            data.setRetCode(value);
          }
        }
      } else if (nodeName.equals("bopUid")){
        // bopUid
        {
          input.nextEvent();
          data.setBopUid(input.readString());
        }
      } else{
        // Unrecognised elements are logged and dropped, unlike unknown binary fields, which are
        // kept.
        System.err.println(String.format("Not found [%s] node.", nodeName));
      }
    }
  }

}
