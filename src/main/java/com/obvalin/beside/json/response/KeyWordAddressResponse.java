/*
 * Reply with a KeyWordAddress array under result and a message string besides the inherited
 * errormsg.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.KeyWordAddress;

public class KeyWordAddressResponse extends GenericResponse
{
	public KeyWordAddress[] result;
	public String message;
}
