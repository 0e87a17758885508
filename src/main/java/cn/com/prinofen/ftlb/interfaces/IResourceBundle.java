package cn.com.prinofen.ftlb.interfaces;

import java.util.Vector;

/**
 * <p>
 * IResourceBundle: this class used to handle interface with byte stream with resource file such as string,images and so on.
 * </p>
 */

public interface IResourceBundle extends IAbility {
    /**
     * Get string from resource file or this platform.
     *
     * @param key
     * @return string
     */
    public String getString(int key, byte resourceBundleId);

    /**
     * Set string from resource file or this platform.<br>
     * This method only be invoked when application has a write permission of resource file or platform.<br>
     * It is return false when application has been a read-only permission.
     *
     * @param stringValue
     * @param key
     * @return whether operation is successfully.
     */
    public boolean setString(String stringValue, int key, byte resourceBundleId);


    /**
     * Get string from resource file or this .
     *
     * @param resourceBundleId the id of resouce id
     * @return vector
     */
    public Vector getStringList(byte resourceBundleId);

    /**
     * Get short value from resource file or this platform.
     *
     * @param key to get short value
     * @return value
     */
    public int getInt(int key, byte resourceBundleId);

    /**
     * Set short value to resource file or this platform.<br>
     * This method only be invoked when application has a write permission of resource file or platform.<br>
     * It is return false when application has been a read-only permission.
     *
     * @param shortValue value
     * @param key
     * @return whether operation is successfully.
     */
    public boolean setInt(int shortValue, int key, byte resourceBundleId);

    /**
     * Get boolean value from resource file or this platform.
     *
     * @param key to get boolean value
     * @return value
     */
    public boolean getBoolean(int key, byte resourceBundleId);

    /**
     * Set boolean value to resource file or this platform.<br>
     * This method only be invoked when application has a write permission of resource file or platform.<br>
     * It is return false when application has been a read-only permission.
     *
     * @param booleanValue value
     * @param key
     * @return whether operation is successfully.
     */
    public boolean setBoolean(boolean booleanValue, int key, byte resourceBundleId);

    /**
     * Get image data from resource file or this platform,and return as an Object.<br>
     * This method uses other API functions to create this image object.
     *
     * @param name
     * @return data
     */
    public Object getImage(String name);

    /**
     * Get image data from resource file , and return as an Object.<br>
     * This method uses other API functions to create this image object after resizing width and height.
     *
     * @param name
     * @param width      image's new width
     * @param height     image's new height
     * @param pixellenth the length of the image that used to judge
     * @return data
     */
    public Object getImage(String name, int width, int height, int pixellenth);

}
