/*
 * Reply with DateAndPhotos entries and group fields. Gson binds keys by exact field name, so
 * gourpid and protiaiturl must stay as spelled.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.DateAndPhotos;

public class BesideGroupPhotoalbumResponse extends GenericResponse
{

	/**
	 * 群空间相册照片列表（按天）
	 */
	public DateAndPhotos[] data;

	public String groupname;
	public String protiaiturl;
	public String groupuri;
	public long gourpid;

	public int more; //1代表有更多分页列表，0表示无更多分页

}
