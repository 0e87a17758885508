/*
 * Immutable value holding a name, a type and a description, all set once by the constructor.
 */
package cn.com.prinofen.android.common;

public final class AmsGroup
{
    private String mName;
    private String mType;
    private String mDescription;

    /**
     * The arguments come in the order type, description, name, which differs from the field order.
     */
    public AmsGroup(String _type, String _description, String _name)
    {
        mType = _type;
        mDescription = _description;
        mName = _name;
    }

    public String getType()
    {
        return mType;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public String getName()
    {
        return mName;
    }

}
