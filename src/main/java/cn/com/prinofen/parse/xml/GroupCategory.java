package cn.com.prinofen.parse.xml;

import java.util.ArrayList;

/**
 * A group category of the group search: name, id and value, the ids of its second level (secid, secidlist), its sub-categories and the version of the category list.
 */
public class GroupCategory {

    private String name;
    private String id;
    private String value;
    private String version;
    private String secid;
    private String secidlist;
    private ArrayList<SubCategory> subCategory;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSecid() {
        return secid;
    }

    public void setSecid(String secid) {
        this.secid = secid;
    }

    public String getSecidlist() {
        return secidlist;
    }

    public void setSecidlist(String secidlist) {
        this.secidlist = secidlist;
    }

    public ArrayList<SubCategory> getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(ArrayList<SubCategory> subCategory) {
        this.subCategory = subCategory;
    }
}
