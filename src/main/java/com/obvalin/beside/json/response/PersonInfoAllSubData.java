/*
 * Element of PersonInfoAllResponse.data that adds to BaseData an int dynamicnum, a FootPrintData
 * and five lists. Each list starts empty, so keys missing from the reply give empty lists instead
 * of null.
 */
package com.obvalin.beside.json.response;

import com.obvalin.beside.model.BaseData;
import com.obvalin.beside.model.BesideEduItemData;
import com.obvalin.beside.model.BesideWorkItemData;
import com.obvalin.beside.model.FootPrintData;
import com.obvalin.beside.model.TagSimpleInfo;

import java.util.ArrayList;
import java.util.List;

public class PersonInfoAllSubData extends BaseData {
    /**
     * Java serialization checks this value if BaseData makes the class serializable; changing it
     * stops earlier serialized forms from loading.
     */
    private static final long serialVersionUID = -9200650166297176376L;
    
    public int dynamicnum;
    
    public FootPrintData footprint;
    
    public List<TagSimpleInfo> impression = new ArrayList<TagSimpleInfo>();

    public List<TagSimpleInfo> label = new ArrayList<TagSimpleInfo>();

    public List<TagSimpleInfo> skill = new ArrayList<TagSimpleInfo>();

    public List<BesideEduItemData> school = new ArrayList<BesideEduItemData>();

    public List<BesideWorkItemData> workinfo = new ArrayList<BesideWorkItemData>();



}
