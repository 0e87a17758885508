package cn.com.prinofen.ftlb.interfaces;

import cn.com.prinofen.ftlb.model.ApplicationException;

import java.io.InputStreamReader;

/**
 * <p>
 * IXmlPullParser: the interface of XML pull parser, implementation of this interface
 * will provide the following functionality of a xml pull parser: EventType, Element Info, Attribute Info, and parse operation
 * </p>
 */
public interface IXmlPullParser extends IAbility {


    /**
     * Event codes returned by getType and next. The real event types are contiguous from 0 to 6,
     * so a caller can switch over them.
     */
    public static final int START_DOCUMENT = 0;
    public static final int END_DOCUMENT = 1;
    public static final int START_TAG = 2;
    public static final int END_TAG = 3;
    public static final int TEXT = 4;
    public static final int CDSECT = 5;
    public static final int ENTITY_REF = 6;
    /**
     * Kept well outside 0 to 6, so it cannot collide with a real event code.
     */
    public static final int LEGACY = 999; //No used
    /**
     * Used to point that start setting xml stream
     *
     */
    public void setXmlStream(InputStreamReader reader) throws ApplicationException;

    /**
     * Get the total number of attributes on the current tag
     */
    public int getAttributeCount();

    /**
     * Return name of attribute number in current tag.
     *
     * @param index - the number of attribute in current tag
     */
    public String getAttributeName(int index);

    /**
     * Return the value of the current tag attribute
     *
     * @param attributeName attribute name
     */
    public String getAttributeValue(String attributeName);

    /**
     * Return the value of the current tag attribute
     *
     * @param index - the number of attribute in current tag
     */
    public String getAttributeValue(int index);

    /**
     * Return the type of element the parser is currently at
     */
    public int getType() throws ApplicationException;

    /**
     * Geturn the text string of the current element
     */
    public String getText();

    /**
     * This function returns the name of the current element
     */
    public String getName();

    /**
     * Return the next record.
     * @return the next record type
     */
    public int next() throws ApplicationException;
}
