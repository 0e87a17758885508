/*
 * Reply whose data array holds BesideVisitorDataResponse entries, each with counts and a list.
 */
package com.obvalin.beside.json.response;

public class BesideVisitorListResponse extends GenericResponse
{
    public BesideVisitorDataResponse[] data;
}
