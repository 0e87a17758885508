/*
 * Reply whose payload sits under result, not data, as one GeocodeAddress.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.GeocodeAddress;

public class GeocoderAddressResponse extends GenericResponse
{
	public GeocodeAddress result;
}
