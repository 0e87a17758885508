package com.huawei.rcs.message;

/**
 * The name and phone numbers read from a vCard. Any field may be null.
 */
public class VCardEntry {

    public String firstName;
    public String familyName;
    public String homeTel;
    public String mobileTel;
    public String workTel;
}
