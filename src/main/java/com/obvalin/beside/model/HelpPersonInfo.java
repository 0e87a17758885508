/*
 * Persists one help person's profile in the help_person_info table, one column per annotated
 * field: nickname, birthday, sex, age, portrait and thumbnail URIs, tag, region and several ids.
 * Its fields match HelpUserInfo's, plus portraituri and usertagid.
 */
package com.obvalin.beside.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * [功能简述] 与求助对象人相关的信息实体类
 *
 */
@DatabaseTable(tableName = "help_person_info")
public class HelpPersonInfo extends BaseData {

    private static final long serialVersionUID = -3202152799441485144L;

    @DatabaseField
    public long sid;

    @DatabaseField
    public String thumbUri;

	@DatabaseField
	public long userid;

	@DatabaseField
	public String nickname;

	@DatabaseField
	public String birthday;

	@DatabaseField
	public String sex;

	@DatabaseField
	public String portraituri;

	@DatabaseField
	public String usertag;

	@DatabaseField
	public String userregion;

	@DatabaseField
	public int age;

	@DatabaseField
	public long personid;

	@DatabaseField
	public String usertagid;

}
