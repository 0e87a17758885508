/*
 * Reply carrying a PersonInterestData array under the data key.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.PersonInterestData;

public class BesideAllLabelResponse extends GenericResponse
{

	public PersonInterestData[] data;
}
