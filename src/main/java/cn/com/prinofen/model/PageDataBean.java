/*
 * Pairs a Class object with a String ViewId; both start unset.
 */
package cn.com.prinofen.model;

public class PageDataBean
{
    public Class<?> clazz;
    public String ViewId;
}
