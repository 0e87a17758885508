/*
 * Defines the extra keys for passing user and contact details between screens, alongside the keys
 * inherited from BaseExtras. Each key is a string made of this class's fully qualified name plus a
 * suffix.
 */
package cn.com.prinofen.common.biz.extras;

public class UserInfoExtras extends BaseExtras
{
    /**
     * Each key is plain concatenated text: the STRING, INTEGER or BOOLEAN tag in a suffix
     * documents the expected value type, but nothing here checks what is stored under it.
     */
    private static final String CLASS_NAME = UserInfoExtras.class.getName();

    public static final String USER_ID = CLASS_NAME.concat(".EXTRA_STRING_USER_ID"); // 用户id
    public static final String USERINFO_NICK_NAME = CLASS_NAME.concat(".EXTRA_STRING_USERINFO_NICK_NAME"); // 昵称
    public static final String USERINFO_MOBILE = CLASS_NAME.concat(".EXTRA_STRING_USERINFO_MOBILE"); // 手机号码
    public static final String USERINFO_PORTRAIT = CLASS_NAME.concat(".EXTRA_STRING_USERINFO_PORTRAIT"); // 头像地址
    public static final String USERINFO_SID = CLASS_NAME.concat(".EXTRA_STRING_USERINFO_SID"); // sid
    public static final String USERINFO_URI = CLASS_NAME.concat(".EXTRA_STRING_USERINFO_URI"); // uri
    public static final String USERINFO_CARRIER = CLASS_NAME.concat(".EXTRA_STRING_USERINFO_CARRIER"); // 运营商
    public static final String USERINFO_LOCAL_NAME = CLASS_NAME.concat(".EXTRA_STRING_USERINFO_LOCAL_NAME"); // 本地名称
    public static final String USERINFO_LOCAL_NAME_KEY = CLASS_NAME.concat(".EXTRA_STRING_USERINFO_LOCAL_NAME"); // 本地名称
    public static final String USERINFO_GROUP_NAME = CLASS_NAME.concat(".EXTRA_STRING_USERINFO_GROUP_NAME"); // 分组名称
    public static final String USERINFO_SUBFETION_UNSURE = CLASS_NAME.concat(".EXTRA_BOOLEAN_USERINFO_SUBFETION_UNSURE");

    /**
     * Integer-tagged key, so callers must put and read it as an int extra; reading a typed extra
     * with the wrong getter yields the getter's default instead of the value.
     */
    public static final String CONTACT_ADDBUDDY = CLASS_NAME.concat(".EXTRA_INTEGER_CONTACT_ADDBUDDY"); // 是否添加在buddy列表中
    public static final String ADDBUDDY_DESC = CLASS_NAME.concat(".EXTRA_STRING_ADDBUDDY_DESC"); // 添加到buddy列表的描述

    /**
     * 添加好友时的请求附言
     * */
    public static final String ADDBUDDYPHRASE = CLASS_NAME.concat(".EXTRA_STRING_ADDBUDDYPHRASE");

    /**
     * 失败时返回的错误原因
     * */
    public static final String ERROR_REASON = CLASS_NAME.concat(".EXTRA_STRING_ERROR_REASON");

}
