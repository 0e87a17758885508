/*
 * Extends the contact details of a user with session and account data: login handshake values,
 * session codes, score, experience, VIP level, weather city, state and a permission table.
 * externalize and internalize store only a fixed subset of these. The handshake values, password,
 * header_w, loginNetAccess and user status are not stored, so they come back at their defaults
 * after internalize. setGlobalPermission fills the permission table from a "key=value;key=value"
 * string, and the table can be read per key or whole.
 */
package cn.com.prinofen.javacore.v11.models;

import cn.com.prinofen.javacore.v11.common.Logger;
import cn.com.prinofen.javacore.v11.common.RmsInputStream;
import cn.com.prinofen.javacore.v11.common.RmsOutputStream;
import cn.com.prinofen.javacore.v11.common.Utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class UserProperties extends ContactInfo
{

    // //////////////////verification information field declare /////////////////////////
    private String chid;
    private String algorithm;
    private String response;
    private int firstCseqID;
    private long firstCallID;
    // ///////////////////user's information field declare/////////////////////////////
    private String password;
    private String m_ssic;
    private String m_ssic2;
    /**
     * Starts as "-1" until a value is set or read from a record.
     */
    private String m_weatherCity = "-1";
    private int m_score;
    private int m_experience;
    private byte m_vipLevel;
    /**
     * Starts at 1 and is not part of the stored record, so a restored user has 1 again.
     */
    private int loginNetAccess = 1;
    private int m_state;//用户状态
    private String header_w = "";
    private int m_userStatus;
    private String m_userDomain;//用户域名

    // 功能列表权限
    private Hashtable m_globalPermission = new Hashtable();

    // //////////////////constructor method//////////////////

    /**
     * Create a new instance.
     */
    public UserProperties( String uri )
    {
        super( uri );
    }

    /**
     * Clear all global permissions.
     */
    private void clearGlobalPermission()
    {
        // Used only by setGlobalPermission, so that a new permission string replaces the old table
        // instead of adding to it.
        m_globalPermission.clear();
    }

    /**
     * Converts this object to an array of bytes.
     */
    public byte[] externalize() throws IOException
    {
        // Layout is id, ssic, ssic2 and domain (UTF); state, score and experience (int); weather
        // city (UTF); VIP level (byte); friend-match flag (boolean); mobile number and getPrinofenId
        // value (UTF); then the permission table. internalize reads exactly this sequence.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        RmsOutputStream out = new RmsOutputStream( baos );

        out.writeUTF( getId() );
        out.writeUTF( m_ssic );
        out.writeUTF( m_ssic2 );
        out.writeUTF( m_userDomain );
        out.writeInt( m_state );
        out.writeInt( m_score );
        out.writeInt( m_experience );
        out.writeUTF( m_weatherCity );
        out.writeByte( m_vipLevel );
        out.writeBoolean( m_isScribeFriendMatch );
        out.writeUTF( getMobileNumber() );
        out.writeUTF( getPrinofenId() );

        // The permission table goes last, so internalize must read it only after all the scalar
        // fields.
        Utility.externalizeHashtable( out, m_globalPermission );

        return baos.toByteArray();
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an Error, so the IOException handler in
     * internalize does not catch it.
     */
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
     * Reads the fields through the setters in exactly the order externalize writes them, then
     * replaces the permission table with the one read from the stream. The return type is
     * BaseDataElement, so callers cast the result to UserProperties. On IOException the failure is
     * logged against the cached Contact class and null is returned.
     */
    public static BaseDataElement internalize( byte[] rawData )
    {
        UserProperties up = null;

        try
        {
            ByteArrayInputStream bais = new ByteArrayInputStream( rawData );
            RmsInputStream in = new RmsInputStream( bais );

            // The first UTF value becomes the uri passed to ContactInfo, matching the getId value
            // externalize writes first.
            up = new UserProperties( in.readUTF() );
            up.setSsic( in.readUTF() );
            up.setM_ssic2( in.readUTF() );
            up.setUserDomain( in.readUTF() );
            up.setState( in.readInt() );
            up.setScore( in.readInt() );
            up.setExperience( in.readInt() );
            up.setWeatherCity( in.readUTF() );
            up.setVipLevel( in.readByte() );
            up.setIsScribeFriendMatch( in.readBoolean() );
            up.setMobileNumber( in.readUTF() );
            up.setPrinofenId( in.readUTF() );

            up.m_globalPermission = Utility.internalizeHashtable( in );
        }
        catch ( IOException e )
        {
            Logger.addLog( ( contactClass == null ) ? ( contactClass = classForName( "cn.com.prinofen.javacore.v11.models.Contact" ) ) : contactClass, e );
            up = null;
        }

        return up;
    }

    // ///////////////////Accessor method///////////////////////////
    // //////////////////getXxxx method/////////////////////////////
    public String getAlgorithm()
    {
        return algorithm;
    }

    public String getChid()
    {
        return chid;
    }

    public int getExperience()
    {
        return m_experience;
    }

    public long getFirstCallID()
    {
        return firstCallID;
    }

    public int getFirstCseqID()
    {
        return firstCseqID;
    }

    /**
     * Returns null when the key is absent.
     */
    public String getGlobalPermission( String key )
    {
        return (String) m_globalPermission.get( key );
    }

    /**
     * Returns the live table, not a copy, so changes the caller makes alter this user's
     * permissions and what externalize writes.
     */
    public Hashtable getGlobalPermissions()
    {
        return m_globalPermission;
    }

    public String getHeader_w()
    {
        return header_w;
    }

    public int getLoginNetAccess()
    {
        return loginNetAccess;
    }

    /**
     * Gets the user's password.
     * 
     * @return The password.
     */
    public String getPassword()
    {
        return password;
    }

    /**
     * Gets the response.
     * 
     * @return The response.
     */
    public String getResponse()
    {
        return response;
    }

    public int getScore()
    {
        return m_score;
    }

    /**
     * Get the ssic.
     * 
     * @return The ssic.
     */
    public String getSsic()
    {
        return m_ssic;
    }

    public int getState()
    {
        return m_state;
    }

    public String getUserDomain()
    {
        return m_userDomain;
    }

    public int getUserStatus()
    {
        return m_userStatus;
    }

    public byte getVipLevel()
    {
        return m_vipLevel;
    }

    public String getWeatherCity()
    {
        return m_weatherCity;
    }

    public boolean isScribeFriendMatch()
    {
        return m_isScribeFriendMatch;
    }

    // ////////////////////////setXxxx method////////////////////////////
    public void setAlgorithm( String algorithm )
    {
        this.algorithm = algorithm;
    }

    public void setChid( String chid )
    {
        this.chid = chid;
    }

    public void setExperience( int experience )
    {
        m_experience = experience;
    }

    public void setFirstCallID( long firstCallID )
    {
        this.firstCallID = firstCallID;
    }

    public void setFirstCseqID( int firstCseqID )
    {
        this.firstCseqID = firstCseqID;
    }

    /**
     * Clears the table, splits the string on ";" into entries, and splits each entry on "=" into
     * name and value. For example, "a=1;b=2" yields a mapped to 1 and b mapped to 2. A later
     * duplicate name overwrites an earlier one, since Hashtable.put replaces the value.
     */
    public void setGlobalPermission( String permission )
    {
        clearGlobalPermission();

        String[] permissions = Utility.tokenize( permission, ";" );

        if ( permissions.length > 0 )
        {
            for ( int i = 0; i < permissions.length; i++ )
            {
                String[] temp = Utility.tokenize( permissions[i], "=" );

                m_globalPermission.put( temp[0], temp[1] );
            }
        }
    }

    public void setHeader_w( String header_w )
    {
        this.header_w = header_w;
    }

    public void setIsScribeFriendMatch( boolean isScribeFriendMatch )
    {
        m_isScribeFriendMatch = isScribeFriendMatch;
    }

    public void setLoginNetAccess( int loginNetAccess )
    {
        this.loginNetAccess = loginNetAccess;
    }

    public void setPassword( String password )
    {
        this.password = password;
    }

    public void setResponse( String response )
    {
        this.response = response;
    }

    public void setScore( int score )
    {
        m_score = score;
    }

    public void setSsic( String ssic )
    {
        m_ssic = ssic;
    }

    public void setState( int state )
    {
        m_state = state;
    }

    public void setUserDomain( String userDomain )
    {
        m_userDomain = userDomain;
    }

    public void setUserStatus( int userStatus )
    {
        m_userStatus = userStatus;
    }

    public void setVipLevel( byte vipLevel )
    {
        m_vipLevel = vipLevel;
    }

    public void setWeatherCity( String city )
    {
        m_weatherCity = city;
    }

    /**
     * Written and read by externalize and internalize as the boolean that follows the VIP level.
     */
    private boolean m_isScribeFriendMatch;

    public String getM_ssic2()
    {
        return m_ssic2;
    }

    /**
     * internalize calls this to restore the third value in the record.
     */
    public void setM_ssic2( String m_ssic2 )
    {
        this.m_ssic2 = m_ssic2;
    }

}
