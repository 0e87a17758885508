/*
 * Response type whose data array holds simple tag entries.
 */
package com.obvalin.beside.model;

import com.obvalin.beside.json.response.GenericResponse;

public class TagInfoResponse extends GenericResponse {

    public TagSimpleInfo[] data;
}
