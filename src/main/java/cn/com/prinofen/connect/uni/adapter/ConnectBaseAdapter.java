/*
 * A base list adapter that keeps its items in a DataSet and observes the connect resource manager.
 * When the manager reports a ConnectResource, update marks it state 2 and posts a
 * ResourceUpdateRunnable to the handler. Resource observers can be registered and notified
 * separately from the adapter's own data-set observers.
 */
package cn.com.prinofen.connect.uni.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Handler;
import android.widget.BaseAdapter;

import cn.com.prinofen.connect.uni.data.DataSet;
import cn.com.prinofen.connect.uni.model.ConnectResource;
import cn.com.prinofen.connect.uni.service.ConnectManager;

import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

abstract public class ConnectBaseAdapter extends BaseAdapter implements Observer {

    private final DataSetObservable resourceObservable = new DataSetObservable();

    protected DataSet dataSet;
    /**
     * 刷新UI哦 
     */
    protected Handler handler = new Handler();

    public ConnectBaseAdapter(Context mContext) {
        this(mContext, new DataSet());
    }

    public ConnectBaseAdapter(Context mContext, DataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void addData(Collection p) {
        dataSet.addAll(p);
    }

    public void addData(int index, Collection p) {
        dataSet.addAll(index, p);
    }

    public void addObserver() {
        ConnectManager.getInstance().getResourceManager().addObserver(this);
    }

    @Override
    public boolean isEmpty() {
        return dataSet.size() == 0;
    }

    public void notifyResourceChanged() {
        resourceObservable.notifyChanged();
    }

    public void notifyResourceInvalidated() {
        resourceObservable.notifyInvalidated();
    }

    public void registerResourceObserver(DataSetObserver observer) {
        resourceObservable.registerObserver(observer);
    }

    public void removeObserver() {
        ConnectManager.getInstance().getResourceManager().deleteObserver(this);
    }

    public List subData(int startPosition, int num) {
        // The end index is exclusive, so a start of 10 and a num of 5 give items 10 to 14.
        return dataSet.subList(startPosition, startPosition + num);
    }

    public void unregisterResourceObserver(DataSetObserver observer) {
        resourceObservable.unregisterObserver(observer);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Observer callback; notifications carrying anything other than a ConnectResource are
        // ignored.
        if (data instanceof ConnectResource) {
            ((ConnectResource) data).setState((byte) 2);
            handler.post(new ResourceUpdateRunnable(this));
        }
    }

}
