/*
 * Reply carrying a BesideConvertCkeyItemData array under the data key.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.BesideConvertCkeyItemData;

public class BesideConvertCkeyResponse extends GenericResponse {
    public BesideConvertCkeyItemData[] data;
}
