/*
 * Builds one name/value pair and keeps a running byte count, so getLenght equals what
 * writeOutputStream emits. That output is a writeUTF name, one type byte, then either a writeUTF
 * string for type 0 or a four-byte int for type 1. For example, name "ab" with type 1 counts
 * 2+2+1+4 = 9 bytes.
 */
package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.Logger;

import java.io.DataOutputStream;
import java.io.IOException;

/********************************************************
 * ZwpNvPairElement.java
 *
 *   NVPair 
 *
 *
 *******************************************************/

public class ZwpNvPairElement {

    byte m_dataType;    
    Object m_varObj;
    int m_length = 0;   
    String m_name = null;

    public ZwpNvPairElement(String name, byte dataType, Object obj) {

        // A null value leaves the name and type unset and the length at 0.
        if (obj != null) {
            try {
                setName(name);
                setDataType(dataType);

                switch (dataType) {
                case 0:
                    setVarUtf((String) obj);
                    break;
                case 1:
                    setVarInt((Integer) obj);
                    break;
                }
            }
            catch (Exception ex) {
                // A value whose class does not match the type, such as a String with type 1,
                // throws ClassCastException here. By then the name and type have already been
                // counted.
                log(getClass(), ex);                
            }
        }
    }

    protected void log(Class c,Exception e){
		Logger.log(c, e);
	}
    
    /**
     * This counts the bytes that writeUTF writes for the name.
     */
    private void setName(String name) {
        m_name = name;
        // name string + 2-byte length prefix
        m_length += utfLength(name) + 2;
    }

    /**
     * Counts bytes in the modified UTF-8 that writeUTF uses: one byte for 0x01 to 0x7F, three
     * above 0x7FF, and two otherwise, so a NUL char takes two. For example, "aé" gives 3.
     */
    private static int utfLength(String s) {
        int len = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= 0x0001 && c <= 0x007F) {
                len++;
            } else if (c > 0x07FF) {
                len += 3;
            } else {
                len += 2;
            }
        }
        return len;
    }

    private void setDataType(byte dataType) {
        m_dataType = dataType;
        m_length++;
    }

    private void setVarUtf(String str) {
        m_varObj = str;
        // string + 2-byte length prefix
        m_length += utfLength(str) + 2;
    }

    private void setVarInt(Integer integer) {
        m_varObj = integer;
        m_length += 4;
    }

    protected int getLenght() {
        return m_length;
    }

    
    protected void writeOutputStream(DataOutputStream dos) {
        try {
            dos.writeUTF(m_name);
            dos.writeByte(m_dataType);
            switch (m_dataType) {
            case 0:
                dos.writeUTF((String) m_varObj);
                break;
            case 1:
                dos.writeInt(((Integer) m_varObj).intValue());
                break;
            }
        }
        catch (IOException ex) {
        	log(getClass(), ex);
        }
    }
}
