/*
 * Holds one caller request: the request bean, the observers to tell about its result, a cancel
 * flag and the HTTP connection in use. Callers add observers before passing the request to a
 * client, which copies them onto its own response. Package code sets the connection, and
 * startTimeOutCount schedules a task that later disconnects it.
 */
package com.huawei.nd.http;

import com.huawei.nd.util.Log;
import com.huawei.nd.util.ThreadUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * 请求类 保存请求对象、观察者及当前连接
 * 
 */
public class NDRequest
{
    /**
     * 日志标识
     */
    private static final String TAG = NDRequest.class.getName();

    /**
     * 是否应该取消这个请求
     */
    private boolean cancel;

    /**
     * 请求对象 由调用方传入
     */
    private Object mRequestBean;

    /**
     * 请求绑定的观察者
     */
    private List list;

    /**
     * Package-visible so NDRequestTimeoutTask can read it directly; it stays null until
     * setConnection is called.
     */
    HttpURLConnection mConnection;

    public void addObserver(Observer observer)
    {
        // Duplicates are found by contains, which uses equals. A first null observer is added, so
        // only a repeated null reaches the null warning.
        if (!list.contains(observer))
        {
            list.add(observer);
        }
        else 
        {
            if(observer !=null)
            {
                Log.w(TAG,"===dev-debug-the observer "+observer.getClass().getSimpleName()+" has alread be added!");
            }
            else
            {
                Log.w(TAG,"===dev-debug-the observer is null!");
            }
        }
    }

    void disconnect()
    {
        try
        {
            if (mConnection != null)
            {
                mConnection.disconnect();
            }
        }
        catch (Exception e)
        {
            Log.i(TAG, "" + e.getStackTrace());
        }
    }

    public List getObservers()
    {
        // Returns the live list, so changes made through it affect this request.
        return list;
    }

    /**
     * @return Returns the mRequestBean.
     */
    public Object getRequest()
    {
        return mRequestBean;
    }

    /**
     * 是否该取消这个请求
     * 
     * @return Returns the cancel.
     */
    public boolean isCancel()
    {
        return cancel;
    }

    public NDRequest(Object bean)
    {
        list = new ArrayList();
        mRequestBean = bean;
    }

    /**
     * @param cancel
     *            The cancel to set.
     */
    public void setCancel(boolean cancel)
    {
        this.cancel = cancel;
    }

    void setConnection(HttpURLConnection connection)
    {
        mConnection = connection;
    }

    // 开启连接超时线程
    void startTimeOutCount()
    {
        // Each call starts a separate timer task on a ThreadUtils thread.
        ThreadUtils.execute(new NDRequestTimeoutTask(NDRequest.this));
    }
}
