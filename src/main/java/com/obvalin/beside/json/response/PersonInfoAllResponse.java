/*
 * Reply whose data array holds PersonInfoAllSubData entries.
 */
package com.obvalin.beside.json.response;

public class PersonInfoAllResponse extends GenericResponse {
	public PersonInfoAllSubData[] data;
}
