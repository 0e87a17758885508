/*
 * Public-field data holder for a user's contact details: contact flag, colleague and school text,
 * shared-contact icons and their count, and privacy setting.
 */
package com.obvalin.beside.model;

public class UserInfoContact extends BaseData {

    private static final long serialVersionUID = 4402420394371850689L;

    public int contact;

    public String colleague;

    public CommonContacticon[] commoncontacticon;

    public String school;

    public int commoncontacts;// 共同联系人个数

    public int privacyStatus;// 隐私设置

}
