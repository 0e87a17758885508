/*
 * Element type of BesideFavorListResponse.data, with no status or error fields of its own.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.FavorMeOrOtherPersonData;

public class BesideFavorDataResponse
{
    public int                      praisercount;
    public FavorMeOrOtherPersonData[] praiserlist;
}
