/*
 * Reply whose payload sits under result, not data, as one Position.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.Position;

public class GeocoderLatLngResponse extends GenericResponse
{
	public Position result;
}
