/*
 * Plain mutable holder for login credentials and area and country codes, with no checks.
 */
package com.huawei.sci;

public class SciLoginUserInfo {
    public String AuthName;
    public String UserName;
    public String Password;
    public String AreaCode;    
    public String CountryCode;    
}
