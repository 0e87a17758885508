/*
 * Orders and groups list data for display. Feeds are sorted newest first, while person groups and
 * topics are sorted by a distance parsed from text and then by marker id. filterDataList builds
 * section labels keyed by list position. Each sort reorders the given list in place and returns
 * that same list. filterDataList expects items already grouped by marker, as sortDataList leaves
 * them, because it labels an item only where the marker id changes. The context is used only to
 * load the label for items with no marker.
 */
package com.obvalin.beside.manager;

import android.content.Context;
import android.text.TextUtils;

import cn.com.prinofen.R;

import com.obvalin.beside.model.Feed;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.model.Topic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BesideGroupManager {
    private Context mContext;

    public BesideGroupManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 对数据进行排序
     */
    public List<Feed> sortBroadCastNews(List<Feed> broadcastNewsList) {
        // A null or empty list is returned unchanged. The comparator reads broadcast[0] of each
        // feed, so every feed needs at least one broadcast. Times 5 and 9 give the order 9, 5.
        if (broadcastNewsList == null || broadcastNewsList.isEmpty()) return broadcastNewsList;
        Collections.sort(broadcastNewsList, new Comparator<Feed>() {
            @Override
            public int compare(Feed cr1, Feed cr2) {
                // 降序排列
                return cr1.broadcast[0].time < cr2.broadcast[0].time ? 1
                        : (cr1.broadcast[0].time == cr2.broadcast[0].time ? 0 : -1);
            }
        });
        return broadcastNewsList;
    }

    /**
     * 对数据进行排序
     */
    public ArrayList<PersonGroupData> sortDataList(ArrayList<PersonGroupData> list) {
        // Sorts by parsed distance ascending, then marker id ascending, then member count
        // descending. For example "1.2km" (1200) sorts after "800m" (800). A distance that cannot
        // be parsed becomes -1 and sorts ahead of every real distance.
        if (list == null || list.isEmpty()) return list;
        Collections.sort(list, new Comparator<PersonGroupData>() {
            @Override
            public int compare(PersonGroupData cr1, PersonGroupData cr2) {
                // 升序排列
                long cr1long = kmOrmCastToLong(cr1.getDistance());
                long cr2long = kmOrmCastToLong(cr2.getDistance());
                if (cr1long > cr2long) {
                    return 1;
                } else if (cr1long == cr2long) { // 作用标签递增在相同距离情况下
                    long cr1long_markid = cr1.getMarkerid();
                    long cr2long_markid = cr2.getMarkerid();
                    if (cr1long_markid > cr2long_markid) {
                        return 1;
                    } else if (cr1long_markid == cr2long_markid) { // 相同标签下按人数递减
                        long cr1long_members = cr1.getMembers();
                        long cr2long_members = cr2.getMembers();
                        return cr1long_members < cr2long_members ? 1
                                : (cr1long_members == cr2long_members ? 0 : -1);
                    }
                    // Equal distance and a smaller marker id on cr1, so cr1 comes first.
                    return -1;
                }
                return -1;
            }
        });
        return list;
    }

    /**
     * 对数据进行排序
     */
    public ArrayList<Topic> sortTopicDataList(ArrayList<Topic> list) {
        // Same distance-then-marker order as sortDataList, with no member-count tiebreak; equal
        // distance and marker id compare as equal.
        if (list == null || list.isEmpty()) return list;
        Collections.sort(list, new Comparator<Topic>() {
            @Override
            public int compare(Topic cr1, Topic cr2) {
                // 升序排列
                long cr1long = kmOrmCastToLong(cr1.distance);
                long cr2long = kmOrmCastToLong(cr2.distance);
                if (cr1long > cr2long) {
                    return 1;
                } else if (cr1long == cr2long) {
                    long cr1long_markid = cr1.markerid;
                    long cr2long_markid = cr2.markerid;
                    return cr1long_markid > cr2long_markid ? 1
                            : (cr1long_markid == cr2long_markid ? 0 : -1);
                }
                return -1;
            }
        });
        return list;
    }

    /**
     * 将km和m的表达式转换为m单位的数字
     */
    private long kmOrmCastToLong(String str) {
        // Returns -1 for empty or unparseable text. Any case of "km" is stripped, and the number
        // is parsed as a float, multiplied by 1000 and truncated: "1.5km" gives 1500 and
        // "0.0015km" gives 1. Metre values are parsed as integers, so "12.5m" fails and gives -1.
        long result = -1;
        try {
            if (TextUtils.isEmpty(str)) return result;
            if (str.contains("KM") || str.contains("Km") || str.contains("kM")
                    || str.contains("km")) {
                result = (long)(Float.valueOf(str.replace("KM", "").replace("Km", "")
                        .replace("kM", "").replace("km", "")) * 1000);
            } else if (str.contains("M") || str.contains("m")) {
                // Reached only when no form of "km" is present; strips "M" and "m", so "500M"
                // gives 500.
                result = Integer.valueOf(str.replace("M", "").replace("m", ""));
            } else {
                result = Integer.valueOf(str);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 过滤DataList，返回Map <p>
     * 关于过滤的规则： <li>1、dataList中存在Markerid=0的数据时，Map.put(-1, 未加入标签的提示文字); <li>
     * 2、对于其后的名称的Mark，将连续相同的Mark进行过滤 <li>3、每组Mark的第一项放入其名字，
     * 其后相同Mark的项放入markhide，以隐藏名字。
     */
    public Map<Integer, String> filterDataList(List<PersonGroupData> dataList) {
        // Returns null, not an empty map, for null or empty input. For markers [0, 3, 3, 5, 3],
        // key -1 gets the no-mark label, keys 1, 3 and 4 get marker names and key 2 gets
        // "markhide". Items with marker 0 get no positional key and do not reset tempMarkId, so
        // for markers [3, 0, 3] the item at position 2 still gets "markhide".
        Map<Integer, String> mMap = null;
        if (dataList != null && !dataList.isEmpty()) {
            mMap = new HashMap<Integer, String>();
            long tempMarkId = -1;
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                PersonGroupData dataTemp = dataList.get(i);
                long dataMarkId = dataTemp.getMarkerid();
                if (dataMarkId == 0) {
                    if (!mMap.containsKey(-1)) {
                        mMap.put(-1, mContext.getString(R.string.manager_group_nojoin_mark));
                    }
                } else {
                    if (dataMarkId == tempMarkId) {
                        mMap.put(i, "markhide");
                    } else {
                        tempMarkId = dataMarkId;
                        mMap.put(i, dataTemp.getMarkername());
                    }
                }
            }
        }
        return mMap;
    }

}
