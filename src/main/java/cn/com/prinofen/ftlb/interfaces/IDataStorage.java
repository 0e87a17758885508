package cn.com.prinofen.ftlb.interfaces;

import cn.com.prinofen.ftlb.model.ApplicationException;
import cn.com.prinofen.ftlb.model.BaseDataElement;

/**
 * <p>
 * IDataStorage: the public interface for storing data for client, including two kind of functions: 
 * <ol>
 * <li>position such as casche(NORMAL); file system(FILE); database(DATABASE)</li>
 * <li>operation such as add;delete;modify </li>
 * </ol>
 *
 */
public interface IDataStorage extends IAbility {

    /**
     * The fast and primary data mode
     */
    public static final byte NORMAL = 0;

    /**
     * The bigger and organized data mode
     */
    public static final byte FILE = 3;

    /**
     * database data mode
     */
    public static final byte DATABASE = 5;


    /**
     * <p>Add one data element to the special applications set with the specific unique id.
     * this method will cover the previous one if the id has existed already. <p>
     * <p>the data will be cached to the memory.and only one element will saved once.
     * once exception occur, it is means that some error occur..  </p>
     *
     * @param element the element to be stored
     * @param id      a unique id for the element
     * @param mode    the storage mode
     * @throws cn.com.prinofen.ftlb.model.ApplicationException
     */
    public void addElement(BaseDataElement element, int id, byte mode)
    throws ApplicationException;


    /**
     * <p>Add one data element to the special applications set.this method will cover the previous one if the id has existed already. <p>
     * <p>the data will be cached to the memory.and only one element will saved once.
     * once exception occur, it is means that some error occur..  </p>
     *
     * @param element the element to be stored
     * @param id      a unique id for the element
     * @param mode    the storage mode
     * @throws cn.com.prinofen.ftlb.model.ApplicationException
     */
    public void addElement(BaseDataElement element, String id, byte mode)
    throws ApplicationException;


    /**
     * <p>get the cache data element with the specific uniaue id and the storage mode.
     * the id has been provided once it is added into the cache system.</p>
     * <p>
     * In this method, it will not use the cache of application to improve resource utility.if you want to use the cache, this method
     * should not be called.
     * </p>
     *
     * @param id   the unique id of the element
     * @param mode the data type that you want to query
     * @return return <code>BaseDataElement</code> if an element whth the spcial id exists, otherwise return null
     * @throws cn.com.prinofen.ftlb.model.ApplicationException
     */
    public BaseDataElement getElement(String id, int size, byte mode)
    throws ApplicationException;


    /**
     * <p>get the cache data element with the specific uniaue id and the storage mode.
     * the id has been provided once it is added into the cache system.</p>
     * <p>
     * In this method, it will not use the cache of application to improve resource utility.if you want to use the cache, this method
     * should not be called.
     * </p>
     *
     * @param id   the unique id of the element
     * @param mode the data type that you want to query
     * @return return <code>BaseDataElement</code> if an element whth the spcial id exists, otherwise return null
     * @throws cn.com.prinofen.ftlb.model.ApplicationException
     */
    public BaseDataElement getElement(String id, String name, byte mode)
    throws ApplicationException;

    /**
     * <p>get the cache data element with the specific uniaue id and the storage mode.
     * the id has been provided once it is added into the cache system. </p>
     *
     * @param ids  the unique ids for the elements
     * @param mode the data type that you want to query
     */
    public BaseDataElement[] getElements(String[] ids, String dir, byte mode)
    throws ApplicationException;

    /**
     * <p>get the cache data element with the specific uniaue id and the storage mode.
     * the id has been provided once it is added into the cache system.</p>
     * <p>
     * In this method, it will not use the cache of application to improve resource utility.if you want to use the cache, this method
     * should not be called.
     * </p>
     *
     * @param ids  the unique ids for the elements
     * @param mode the data type that you want to query
     * @throws cn.com.prinofen.ftlb.model.ApplicationException
     */
    public BaseDataElement[] getElements(String[] ids, int size, byte mode)
    throws ApplicationException;


    /**
     * remove one element from the application cache system or the file system.
     * Accoding to the diff client, the operation will support different. you'd better to query it first before you operate it.
     *
     * @param id cache id
     * @throws cn.com.prinofen.ftlb.model.ApplicationException
     */
    public void remove(String id)
    throws ApplicationException;


    /**
     * Add an array of elements
     *
     * @param type     - the storage mode
     * @param elements - the array of elements
     */
    public void addElements(BaseDataElement[] elements, int id, byte type)
    throws ApplicationException;


    /**
     * <p/>
     * Add an array of elements
     *
     * @param type     - the storage mode
     * @param elements - the array of elements
     */
    public void addElements(BaseDataElement[] elements, String id, byte type)
    throws ApplicationException;


    /**
     * <p/>
     * Update one element from the application storage system.
     * the id has been provided once it is added into the cache system.</p>
     * This method must be used to update data once the data has been added into the system.
     *
     * @param id      cache id
     * @param element the new data to be stored
     * @throws cn.com.prinofen.ftlb.model.ApplicationException
     */
    public void updateElement(BaseDataElement element, int id, byte mode)
    throws ApplicationException;

    /**
     * <p>Update a list of elements with the specific storage system</p>
     *
     * @param elements the elements to be stored
     * @param mode     the storage mode
     */
    public void updateElements(BaseDataElement[] elements, int mode, byte type)
    throws ApplicationException;


    /**
     * <p/>
     * remove one or elements from the application cache system or the file system
     * Accoding to the diff client, the operation will support different. you'd better to query it first before you operate it.
     *
     * @param ids the id of the cache element
     * @throws cn.com.prinofen.ftlb.model.ApplicationException
     */
    public void deleteElements(String[] ids, int mode, byte type)
    throws ApplicationException;


    /**
     * removing all data from the cache system.
     *
     * @throws cn.com.prinofen.ftlb.model.ApplicationException
     */
    public void remove(int type)
    throws ApplicationException;

    /**
     * remove all elements from  the application cache system or the file system.
     * the id has been provided once it is added into the cache system.</p>
     * Accoding to the diff client, the operation will support different. you'd better to query it first before you operate it.
     *
     * @throws cn.com.prinofen.ftlb.model.ApplicationException
     */
    public void removeAll()
    throws ApplicationException;

    /**
     * Get the size of the spare space
     *
     * @return the spare space size
     */
    public long getSizeAvailable();

}
