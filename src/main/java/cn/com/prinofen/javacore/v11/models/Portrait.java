/*
 * Holds a portrait image keyed by its URL, together with a CRC string and the image bytes. It
 * converts to and from a byte record laid out as URL, CRC, then bytes. Fields start null and are
 * filled through setters or by internalize, which reads in the same order externalize writes.
 */
package cn.com.prinofen.javacore.v11.models;

import cn.com.prinofen.javacore.v11.common.Logger;
import cn.com.prinofen.javacore.v11.common.RmsInputStream;
import cn.com.prinofen.javacore.v11.common.RmsOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Portrait extends BaseDataElement
{
    private String m_url;
    private String m_crc;
    private byte[] m_data;

    public Portrait()
    {
    }

    public String getId()
    {
        return m_url;
    }

    public byte[] externalize() throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        RmsOutputStream out = new RmsOutputStream( baos );

        out.writeUTF( m_url );
        out.writeUTF( m_crc );
        out.writeBytes( m_data );
        return baos.toByteArray();
    }

    /**
     * Callers must check for null: if any field cannot be read, the failure is logged against the
     * cached Contact class and null is returned instead of a partial portrait.
     */
    public static Portrait internalize( byte[] rawData )
    {
        Portrait p = null;

        try
        {
            ByteArrayInputStream bais = new ByteArrayInputStream( rawData );
            RmsInputStream in = new RmsInputStream( bais );

            p = new Portrait();
            p.m_url = in.readUTF();
            p.m_crc = in.readUTF();
            p.m_data = in.readBytes();
        }
        catch ( IOException e )
        {
            Logger.addLog( ( contactClass == null ) ? ( contactClass = classForName( "cn.com.prinofen.javacore.v11.models.Contact" ) ) : contactClass, e );
            p = null;
        }

        return p;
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
     * The id and the URL are one field, so this also sets what getUrl-style lookups by id see and
     * the first value externalize writes.
     */
    public void setId( String url )
    {
        m_url = url;
    }

    public String getCrc()
    {
        return m_crc;
    }

    /**
     * Sets the second value externalize writes.
     */
    public void setCrc( String m_crc )
    {
        this.m_crc = m_crc;
    }

    public byte[] getData()
    {
        return m_data;
    }

    public void setData( byte[] m_data )
    {
        this.m_data = m_data;
    }
}
