package cn.com.prinofen.javacore.v11.models;

import cn.com.prinofen.javacore.v11.common.Logger;
import cn.com.prinofen.javacore.v11.common.RmsInputStream;
import cn.com.prinofen.javacore.v11.common.RmsOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * store the group data.
 *
 */
public class Group extends BaseDataElement implements cn.com.prinofen.protocol.client.data.ContactGroup {
    private String m_id;

    private String m_name;

    /**
     * constructor of {@link Group}.
     *
     * @param id
     *            group id
     * @param name
     *            group name
     */
    public Group(String id, String name) {
        // The constructor accepts any id, including null. Only setBuddy_id validates it.
        m_id = id;
        m_name = name;
    }

    /**
     * get the id of this group.
     *
     * @return the id of this group
     */
    @Override
    public String getId() {
        return m_id;
    }

    /**
     * set the name of the group.
     *
     * @param name
     *            the group name to be set
     * @see #getName()
     */
    public void setName(String name) {
        this.m_name = name;
    }

    /**
     * @param id
     *            set group id.
     */
    public void setBuddy_id(String id) {
        // Rejects null and empty ids with IllegalArgumentException. The current id is kept in that
        // case.
        if (id == null || id.length() <= 0) {
            throw new IllegalArgumentException("Group id can not be null!");
        }
        this.m_id = id;
    }

    /**
     * @return get group's name.
     */
    public String getName() {
        return m_name;
    }

    @Override
    public byte[] externalize() throws IOException {
        // Writes the id, then the name. internalize must read them in the same order.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        RmsOutputStream out = new RmsOutputStream(baos);
        out.writeUTF(getId());
        out.writeUTF(getName());
        return baos.toByteArray();
    }

    public static Group internalize(byte[] rawData) {
        Group result = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(rawData);
            RmsInputStream in = new RmsInputStream(bais);
            // Java evaluates arguments left to right, so the first readUTF supplies the id and the
            // second the name.
            result = new Group(in.readUTF(), in.readUTF());
        } catch (IOException e) {
            if (contactClass == null) {
                contactClass = class$("cn.com.prinofen.javacore.v11.models.Contact");
            }
            Logger.addLog(contactClass,e);
        }
        // Null when either value cannot be read.
        return result;
    }

	/**
	 * Looks up a class by name and rethrows a missing class as NoClassDefFoundError, which the
	 * IOException handler does not catch.
	 */
	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class contactClass;
}
