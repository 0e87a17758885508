/*
 * Reply of HelpSubjectData entries. data starts as an empty list, so an absent key leaves it
 * empty, not null.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.HelpSubjectData;

import java.util.ArrayList;
import java.util.List;

public class HelpSubjectResponse extends GenericResponse
{

    /*
    * 我的互帮单条主题列表
    * */
    public List<HelpSubjectData> data = new ArrayList<HelpSubjectData>();
}
