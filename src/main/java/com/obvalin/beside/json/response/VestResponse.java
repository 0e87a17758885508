/*
 * Reply with a Vest array under data and an int under more.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.Vest;

public class VestResponse extends GenericResponse
{
	public Vest[] data;
	public int more;
}
