/*
 * ORMLite row of the help_banner table, holding image URL, target URL, login_user_id and a read
 * flag; inherited _id is the generated key, separate from id.
 */
package com.obvalin.beside.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "help_banner")
public class BannerInfo extends BaseData {

	private static final long serialVersionUID = 3454330511974939574L;
	@DatabaseField
	public long id;
	@DatabaseField
	public String imgurl;		//展示图片url
	@DatabaseField
	public String banner;	//跳转的url
	@DatabaseField
	public long login_user_id;
	@DatabaseField
	public int isRead; //0 未读 1已读

}
