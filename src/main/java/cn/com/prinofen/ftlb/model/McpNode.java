package cn.com.prinofen.ftlb.model;

import cn.com.prinofen.ftlb.common.Utility;

import java.util.Vector;

/**
 * 数据模型节点基类.
 * 
 */
public class McpNode {

	/**
	 * index of this node in its parent.
	 */
	private final int m_index;

	/**
	 * source data.
	 */
	private final byte[] m_sourceData;

	/**
	 * index of text data in source data.
	 */
	private int m_textIndex;

	/**
	 * type of node.
	 */
	private int m_type;

	/**
	 * the list of references of child nodes.
	 */
	private Vector m_childNodes;

	/**
	 * the list of properties of this node.
	 */
	private Vector m_properties;

	/**
	 * construct with source data and node index.
	 * 
	 * @param source
	 *            source data
	 * @param index
	 *            index in parent
	 */
	public McpNode(final byte[] source, final int index) {
		m_index = index;
		// The source array is shared by reference. Text and property offsets point into it.
		m_sourceData = source;

		// The initial capacities are small, and the vectors grow as needed.
		m_childNodes = new Vector(1);
		m_properties = new Vector(2);
	}

	/**
	 * add a child node to the end of list.
	 * 
	 * @param child
	 *            child node.
	 * @return this object.
	 */
	public McpNode addChildNode(final McpNode child) {
		// Adds and searches both lock the child list itself, so they cannot interleave on the same
		// node.
		synchronized (m_childNodes) {
			m_childNodes.addElement(child);
			return this;
		}
	}

	/**
	 * add new PropertyIndexItem and add it to the end of the current
	 * PropertyIndexItem.
	 * 
	 * @param propertyName
	 *            to mark the kind of property(For example,the file format of
	 *            image) .
	 * @param propertyIndex
	 *            the index of property content in byte array.
	 */
	public void addProperty(final int propertyName, final int propertyIndex) {
		synchronized (m_properties) {
			m_properties.addElement(new PropertyIndexItem(propertyName,
					propertyIndex));
		}
	}

	/**
	 * 先查找直接子节点, 再逐个子节点递归搜索指定类型节点
	 * 
	 * @param nodeType
	 *            节点类型
	 * @param isRemove
	 *            是否删除
	 * @return 搜索到的节点
	 */
	private McpNode fetchNode(final int nodeType, final boolean isRemove) {

		// Direct children are checked first, then each child's subtree in order. The lock on this
		// list is held while descending, so locks are taken from parent to child.
		synchronized (m_childNodes) {

			int i = 0;
			int childNodeSize = m_childNodes.size();
			McpNode node;

			while (i < childNodeSize) {
				node = (McpNode) m_childNodes.elementAt(i);
				if (nodeType != node.getType()) {
					++i;
					continue;
				}

				else {
					if (isRemove) {
						// On removal, the node is removed only from its direct parent's list.
						m_childNodes.removeElementAt(i);
					}
					return node;
				}
			}

			i = 0;
			childNodeSize = m_childNodes.size();
			while (i < childNodeSize) {
				node = ((McpNode) m_childNodes.elementAt(i));
				node = node.fetchNode(nodeType, isRemove);
				if (node == null) {
					++i;
					continue;
				} else {
					return node;
				}
			}

			return null;
		}
	}

	/**
	 * find a child node which has specified type. the first node which has the
	 * same type will be found.
	 * 
	 * @param nodeType
	 *            type of node.
	 * @return the found node.
	 */
	public McpNode findNode(final int nodeType) {
		return fetchNode(nodeType, false);
	}

	/**
	 * copy the array of child node reference list and return it.
	 * 
	 * @return copied array.
	 */
	public McpNode[] getChildNodes() {
		// A new array is returned, so callers can iterate it without holding the lock. The nodes
		// in it are still shared.
		synchronized (m_childNodes) {
			McpNode[] nodes = new McpNode[m_childNodes.size()];

			m_childNodes.copyInto(nodes);
			return nodes;
		}
	}

	/**
	 * 根据指定的Properties Name 找到对应的Properties Value.
	 * 
	 * @param propertyName
	 *            Properties Name.
	 * @return this function return the content of Properties Name.
	 */
	public String getProperty(final int propertyName) {

		synchronized (m_properties) {

			// The search runs from the end, so the most recently added property with that name
			// wins.
			for (int i = m_properties.size() - 1; i >= 0; --i) {
				final PropertyIndexItem p = (PropertyIndexItem) m_properties
						.elementAt(i);
				if (p.m_propertyName == propertyName) {
					// Values are not cached. Each call reads them again from m_sourceData at the
					// recorded offset.
					return Utility.readByteString(m_sourceData,
							p.m_propertyIndex, (byte) 0);
				}
			}

			// null means no property with that name was added.
			return null;
		}
	}

	/**
	 * retrieve text of this node.
	 * @return text of this node.
	 */
	public String getText() {
		// The text index is 0 until setTextIndex is called.
		return Utility.readByteString(m_sourceData, m_textIndex, (byte) 0);
	}

	/**
	 * retrieve index of text in source data.
	 * @return index of text.
	 */
	public int getTextIndex() {
		return m_textIndex;
	}

	/**
	 * retrive type of this node.
	 * @return type of this node.
	 */
	public int getType() {
		return m_type;
	}

	/**
	 * PropertyIndexItem.
	 */
	class PropertyIndexItem {

		/**
		 * The property name.
		 */
		public final int m_propertyName;

		/**
		 * the index of property content in byte array.
		 */
		public final int m_propertyIndex;

		/**
		 * construct a new PropertyIndexItem with specified propertyName and
		 * propertyIndex.
		 * 
		 * @param propertyName
		 *            type of property.
		 * @param propertyIndex
		 *            position of property content in source data.
		 */
		public PropertyIndexItem(final int propertyName, final int propertyIndex) {
			this.m_propertyName = propertyName;
			this.m_propertyIndex = propertyIndex;
		}
	}

	/**
	 * set index of text in source data.
	 * @param index index of text.
	 */
	public void setTextIndex(final int index) {
		m_textIndex = index;
	}

	/**
	 * set type of this node.
	 * @param type type of this node.
	 */
	public void setType(final int type) {
		m_type = type;
	}
}
