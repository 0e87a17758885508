/*
 * Reply of CreateGroupInfo entries. data starts as an empty list, so an absent key never leaves it
 * null.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.CreateGroupInfo;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupResponse extends GenericResponse {
    public List<CreateGroupInfo> data = new ArrayList<CreateGroupInfo>();
}
