/*
 * Declares native vCard calls keyed by a long handle. Create and LoadFile take an array for the
 * handle, while SaveFile, Delete, GetInfo and SetInfo take the handle directly. GetInfo and
 * SetInfo select a field by a VCARD_ITEM index together with a key string.
 */
package com.huawei.sci;

public class SciVcard {
    /**
     * Item indexes for the item argument. VCARD_ITEM_INVALID (3) follows the three usable ones.
     */
    public static final int VCARD_ITEM_NAME =0; 
    public static final int VCARD_ITEM_FULLNAME =1; 
    public static final int VCARD_ITEM_TEL = 2;
    public static final int VCARD_ITEM_INVALID = 3;
        
    /**
     * Key strings for the key argument: two name parts and three telephone types.
     */
    public static final String VCARD_FAMILYNAME = "FAMILYNAME";
    public static final String VCARD_FIRSTNAME = "FIRSTNAME";    
    public static final String VCARD_HOME_TEL = "HOME";
    public static final String VCARD_CELL_TEL = "CELL";
    public static final String VCARD_WORK_TEL = "WORK";
    
    public static native int Create(long ptNewVcardId[]);
    public static native int LoadFile(long newVcardId[], String path);
    public static native int SaveFile(long newVcardId, String path);
    public static native int Delete(long ptNewVcardId);
    public static native String GetInfo(long vcardId, int item, String key);
    public static native int SetInfo(long vcardId, int item, String key, String data);
}
