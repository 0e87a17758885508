/*
 * Immutable data element that links an AmsGroup to a name, a URL, a package and an icon string,
 * and uses the URL as its id.
 */
package cn.com.prinofen.android.common;

import cn.com.prinofen.javacore.v11.models.BaseDataElement;

import java.io.IOException;

public final class AmsNode extends BaseDataElement
{
    private AmsGroup mAmsGroup;
    private String mName;
    private String mUrl;
    private String mPackage;
    private String mIcon;

    /**
     * No argument is checked. Nulls are stored as given, and a null URL makes getId return null.
     */
    public AmsNode(AmsGroup _amsGroup,String _name,String _url,String _package,String _icon)
    {
        mAmsGroup = _amsGroup;
        mName = _name;
        mUrl = _url;
        mPackage = _package;
        mIcon = _icon;
    }

    public AmsGroup getAmsGroup()
    {
        return mAmsGroup;
    }

    public String getName()
    {
        return mName;
    }

    public String getUrl()
    {
        return mUrl;
    }

    public String getPackage()
    {
        return mPackage;
    }

    public String getIcon()
    {
        return mIcon;
    }

    /**
     * Two nodes with the same URL report the same id, whatever their group or name.
     */
    @Override
    public String getId()
    {
        return getUrl();
    }

    @Override
    public byte[] externalize() throws IOException
    {
        return null;
    }

}
