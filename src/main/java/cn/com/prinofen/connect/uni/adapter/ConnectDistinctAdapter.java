/*
 * Adds de-duplicating inserts to ConnectBaseAdapter. It compares new items against the first item
 * of the data set with the subclass's ComparaObject and counts how many items each insert added.
 */
package cn.com.prinofen.connect.uni.adapter;

import android.content.Context;

import cn.com.prinofen.connect.uni.data.DataSet;
import cn.com.prinofen.connect.uni.model.ResourceHolder;

import java.util.List;

abstract public class ConnectDistinctAdapter extends ConnectBaseAdapter {

    /**
     * 记录新去重吧干了xxx件事~ 
     */
    private int updateCount = 0;

    public ConnectDistinctAdapter(Context mContext) {
        super(mContext);
    }

    public ConnectDistinctAdapter(Context mContext, DataSet dataSet) {
        super(mContext, dataSet);
    }

    abstract public int ComparaObject(ResourceHolder newfeed, ResourceHolder localfeed);

    /**
     * 添加去重
     */
    public void addDataWithDistinct(int index, List newList) {
        updateCount = 0;
        // An empty data set takes the whole list at index and counts all of it. Otherwise the
        // index argument plays no part: walking from the last item, only items newer than the head
        // are inserted. With a head id of 10 and new ids 12, 11, 10, two items are inserted.
        if (dataSet.size() == 0) {
            dataSet.addAll(index, newList);
            updateCount = dataSet.size();
        } else {
            ResourceHolder localfeed = (ResourceHolder) dataSet.get(0);
            for (int i = newList.size() - 1; i >= 0; i--) {
                if (ComparaObject((ResourceHolder) newList.get(i), localfeed) > 0) {
                    dataSet.insertItem((ResourceHolder) newList.get(i));
                    updateCount++;
                }
            }
        }
    }

    public void clearData() {
        dataSet.clear();
    }

    /**
     * 获取最后一次更新的数据条数 
     */
    public int getUpdateCount() {
        return updateCount;
    }

    /**
     * 返回true的时候，说明有信息丢失 
     */
    public boolean isRepeatFeed(List newList) {
        // A null or empty data set returns true; otherwise a single new item older than the head,
        // such as id 9 against 10, returns true.
        if (dataSet == null || dataSet.size() == 0) {
            return true;
        } else {
            ResourceHolder localfeed = (ResourceHolder) dataSet.get(0);
            for (int i = newList.size() - 1; i >= 0; i--) {
                if (ComparaObject((ResourceHolder) newList.get(i), localfeed) < 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
