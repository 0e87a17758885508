/*
 * Represents one chat message: its type code, time, sender name and URI, host contact name and a
 * payload object, plus the contact it belongs to. The getters named after the two ChatMessage
 * interfaces forward to the core getters, so both views read the same fields. externalize and
 * internalize convert a message with a text payload to a record and back. The contact is not
 * stored, so a restored message has a null contact.
 */
package cn.com.prinofen.javacore.v11.models;

import cn.com.prinofen.javacore.v11.common.Logger;
import cn.com.prinofen.javacore.v11.common.RmsInputStream;
import cn.com.prinofen.javacore.v11.common.RmsOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Message extends BaseDataElement implements cn.com.prinofen.core.client.model.ChatMessage,
        cn.com.prinofen.core.data.model.ChatMessage
{
    // message type defines here
    public static final int TYPE_CLUSER_SMS = 2;
    /**
     * Values stored in m_type and written as the first int of a record. They are compared as plain
     * ints, and no constant here takes the values 6 to 10.
     */
    public static final int TYPE_SYSTEM = 1;
    public static final int TYPE_ADD_BUDDY = 4;
    public static final int TYPE_COMMEN = 0;
    public static final int TYPE_INVITE_JOIN_GROUP = 3; // join group invitations
    public static final int TYPE_CLUSTER_ANNOUNCEMENT = 5; // community announcements
    public static final int TYPE_CLUSTER_APPLY_GROUP = 11; // apply members
    public static final int TYPE_CLUSTER_AUTHORIZE = 12; // authorize the apply

    private final int m_type;
    /**
     * Every constructor replaces this initial Object, so getObject never returns it after
     * construction.
     */
    private Object m_object = new Object();
    private long m_time;
    private String m_senderName;
    private String m_senderUri;
    private String m_showName = null;
    private Contact m_contact;

    public Message( long time, Contact contact, Object object, String showName, int type )
    {
        m_time = time;
        m_contact = contact;
        m_object = object;
        m_type = type;
        m_showName = showName;
    }

    /**
     * Chains to the five-argument constructor first and then sets the sender fields, which the
     * shorter constructor leaves null.
     */
    public Message( long time, Contact contact, Object object, String showName, int type, String senderName, String senderUri )
    {
        this( time, contact, object, showName, type );

        m_senderName = senderName;
        m_senderUri = senderUri;
    }

    public Contact getContactor()
    {
        return m_contact;
    }

    public Object getObject()
    {
        return m_object;
    }

    // The names the ui version's screens read the message by (cn.com.prinofen.core.client.model.ChatMessage,
    // core.im.model.ChatMessage, core.data.model.ChatMessage).

    public Object getPayload()
    {
        return getObject();
    }

    /** The text of the message, null when it carries no text */
    public String getContent()
    {
        return getObject() instanceof String ? (String) getObject() : null;
    }

    /**
     * Forwards to getType, just as getSender forwards to getContactor and getPayload forwards to
     * getObject.
     */
    public int getMessageType()
    {
        return getType();
    }

    public Contact getSender()
    {
        return getContactor();
    }

    public long getTime()
    {
        return m_time;
    }

    /**
     * Message's host contact name
     */
    public String getShowName()
    {
        return m_showName;
    }

    public int getType()
    {
        return m_type;
    }

    public String getSenderName()
    {
        return m_senderName;
    }

    public String getSenderUri()
    {
        return m_senderUri;
    }

    /**
     * Writes type, time, sender name, sender URI, show name and payload, in that order. The
     * payload is cast to String, so a message with a non-String payload throws ClassCastException
     * here.
     */
    public byte[] externalize() throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        RmsOutputStream out = new RmsOutputStream( baos );

        out.writeInt( getType() );
        out.writeLong( getTime() );
        out.writeUTF( getSenderName() );
        out.writeUTF( getSenderUri() );
        out.writeUTF( getShowName() );
        out.writeUTF( (String) getObject() );

        return baos.toByteArray();
    }

    /**
     * Reads the fields in the order externalize writes them and rebuilds the message through the
     * seven-argument constructor with a null contact. Any IOException is logged against the cached
     * Contact class, and null is returned.
     */
    public static Message internalize( byte[] rawData )
    {
        Message message = null;
        int type;
        long time;
        String senderName;
        String senderUri;
        String showName;
        String msg;

        try
        {
            ByteArrayInputStream bais = new ByteArrayInputStream( rawData );
            RmsInputStream in = new RmsInputStream( bais );
            type = in.readInt();
            time = in.readLong();
            senderName = in.readUTF();
            senderUri = in.readUTF();
            showName = in.readUTF();
            msg = in.readUTF();

            message = new Message( time, null, msg, showName, type, senderName, senderUri );
        }
        catch ( IOException e )
        {
            Logger.addLog( ( contactClass == null ) ? ( contactClass = classForName( "cn.com.prinofen.javacore.v11.models.Contact" ) ) : contactClass, e );
            message = null;
        }

        return message;
    }

    // ////////////////////////////////////////////////////////////////
    static Class classForName( String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch ( ClassNotFoundException e )
        {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }

    static Class contactClass = null;

    /**
     * The id is the time as decimal text; for example, a time of 1000 gives "1000". Two messages
     * with the same time therefore share an id.
     */
    public String getId()
    {
        return String.valueOf( getTime() );
    }
}
