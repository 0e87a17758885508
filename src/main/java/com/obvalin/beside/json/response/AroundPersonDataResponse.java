/*
 * Reply holding an AroundPersonData array and a more int beside the inherited status fields.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.AroundPersonData;

public class AroundPersonDataResponse extends GenericResponse
{
    public AroundPersonData[] data;

    public int                more;
}
