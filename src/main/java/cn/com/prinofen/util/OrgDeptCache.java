/*
 * Holds the organisation and department lists in one shared instance; the setters store the given
 * list references as they are, and the getters return null until a list is set.
 */
package cn.com.prinofen.util;

import cn.com.prinofen.protobuf.enterprise.DeptInfo;
import cn.com.prinofen.protobuf.enterprise.OrgInfo;

import java.util.List;

public class OrgDeptCache {

    private static OrgDeptCache instance = null;

    private List<OrgInfo> orgList;
    private List<DeptInfo> deptList;

    private OrgDeptCache(){}

    public static OrgDeptCache getInstance() {
        if(instance == null){
            synchronized(OrgDeptCache.class){
                instance = new OrgDeptCache();
            }
        }
        return instance;
    }
    public List<OrgInfo> getOrgList() {
        return orgList;
    }

    public void setOrgList(List<OrgInfo> orgList) {
        this.orgList = orgList;
    }

    public List<DeptInfo> getDeptList() {
        return deptList;
    }

    public void setDeptList(List<DeptInfo> deptList) {
        this.deptList = deptList;
    }
}
