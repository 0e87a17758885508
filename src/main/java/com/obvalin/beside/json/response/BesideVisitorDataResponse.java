/*
 * Element of BesideVisitorListResponse.data holding two visitor counts and a visitor list; it has
 * no status or error fields.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.FavorMeOrOtherPersonData;

public class BesideVisitorDataResponse
{
    public int                        visitorcounttoday;

    public int                        visitorcountall;

    public FavorMeOrOtherPersonData[] visitorlist;
}
