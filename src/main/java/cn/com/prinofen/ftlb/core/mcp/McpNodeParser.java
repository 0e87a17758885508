/*
 * Reads a binary MCP body one node per Read call, using the Consts bit masks to classify each lead
 * byte as text, attribute, element start or element end. Element and attribute ids combine the
 * lead byte with the constructor's method and event. Text and attribute values are zero-terminated
 * UTF-8 strings. toString drains Read to render XML-like text with McpDict names.
 */
package cn.com.prinofen.ftlb.core.mcp;

import cn.com.prinofen.ftlb.common.Utility;
import cn.com.prinofen.ftlb.core.mcp.constants.Consts;
import cn.com.prinofen.ftlb.core.mcp.constants.McpDict;

/********************************************************
 * McpNodeParser.java
 *
 *   定义MCP的节点解析类
 *
 *
 *******************************************************/

public class McpNodeParser {

    /**************************前缀定义开始***************************/
    /** 元素前缀 */
    public static final byte ELEMENT = 0x01;
    /** 元素结束前缀 */
    public static final byte END_ELEMENT = 0x02;
    /** 属性前缀 */
    public static final byte ATTRIBUTE = 0x03;
    /** 内容字节前缀 */
    public static final byte TEXT = 0x04;
    public static final byte NONE = 0x00;
    /**************************前缀定义结束***************************/
    
    private int m_offset = 0; //默认偏移量为0
    private int m_depth = 0; //默认深度为0
    
    private int m_name = 0; //默认元素名称为0
    private String m_value = ""; //默认名称值为""
    
    private byte m_nodeType = 0; //默认节点类型为0
    /**
     * The node type before the current one. toString uses it to decide whether a closing tag needs
     * a leading ">".
     */
    private byte m_pre_nodeType = 0; //默认节点类型为0
    
    private int m_method; //方法
    private int m_event; //事件
    
    private byte[] m_byeArrBody = null; //默认节点的二进字节流为null
    
    public McpNodeParser(byte[] byteArrBody, int method, int event) {
        m_byeArrBody = byteArrBody;
        m_method = method;
        m_event = event;
    }
    
    /**
	 * 获得元素名称
	 * @return String 获得元素名称的值
	 */
    public String getName() {
        // Gives the combined id in decimal, so 0x20385 becomes "131973".
        return String.valueOf(m_name);
    }
    
    /**
	 * 获得元素值
	 * @return String 获得元素值
	 */
    public String getValue() {
        return m_value;
    }
    
    /**
	 * 获得节点类型
	 * @return int 获得节点类型的值
	 */
    public int getNodeType() {
        return m_nodeType;
    }
    /**
	 * 获得前一个节点类型
	 * @return int 获得前一个节点类型的值
	 */
    public int getPreNodeType() {
        return m_pre_nodeType;
    }
    
    /**
	 * 清除偏移量、深度、类型等属性
	 */
    private void clean() {
        m_offset = 0;
        m_depth = 0;
        m_name = 0;
        m_value = "";
        m_nodeType = McpNodeParser.NONE;
    }

    /**
     * Both log methods are empty here, so any message passed to them is dropped unless a subclass
     * overrides them.
     */
    protected void log(Class c,Exception e){
	}
    
	protected void log(Class c,String s){
	}
    
