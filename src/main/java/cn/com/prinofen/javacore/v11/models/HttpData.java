/*
 * Holds a block of bytes keyed by a URL and converts it to and from a byte record. externalize
 * writes the URL as UTF and then the bytes, and internalize reads them back in that same order.
 * The URL is fixed at construction, and the data can be replaced at any time.
 */
package cn.com.prinofen.javacore.v11.models;

import cn.com.prinofen.javacore.v11.common.Logger;
import cn.com.prinofen.javacore.v11.common.RmsInputStream;
import cn.com.prinofen.javacore.v11.common.RmsOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class HttpData extends BaseDataElement
{
    private String m_url;
    private byte[] m_data;

    public HttpData( String url )
    {
        m_url = url;
    }

    public byte[] getData()
    {
        return m_data;
    }

    public void setData( byte[] data )
    {
        m_data = data;
    }

    /**
     * Returns the same value as getUrl, so two instances with one URL share an id.
     */
    public String getId()
    {
        return m_url;
    }

    public String getUrl()
    {
        return m_url;
    }

    public byte[] externalize() throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        RmsOutputStream out = new RmsOutputStream( baos );

        out.writeUTF( m_url );
        out.writeBytes( m_data );
        return baos.toByteArray();
    }

    /**
     * Returns null, after logging, when the record cannot be read.
     */
    public static HttpData internalize( byte[] rawData )
    {
        HttpData hd = null;

        try
        {
            ByteArrayInputStream bais = new ByteArrayInputStream( rawData );
            RmsInputStream in = new RmsInputStream( bais );

            hd = new HttpData( in.readUTF() );
            hd.m_data = in.readBytes();
        }
        catch ( IOException e )
        {
            // The log entry is tagged with the Contact class, which is looked up once through
            // classForName and then kept in contactClass for later failures.
            Logger.addLog( ( contactClass == null ) ? ( contactClass = classForName( "cn.com.prinofen.javacore.v11.models.Contact" ) ) : contactClass, e );
            hd = null;
        }

        return hd;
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
}
