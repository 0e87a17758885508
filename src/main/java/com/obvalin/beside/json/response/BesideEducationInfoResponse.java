/*
 * Reply carrying a BesideEduItemData array under the data key.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.BesideEduItemData;

public class BesideEducationInfoResponse extends GenericResponse {

    public BesideEduItemData[] data;
}
