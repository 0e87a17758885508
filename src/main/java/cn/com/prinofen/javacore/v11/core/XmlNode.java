/*
 * Holds one node of a tree: a type string, optional text, string attributes, and an ordered list
 * of child nodes. It can render its subtree as indented XML-like markup. The child list's own lock
 * guards every read and change of that list. Searches and rendering keep a parent's lock while
 * they enter each child's, so locks are taken parent before child. findNode, popNode and
 * getChildText all go through fetchNode, while removeChildNode checks only direct children.
 */
package cn.com.prinofen.javacore.v11.core;

import cn.com.prinofen.javacore.v11.common.Logger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*
 * TODO: This class needs to be toughened!
 */
public class XmlNode { // holds a tree-structured data

    /**
     * Attribute names map to values here. Hashtable rejects null keys and values, so addProperties
     * throws NullPointerException for either.
     */
    private Hashtable m_properties = new Hashtable(1);
    private Vector m_childNodes = new Vector(1);
    private String m_type;
    private String m_text;

    public XmlNode() {
        super();
    }

    public XmlNode(String type) {
        this();
        m_type = type;
    }

    public XmlNode(String type, String text) {
        this();
        m_type = type;
        m_text = text;
    }

    protected void log(Class c, String message) {
        Logger.addLog(c, message);
    }

    public void addProperties(String key, String value) {
        m_properties.put(key, value);
    }

    /**
     * Returns this node, not the added child, so calls can be chained on the parent.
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

    public void setType(String type) {
        m_type = type;
    }

    public String getProperty(String key) {
        return (String) m_properties.get(key);
    }

    /**
     * Looks up the decimal text of the key, so 5 reads the property stored under "5".
     */
    public String getProperty(int key) {
        return (String) m_properties.get(String.valueOf(key));
    }

    public Enumeration getPropertyKeys() {
        return m_properties.keys();
    }

    /**
     * Copies the children into a new array under the lock, so changing the returned array leaves
     * this node's list unchanged.
     */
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
     * Each node starts on a new line, indented by one tab per level, and children render at
     * padding + 1. Attribute order follows Hashtable enumeration, which is unspecified.
     */
    public String toString(int padding) {
        StringBuffer sb = new StringBuffer();
        sb.append('\n');
        appendBlank(sb, padding);
        sb.append('<');
        sb.append(m_type);
        if (m_properties.size() != 0) {
            Enumeration e = m_properties.keys();
            String propertyName;
            while (e.hasMoreElements()) {
                sb.append(' ');
                propertyName = (String) e.nextElement();
                sb.append(propertyName);
                sb.append('=');
                sb.append('"');
                sb.append(m_properties.get(propertyName));
                sb.append('"');
            }
        }

        synchronized (m_childNodes) {
            // Text that is null or only whitespace counts as empty. For example, type "a" with
            // text "  " and no children gives "\n<a />".
            if (m_childNodes.size() == 0
                    && (m_text == null || "".equals(m_text.trim()))) {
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

    public String getText() {
        return m_text;
    }

    public void setText(String text) {
        m_text = text;
    }

    /**
     * Direct children are checked first, in list order. Only if none matches does the search
     * recurse into each child in turn, so a shallow match beats a deeper one found earlier in the
     * list. With removeAfterFound, the match is removed from whichever node's list held it, at any
     * depth.
     */
    private XmlNode fetchNode(String nodeType, boolean removeAfterFound) {
        // This only logs and then carries on searching. A null type can never match, so it ends
        // with null after a full walk of the tree.
        if (nodeType == null || "".equals(nodeType)) {
            log(getClass(), "Trying to find a null or empty tag type!");
        }
        synchronized (m_childNodes) {
            XmlNode result;

            // if a node with label equal to "type" is found, the node is
            // returned first
            int i = 0;
            int ii = m_childNodes.size();
            for (; i < ii; i++) {
                result = (XmlNode) m_childNodes.elementAt(i);
                // Returning right after removeElementAt keeps the loop from running past the
                // shortened list.
                if (nodeType != null && nodeType.equals(result.getType())) {
                    if (removeAfterFound)
                        m_childNodes.removeElementAt(i);
                    return result;
                }
            }

            // if no direct child is found in searching, search the
            // descendants recursively
            i = 0;
            ii = m_childNodes.size();
            for (; i < ii; i++) {
                result = ((XmlNode) m_childNodes.elementAt(i)).fetchNode(
                        nodeType, removeAfterFound);
                if (result != null) {
                    return result;
                }
            }
            return null;
        }
    }

    /**
     * Unlike popNode, this looks only at direct children and removes the first one of the given
     * type. It never searches deeper.
     */
    public boolean removeChildNode(String childType) {
        if (childType == null || "".equals(childType)) {
            return false;
        }

        synchronized (m_childNodes) {
            int ii = m_childNodes.size();
            for (int i = 0; i < ii; i++) {
                XmlNode child = (XmlNode) m_childNodes.elementAt(i);
                if (childType.equals(child.getType())) {
                    m_childNodes.removeElementAt(i);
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

    /**
     * Returns text content of specified node. For example, we have a sample XML
     * string like the following: <blockquote>
     * 
     * <pre>
     * 
     *     &lt;root&gt;
     *         &lt;node1&gt;some data&lt;/node1&gt;
     *     &lt;/root&gt;
     * 
     * </pre>
     * 
     * </blockquote> If we parse the XML string, and get the XmlNode object as
     * xmlRoot, then xmlRoot. getChildText("node1") will returns "some data".
     * 
     * @param type
     *            the node type waited for searching
     * @return the text content of the searched node
     */
    public String getChildText(String type) {
        // Returns null both when no node matches and when the matching node has no text.
        XmlNode child = fetchNode(type, false);
        return (child == null) ? null : child.getText();
    }

}
