/*
 * Defines the extra keys used to pass group details between screens, each prefixed with this
 * class's fully qualified name; it also inherits the BaseExtras keys.
 */
package cn.com.prinofen.common.biz.extras;

public class GroupExtras extends BaseExtras {
    /**
     * Fully qualified class name, so these keys differ from keys with the same suffix in other
     * extras classes.
     */
    private static final String CLASS_NAME = GroupExtras.class.getName();
    /** 动态群组名称*/
    public static final String DGROUP_NAME = CLASS_NAME + ".EXTRA_STRING_DGROUP_NAME";
    /** 动态群组uri*/
    public static final String DGROUP_URI = CLASS_NAME + ".EXTRA_STRING_DGROUP_URI";
    /** 固定群组位置*/
    public static final String PGROUP_LOCATION = CLASS_NAME + ".EXTRA_STRING_PGROUP_LOCATION";
    /** 固定群组证件号*/
    public static final String PGROUP_CERTIFICATENO = CLASS_NAME + ".EXTRA_STRING_PGROUP_CERTIFICATENO";
    /** 固定群组成员列表*/
    public static final String PGROUP_MEMBERS = CLASS_NAME + ".EXTRA_LIST_PGROUP_MEMBERS";
    /** 当前用户身份*/
    public static final String PGROUP_IDENTITY = CLASS_NAME + ".EXTRA_INTEGER_PGROUP_IDENTITY";
}
