/*
 * Holds the intent extra keys that every extras class extending it inherits; unlike those
 * subclasses, these keys use a fixed "BaseExtra" prefix rather than a class name.
 */
package cn.com.prinofen.common.biz.extras;

public class BaseExtras
{
    public static final String STATUS_CODE_EXTRA     = "BaseExtra".concat(".EXTRA_INTEGER_STATUS_CODE"); // 返回的状态码
    public static final String SERVER_RESPONSE_EXTRA = "BaseExtra".concat(".EXTRA_BOOLEAN_SERVER_RESPONSE");
    public static final String FROM_UI_EXTRA = "BaseExtra".concat(".EXTRA_STRING_FROM_UI");

}
