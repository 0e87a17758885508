/*
 * Reply with a PersonGroupData array under data and an int under more.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.PersonGroupData;

public class BesidePersonGroupListResponse extends GenericResponse
{
	public PersonGroupData[] data;
	public int more;
}
