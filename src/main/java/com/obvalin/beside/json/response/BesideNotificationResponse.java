/*
 * Reply with a NoticeData array under data and an int under more.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.NoticeData;

public class BesideNotificationResponse extends GenericResponse
{
	public NoticeData[] data;
	public int more;
}
