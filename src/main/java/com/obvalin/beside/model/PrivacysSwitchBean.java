/*
 * Pairs a user id with that user's privacy switch value.
 */
package com.obvalin.beside.model;

public class PrivacysSwitchBean extends BaseData{
    
    public long userid; //用户id
    
    public int privacyswitch; //隐私开关
}
