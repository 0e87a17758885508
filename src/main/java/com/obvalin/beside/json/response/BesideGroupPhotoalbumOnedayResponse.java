/*
 * Reply with a GroupOnedayPhotos array under data and an int under more.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.GroupOnedayPhotos;

public class BesideGroupPhotoalbumOnedayResponse extends GenericResponse
{

	/**
	 * 一天的所有相册照片
	 */
	public GroupOnedayPhotos[] data;
	public int more;

}
