/*
 * Reply carrying a BesideWorkItemData array under the data key.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.BesideWorkItemData;

public class BesideWorkInfoResponse extends GenericResponse {

    public BesideWorkItemData[] data;
}