	/**
	 * 读取MCP的节点,读取MCP首字节来确定MCP节点的类型
	 * @return boolean 返回是否读取成功
	 */
    public boolean Read() {
 
    	boolean bRet = false;
    	
    	try {
	        if (m_byeArrBody != null && m_offset < m_byeArrBody.length) {
	        	//设置当前节点类型为前一个节点类型
	        	m_pre_nodeType = m_nodeType;
	        	// The offset step below consumes every lead byte as a marker, a text node's
	        	// included, so a lead byte never becomes part of a value.
	        	byte tempValue = m_byeArrBody[m_offset];//获得MCP首字节
	            
	            if ((Consts.XML_BIT & tempValue) != Consts.XML_BIT) {
	            	m_nodeType = McpNodeParser.TEXT;
	            }
	            else if ((Consts.XML_ELEMENT_PREFIX & tempValue) != Consts.XML_ELEMENT_PREFIX) {
	            	m_nodeType = McpNodeParser.ATTRIBUTE;
	            }
	            else if ((Consts.XML_END_ELEMENT_PREFIX & tempValue) != Consts.XML_END_ELEMENT_PREFIX) {
	            	m_nodeType = McpNodeParser.ELEMENT;
		          	m_depth++;
	            }
	            else {
	            	m_nodeType = McpNodeParser.END_ELEMENT;
		          	m_depth--;
	            }
	
	            switch (m_nodeType) {
		            case McpNodeParser.ELEMENT:  
		            	//组合方法、事件与节点ID
		            	m_name = tempValue & 0xff | m_method << 16 | m_event << 8;
		            	break;
		            case McpNodeParser.END_ELEMENT:
		            	//组合方法、事件与节点ID
		            	m_name = tempValue & 0xdf | m_method << 16 | m_event << 8;
		            	break;
		            case McpNodeParser.ATTRIBUTE:
		            	//组合方法、事件与节点ID
		            	m_name = tempValue & 0xff | m_method << 16 | m_event << 8;
		            	break;
	            }
	
	            m_offset++;//跳过首字节
	            
	            //如果首字节是TEXT,ATTRIBUTE,才可能进入下面的逻辑
	            int len0 = 0;
	            try {
	                switch (m_nodeType) {
	                	case McpNodeParser.TEXT:
	                	// The value scan stops at a zero byte or just before the last byte of the
	                	// body, so the final byte never joins a value. For example, with a 10-byte
	                	// body, a value starting at offset 6 and no zero, 3 bytes are read and the
	                	// offset moves to 10.
	                	case McpNodeParser.ATTRIBUTE:
	                		//找出取得元素名后的字节流值的长度
	                        for (; m_offset + len0 < (m_byeArrBody.length - 1) && m_byeArrBody[m_offset + len0] != 0; len0++) {
	                        }
	                        //根据偏移量与取得元素值的长度,从UTF-8编码的数据转换为String编码的数据,获得元素值
	                        m_value = Utility.uTF8GetString(m_byeArrBody, m_offset, len0);
	                        //设置偏移量增加到下一个开始处
	                        m_offset += (len0 + 1);
	                        break;
	                }
	            }
	            catch (Exception e) {
	            	log(getClass(), "test1");
	            	log(getClass(), e);
	            }
	            bRet = true;
	        }
	        else {
	            // Setting the offset back to 0 makes the next Read start at the first byte again,
	            // so a second full pass, such as another toString call, rereads the whole body.
	            clean();
	        }
    	}
    	catch(Exception e) {
    		log(getClass(), "test2");
    		log(getClass(), e);
        }
		catch(Error er) {
    		log(getClass(),er.getMessage());
        }
    	return bRet;
    }

	/**
	 * Uses the parser's current position, so after earlier Read calls it renders only the rest. An
	 * element, an attribute and an end render as <a x="v"></a>, while element, text, end renders
	 * as <a>t</a>. The final ">" append closes the last tag. A null body gives null.
	 */
	public String toString() {
        if (m_byeArrBody == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        while (Read()) {
	        if ( getNodeType() == McpNodeParser.ELEMENT) {
	        	if (sb.length() == 0) {
	        		sb.append("<");
	        	}
	        	else {
	        		sb.append("><");
	        	}
	        	sb.append(McpDict.getInstance().getElement(m_name));
	        } else if ( getNodeType() == McpNodeParser.END_ELEMENT ) {
	        	if ( getPreNodeType() == McpNodeParser.TEXT) {
	        		sb.append("</");
	        	}
	        	else {
	        		sb.append("></");
	        	}
	        	sb.append(McpDict.getInstance().getElement(m_name));
	        }	else if ( getNodeType() == McpNodeParser.ATTRIBUTE) {
	        	sb.append(" ");
	        	sb.append(McpDict.getInstance().getAttribute(m_name));
	        	sb.append("=");
	        	sb.append("\"");
	        	sb.append(getValue());
	        	sb.append("\"");
	        }	else if ( getNodeType() == McpNodeParser.TEXT ) {
	        	sb.append(">");
	        	sb.append(getValue());
	        }
        }
        sb.append(">");
        String s = sb.toString();
        log(getClass(), "--------- content : " + s);
        return s;
	}
}
