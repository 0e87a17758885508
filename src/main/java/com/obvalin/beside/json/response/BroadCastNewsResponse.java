/*
 * Reply with BroadCastNews entries plus two int fields, more and markerissub.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.BroadCastNews;

public class BroadCastNewsResponse extends GenericResponse
{
	public BroadCastNews[] data;
	public int more;
	public int markerissub;
}
