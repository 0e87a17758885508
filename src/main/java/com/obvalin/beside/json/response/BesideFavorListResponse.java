/*
 * Reply whose data array holds BesideFavorDataResponse entries, each a count plus a praiser list.
 */
package com.obvalin.beside.json.response;

public class BesideFavorListResponse extends GenericResponse
{
    public BesideFavorDataResponse[] data;
}
