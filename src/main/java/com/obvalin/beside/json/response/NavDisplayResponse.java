/*
 * Reply of NavActModel entries whose data list starts empty and stays so when the key is absent.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.NavActModel;

import java.util.ArrayList;
import java.util.List;

public class NavDisplayResponse extends GenericResponse
{
    public List<NavActModel> data = new ArrayList<NavActModel>();
}
