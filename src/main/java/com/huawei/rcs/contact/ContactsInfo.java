package com.huawei.rcs.contact;

import java.util.List;

/**
 * One contact found by a search: its name, whether it matched as a phone entry, its position in
 * the source list, and the positions where the search text was found in the name (null if none).
 */
public class ContactsInfo {

    private String name_info;
    private boolean phone;
    private int sIndex;
    private List<Integer> hlIndex;

    public String getName_info() {
        return name_info;
    }

    public void setName_info(String name_info) {
        this.name_info = name_info;
    }

    public boolean isPhone() {
        return phone;
    }

    public void setPhone(boolean phone) {
        this.phone = phone;
    }

    public int getsIndex() {
        return sIndex;
    }

    public void setsIndex(int sIndex) {
        this.sIndex = sIndex;
    }

    public List<Integer> getHlIndex() {
        return hlIndex;
    }

    public void setHlIndex(List<Integer> hlIndex) {
        this.hlIndex = hlIndex;
    }
}
