/*
 * Represents an XML element in memory as a type name, optional text, string attributes and an
 * ordered list of child elements, and writes it back as indented markup. Trees are built with
 * addChildNode and addProperties. They are searched by type with findNode, popNode and
 * getChildText, which all use one search that checks direct children before descending. Each
 * node's child list is guarded by a lock on that list, and getChildNodes hands out a copy rather
 * than the list.
 */
package cn.com.prinofen.ftlb.model;

import cn.com.prinofen.ftlb.common.Logger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
    Xml节点,包含类型、文本、属性与子节点.
*/
public class XmlNode {

    /**
     * Keys and values are both Strings. Hashtable rejects null for either, so addProperties throws
     * NullPointerException on a null key or value.
     */
    private Hashtable m_properties = new Hashtable(1);
    private Vector m_childNodes = new Vector(1);
    private String m_type;
    private String m_text;

    public XmlNode() {
    }

    /** 创建一个类型与参数一致的Xml节点*/
    public XmlNode(String type) {
        this();
        this.m_type = type;
    }

    public XmlNode(String type, String text) {
        this();
        this.m_type = type;
        this.m_text = text;
    }

    protected void log(Class clazz, byte debugLevel, String message, Exception exception) {
        Logger.log(clazz,
                    message,
                    exception,
                    debugLevel);
    }

    /** 添加Xml节点的属性,使用key与值的键值对的理解方式加入属性*/
    public void addProperties(String key, String value) {
        m_properties.put(key, value);
    }

    /**
     * Returns this node rather than the child, so calls can be chained:
     * a.addChildNode(b).addChildNode(c) gives a two children.
     */
    public XmlNode addChildNode(XmlNode mn) {
        synchronized (m_childNodes) {
            m_childNodes.addElement(mn);
            return this;
        }
    }

    public String getType() {
        return m_type;
    }

    public void setType(String type){
		m_type = type;
    }

    public String getProperty(String key) {
        return (String) m_properties.get(key);
    }

    /**
     * Looks up the decimal form of the int, so getProperty(5) reads the attribute stored under
     * "5".
     */
    public String getProperty(int key) {
        return (String) m_properties.get(String.valueOf(key));
    }

    public Enumeration getPropertyKeys() {
        return m_properties.keys();
    }

    public XmlNode[] getChildNodes() {
        synchronized (m_childNodes) {
            XmlNode[] childs = new XmlNode[m_childNodes.size()];
            m_childNodes.copyInto(childs);
            return childs;
        }
    }

    public String toString() {
        return toString(0);
    }

    /**
     * Each element starts on a new line indented by padding tabs, and its children are written at
     * padding + 1. With no children and null or blank text the element closes itself, as <a x="1"
     * />. Otherwise the text follows the opening tag, and if there are children the closing tag
     * moves to its own indented line. Attribute order follows the Hashtable's enumeration, not
     * insertion order.
     */
    public String toString(int padding) {
        StringBuffer sb = new StringBuffer();
        sb.append('\n');
        this.appendBlank(sb, padding);
        sb.append('<');
        sb.append(m_type);
        if (m_properties.size() != 0) {
            Enumeration e = m_properties.keys();
            while (e.hasMoreElements()) {
                sb.append(' ');
                String propertyName = (String) e.nextElement();
                sb.append(propertyName); // Hashtable中key和value都是String类型
                sb.append('=');
                sb.append('"');
                sb.append(m_properties.get(propertyName)); // Hashtable中key和value都是String类型
                sb.append('"');
            }
        }
        synchronized (m_childNodes) {
            if (m_childNodes.size() == 0
                    && (null == m_text || "".equals(m_text.trim()))) {
                sb.append(" />");
            } else {
                sb.append('>');
                if (m_text != null && !"".equals(m_text.trim())) {
                    sb.append(m_text);
                }
                if (m_childNodes.size() != 0) {
                    for (int i = 0, ii = m_childNodes.size(); i < ii; i++) {
                        sb.append(((XmlNode) m_childNodes.elementAt(i))
                                  .toString(padding + 1));
                    }
                    sb.append('\n');
                    this.appendBlank(sb, padding);
                }
                sb.append("</");
                sb.append(m_type);
                sb.append('>');
            }
        }
        return sb.toString();
    }

    private void appendBlank(StringBuffer sb, int count) {
        for (int i = 0; i < count; i++) {
            sb.append('\t');
        }
    }

    // /////////////////////////////////////////////
    // node text functions
    // /////////////////////////////////////////////
    public String getText() {
        return this.m_text;
    }

    public void setText(String text) {
        this.m_text = text;
    }

    // /////////////////////////////////////////////
    // fetch(find or pop) a node
    // /////////////////////////////////////////////

    /**
     * @return 递归查询传入type的节点,并返回该节点
     */
    private XmlNode fetchNode(String nodeType, boolean removeAfterFound) {
        // Logging does not stop the search. A null type matches no node.
        if (null == nodeType || "".equals(nodeType)) {
            Logger.log((getClass()), "Trying to "
                    + "find a null or empty tag type!", null, (byte) 2);
        }
        synchronized (this.m_childNodes) {
            {
                XmlNode result;
                // The first pass checks only direct children, so a match at this level wins over a
                // deeper one that comes earlier. For children A (type x, holding a y) and B (type
                // y), searching for y returns B.
                for (int i = 0, ii = this.m_childNodes.size(); i < ii; i++) {
                    result = (XmlNode) m_childNodes.elementAt(i);
                    if (nodeType != null && nodeType.equals(result.getType())) {
                        if (removeAfterFound) {
                            // Returning right after the removal keeps the cached bound ii from
                            // going stale.
                            this.m_childNodes.removeElementAt(i);
                        }
                        return result;
                    }
                }
            } // find from me first
            {
                XmlNode result;
                for (int i = 0, ii = this.m_childNodes.size(); i < ii; i++) {
                    // The second pass searches each child's subtree in order. Each child locks its
                    // own list while this node's lock is still held.
                    result = ((XmlNode) m_childNodes.elementAt(i)).fetchNode(
                            nodeType, removeAfterFound);
                    if (result != null) {
                        return result;
                    }
                }
            } // find from all my childrens.
        }

        return null;
    }

    /**
     * Unlike popNode, this looks only at direct children and removes only the first match. A null
     * or empty type returns false at once.
     */
    public boolean removeChildNode(String childType) {
        if (childType == null || "".equals(childType)) {
            return false;
        }
        synchronized (this.m_childNodes) {
            for (int i = 0, ii = this.m_childNodes.size(); i < ii; i++) {
                XmlNode child = (XmlNode) this.m_childNodes.elementAt(i);
                if (childType.equals(child.getType())) {
                    this.m_childNodes.removeElementAt(i);
                    return true;
                }
            }
            return false;
        }
    }

    public XmlNode findNode(String nodeType) {
        return fetchNode(nodeType, false);
    }

    public XmlNode findNode(int nodeType) {
        return fetchNode(String.valueOf(nodeType), false);
    }

    public XmlNode popNode(String nodeType) {
        return fetchNode(nodeType, true);
    }

    public String getChildText(String type) {
        XmlNode child = fetchNode(type, false);
        return child == null ? null : child.getText();
    }
}
