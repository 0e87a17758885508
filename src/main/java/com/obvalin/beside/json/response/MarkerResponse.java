/*
 * Reply carrying a Marker array under the data key.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.Marker;

public class MarkerResponse extends GenericResponse
{
	public Marker[] data;
}
