/*
 * Serializable message for one change to a person's profile: personid names the person, infoType
 * picks the profile section, and operType says whether to add, delete or update.
 */
package com.obvalin.beside.model;

import java.io.Serializable;

/**
 * 同步个人信息时传递的数据
 */
public class BesideSyncPersonInfoData implements Serializable {

    public enum PersonInfoType {
        Imp, // 印象
        Hob, // 兴趣
        Working, // 工作经历
        Education, // 学校
        Spe, // 特长
        Footprint, // 足迹;
    }

    public enum OperType {
        Add, Del, Update,
    }

    private static final long serialVersionUID = 7782955749492066813L;
    public static String EXTRA_SYNC_PERSONINFO_DATA = "extra_sync_personinfo_data";

    public long personid;
    public PersonInfoType infoType;
    public OperType operType;
    /**
     * Holds any object; serializing this class throws NotSerializableException unless the value
     * stored here is itself Serializable.
     */
    public Object data;

}
