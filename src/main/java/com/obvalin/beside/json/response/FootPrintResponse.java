/*
 * Reply of FootPrint entries. data starts empty, so it stays non-null when the key is absent.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.FootPrint;

import java.util.ArrayList;
import java.util.List;

public class FootPrintResponse extends GenericResponse {

    public List<FootPrint> data = new ArrayList<FootPrint>();

}
