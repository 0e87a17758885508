/*
 * Reply with PersonInfo entries under data and an int under more; PersonInfoHandler produces it.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.PersonInfo;

public class PersonInfoResponse extends GenericResponse {
    public PersonInfo[] data;
    public int more;
}
