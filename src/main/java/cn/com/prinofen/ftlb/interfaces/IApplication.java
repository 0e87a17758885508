package cn.com.prinofen.ftlb.interfaces;

/**
 * <p>
 * IApplication: the interface of application implementation for different platform.such as j2me framework
 * </p>
 */
public interface IApplication extends IAbility {

    /**
     * This function is used to get a image object which used at different platform  
     *
     * @param data    the byte array,which contains the image data
     * @param surface used for j2me framework, it includes WIDTH, HEIGTH and TYPE
     * @return an object, and the caller should convert it to the real object that used in different framework
     */
    public Object getImage(byte[] data, int surface);


    /**
     * This function is used to exit from the application. when the this function invoked, the application will be close and return to desktop      
     *              
     */
    public void exit();
}
