/*
 * Defines member extra keys prefixed with this class's name; unlike the sibling extras classes it
 * does not extend BaseExtras, so it has no shared base keys.
 */
package cn.com.prinofen.common.biz.extras;

public class GroupMemberExtras {
    private static final String CLASS_NAME = GroupMemberExtras.class.getName();
    /** 成员URI*/
    public static final String MEMBER_URI = CLASS_NAME.concat(".EXTRA_STRING_MEMBER_URI");
    /** 成员昵称*/
    public static final String MEMBER_NICKNAME = CLASS_NAME.concat(".EXTRA_STRING_MEMBER_NICKNAME");
    /** 成员userid*/
    public static final String MEMBER_USERID = CLASS_NAME.concat(".EXTRA_INTEGER_MEMBER_USERID");
}
