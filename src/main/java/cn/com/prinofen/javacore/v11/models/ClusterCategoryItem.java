package cn.com.prinofen.javacore.v11.models;

import cn.com.prinofen.javacore.v11.common.Logger;
import cn.com.prinofen.javacore.v11.common.RmsInputStream;
import cn.com.prinofen.javacore.v11.common.RmsOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The Class ClusterCategoryItem.
 */
public class ClusterCategoryItem extends BaseDataElement
{

	/** The m id. */
	private final String m_id;

	/** The m name. */
	private final String m_name;

	/** The m children. */
	private Vector m_children;
	/**
	 * Filled in on the first logged internalize failure and reused afterwards.
	 */
	static Class	contactClass;

	/**
	 * Instantiates a new cluster category item.
	 * 
	 * @param id
	 *            the id
	 * @param name
	 *            the name
	 */
	public ClusterCategoryItem(String id, String name)
	{
		m_id = id;
		m_name = name;
		m_children = new Vector();
	}

	/**
	 * Gets the children.
	 * 
	 * @return the children
	 */
	public Vector getChildren()
	{
		// Returns the live vector, so changes made by the caller change this item's children.
		return m_children;
	}

	/**
	 * Adds the child.
	 * 
	 * @param child
	 *            the child
	 */
	public void addChild(ClusterCategoryItem child)
	{
		m_children.addElement(child);
	}

	/* (non-Javadoc)
	 * @see cn.com.prinofen.javacore.v11.models.BaseDataElement#getId()
	 */
	public String getId()
	{
		return m_id;
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getName()
	{
		return m_name;
	}

	/**
	 * Writes this object to an output stream.
	 * @return byte[] A byte array containing a set of data that
	 * represents this object.
	 * @throws IOException
	 */
	public byte[] externalize() throws IOException
	{
		// A recursive record: id, name, child count, then each child's own externalized bytes.
		// internalize reads a child with readBytes, so writeBytes and readBytes must stay paired
		// for nesting to work.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		RmsOutputStream out = new RmsOutputStream(baos);
		out.writeUTF(m_id);
		out.writeUTF(m_name);
		out.writeInt(m_children.size());
		for (int i = 0; i < m_children.size(); i++)
		{
			ClusterCategoryItem item = (ClusterCategoryItem)m_children.elementAt(i);
			out.writeBytes(item.externalize());
		}
		return baos.toByteArray();
	}

	/**
	 * Creates a ClusterCategoryItem base on a byte array.
	 * @param rawData byte array that contains data that represents
	 * a ClusterCategoryItem.
	 * @return the ClusterCategoryItem created
	 */
	public static ClusterCategoryItem internalize(byte[] rawData)
	{
		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(rawData);
			RmsInputStream in = new RmsInputStream(bais);
			// Java evaluates arguments left to right, so the id is read before the name, matching
			// the write order.
			ClusterCategoryItem cci = new ClusterCategoryItem(in.readUTF(), in.readUTF());

			int childrenCount = in.readInt();
			// Each child is read by a recursive call on its own byte block. A count of zero gives
			// a leaf.
			for (int i = 0; i < childrenCount; i++)
			{
				cci.addChild(internalize(in.readBytes()));
			}
			return cci;
		}
		catch (IOException ex)
		{
			Logger.addLog(contactClass == null ? (contactClass = classForName("cn.com.prinofen.javacore.v11.models.Contact")) : contactClass, ex);
			return null;
		}
	}
	static Class classForName(String className) {
	    try {
	        return Class.forName(className);
	    } catch (ClassNotFoundException ex) {
	        throw new NoClassDefFoundError(ex.getMessage());
	    }
	}
}
