/*
 * Holds a news entry made of a summary line and a body URL, and converts it to and from a byte
 * record. Both externalize and internalize handle the summary first and then the URL. The summary
 * also serves as the id, so entries with the same summary share an id.
 */
package cn.com.prinofen.javacore.v11.models;

import cn.com.prinofen.javacore.v11.common.Logger;
import cn.com.prinofen.javacore.v11.common.RmsInputStream;
import cn.com.prinofen.javacore.v11.common.RmsOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class NewsItem extends BaseDataElement
{
    private String m_summary;

    private String m_url;

    public byte[] externalize() throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        RmsOutputStream out = new RmsOutputStream( baos );

        out.writeUTF( m_summary );
        out.writeUTF( m_url );
        return baos.toByteArray();
    }

    public String getId()
    {
        return m_summary;
    }

    public String getUrl()
    {
        return m_url;
    }

    public String getSummary()
    {
        return m_summary;
    }

    /**
     * Builds the item with the default constructor and fills the fields straight from the stream.
     * On IOException the partly built item is dropped, the failure is logged against the cached
     * Contact class, and null is returned.
     */
    public static NewsItem internalize( byte[] rawData )
    {
        NewsItem ni = null;

        try
        {
            ByteArrayInputStream bais = new ByteArrayInputStream( rawData );
            RmsInputStream in = new RmsInputStream( bais );

            ni = new NewsItem();
            ni.m_summary = in.readUTF();
            ni.m_url = in.readUTF();
        }
        catch ( IOException e )
        {
            Logger.addLog( ( contactClass == null ) ? ( contactClass = classForName( "cn.com.prinofen.javacore.v11.models.Contact" ) ) : contactClass, e );
            ni = null;
        }

        return ni;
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
     * Changes the second value externalize writes.
     */
    public void setUrl( String bodyUrl )
    {
        m_url = bodyUrl;
    }

    /**
     * Also changes getId, which returns the summary.
     */
    public void setSummary( String summary )
    {
        m_summary = summary;
    }
}
