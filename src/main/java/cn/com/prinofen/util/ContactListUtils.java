package cn.com.prinofen.util;

import android.text.TextUtils;

import cn.com.prinofen.model.SelectContactBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the contact pickers: the list of chosen contacts (two entries are the same contact
 * when their targets, or else their uris, are equal) and the checked-id maps that go between the
 * picker screens as lists of the checked ids.
 */
public final class ContactListUtils {

    private ContactListUtils() {
    }

    private static boolean same(SelectContactBean a, SelectContactBean b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (!TextUtils.isEmpty(a.getTarget()) || !TextUtils.isEmpty(b.getTarget())) {
            return TextUtils.equals(a.getTarget(), b.getTarget());
        }
        return TextUtils.equals(a.getUri(), b.getUri());
    }

    public static boolean contains(List<SelectContactBean> list, SelectContactBean bean) {
        if (list != null) {
            for (SelectContactBean item : list) {
                if (same(item, bean)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Removes every entry of the contact from the list. */
    public static void remove(List<SelectContactBean> list, SelectContactBean bean) {
        if (list == null) {
            return;
        }
        for (Iterator<SelectContactBean> it = list.iterator(); it.hasNext(); ) {
            if (same(it.next(), bean)) {
                it.remove();
            }
        }
    }

    public static void removeContact(List<SelectContactBean> list, SelectContactBean bean) {
        remove(list, bean);
    }

    public static void removeBean(List<SelectContactBean> list, SelectContactBean bean) {
        remove(list, bean);
    }

    /** The ids whose value is true. */
    public static ArrayList<String> mapToList(Map<String, Boolean> checked) {
        ArrayList<String> ids = new ArrayList<String>();
        if (checked != null) {
            for (Map.Entry<String, Boolean> entry : checked.entrySet()) {
                if (Boolean.TRUE.equals(entry.getValue())) {
                    ids.add(entry.getKey());
                }
            }
        }
        return ids;
    }

    public static ArrayList<String> toKeyList(Map<String, Boolean> checked) {
        return mapToList(checked);
    }

    public static ArrayList<String> toCheckedList(Map<String, Boolean> checked) {
        return mapToList(checked);
    }

    /** Each id checked (true). */
    public static HashMap<String, Boolean> listToMap(List<String> ids) {
        HashMap<String, Boolean> checked = new HashMap<String, Boolean>();
        if (ids != null) {
            for (String id : ids) {
                checked.put(id, Boolean.TRUE);
            }
        }
        return checked;
    }

    public static HashMap<String, Boolean> toCheckedMap(List<String> ids) {
        return listToMap(ids);
    }
}
