/*
 * Orders ContactsInfo entries. When both entries are phone entries, the lower sIndex comes first.
 * Otherwise, an entry with a highlight-index list sorts before one without. Between two entries
 * that both have lists, the smaller first index wins, then the shorter name_info. Between two
 * entries without lists, the lower sIndex wins.
 */
package com.huawei.rcs.utils;

import com.huawei.rcs.contact.ContactsInfo;

import java.util.Comparator;
import java.util.List;

public class ComparatorUtil implements Comparator<ContactsInfo> {

    @Override
    public int compare(ContactsInfo o1, ContactsInfo o2) {
        List<Integer> o1HlIndex = o1.getHlIndex();
        List<Integer> o2HlIndex = o2.getHlIndex();
        if (o1.isPhone() && o2.isPhone()) {
            if (o1.getsIndex() < o2.getsIndex()) {
                return -1;
            } else if (o1.getsIndex() > o2.getsIndex()) {
                return 1;
            } else {
                return 0;
            }
        } else if (o1HlIndex != null && o2HlIndex != null) {
            // A non-null highlight list must be non-empty, since get(0) throws on an empty list.
            // Example: lists [2] and [0] put the second entry first; with [1] and [1], names "Li"
            // and "Lina" put "Li" first.
            if (o1HlIndex.get(0) < o2HlIndex.get(0)) {
                return -1;
            } else if (o1HlIndex.get(0) > o2HlIndex.get(0)) {
                return 1;
            } else {
                if (o1.getName_info().length() < o2.getName_info().length()) {
                    return -1;
                } else if (o1.getName_info().length() > o2.getName_info().length()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        } else if (o1HlIndex == null && o2HlIndex == null) {
            if (o1.getsIndex() < o2.getsIndex()) {
                return -1;
            } else if (o1.getsIndex() > o2.getsIndex()) {
                return 1;
            } else {
                return 0;
            }
        } else {
            // Exactly one list is null here, and the entry that has highlights sorts first: o1
            // with a list and o2 without gives -1.
            return o1HlIndex != null ? -1 : 1;
        }

    }
}
