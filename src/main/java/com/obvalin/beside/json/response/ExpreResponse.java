/*
 * Reply carrying an ExpreItemData array under the data key.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.ExpreItemData;

public class ExpreResponse extends GenericResponse {
    public ExpreItemData[] data;

}
