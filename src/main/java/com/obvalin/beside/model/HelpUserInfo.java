/*
 * Carries a user's profile for help features in memory only, with no table mapping. HelpPersonInfo
 * persists a similar set of fields.
 */
package com.obvalin.beside.model;

public class HelpUserInfo extends BaseData {


    public String thumbUri;

    public long userid;

    public String nickname;

    public String birthday;

    public String sex;

    public String usertag;

    public String userregion;

    public int age;

    public long personid;

    public long sid;

}
