/*
 * Reply carrying a PraisesData array under the data key.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.PraisesData;

public class PraiseListResponse extends GenericResponse
{
	public PraisesData[] data;
}
