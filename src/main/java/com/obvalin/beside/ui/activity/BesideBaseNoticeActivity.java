/*
 * Base for notice list screens: it builds the list from a subclass adapter, lets the subclass load
 * notices from the database, and when leaving marks or deletes the listed notices in the
 * background before closing. onCreate wires the adapter's detail clicks to onEnterDetailClick,
 * then calls initExtraView and getDBNoticeData in that order. Back, by key or title button, goes
 * through changeOrDeleteCurrentListRead, which finishes at once for an empty list or after the
 * background task otherwise.
 */
package com.obvalin.beside.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.NoticeManager;
import com.obvalin.beside.model.NoticeData;
import com.obvalin.beside.ui.adapter.BesideNoticeBaseAdapter;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.log.LogSystem;

import java.util.ArrayList;

/**
 * 通知列表Activity基类
 *
 */
public abstract class BesideBaseNoticeActivity extends BaseActivity
{
    private static final String TAG = BesideBaseNoticeActivity.class.getSimpleName();

    protected NoticeManager mNoticeManager;
    protected CustomListView mCustomListView;
    protected ArrayList<NoticeData> mNoticeList;
    protected BesideNoticeBaseAdapter mBesideNoticeBaseAdapter;
    protected TextView mTipsNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_activity_beside_notification);

        // Replaces the application context set by BaseActivity with this activity, which showToast
        // then uses.
        mContext = this;
        // mEngine comes from BaseActivity.onCreate, so super.onCreate must run first.
        mNoticeManager = mEngine.getManager(NoticeManager.class);
        mTipsNoData = (TextView) findViewById(R.id.beside_notification_no_data_id);

        mCustomListView = (CustomListView) findViewById(R.id.beside_notification_listview_id);

        // Starts empty for the subclass to fill; its first element gives the timestamp used on
        // exit.
        mNoticeList = new ArrayList<NoticeData>();
        mBesideNoticeBaseAdapter = getNoticeAdapter();
        mBesideNoticeBaseAdapter.setEnterDetailClick(new EnterDetailClick());
        mCustomListView.setAdapter(mBesideNoticeBaseAdapter);
        initExtraView();
        getDBNoticeData();
    }

    /**
     * 获取列表使用的adapter
     *
     * @return
     */
    protected abstract BesideNoticeBaseAdapter getNoticeAdapter();

    /**
     * 额外View的初始化
     */
    protected abstract void initExtraView();

    /**
     * 数据库获取数据的方法
     */
    protected abstract void getDBNoticeData();

    /**
     * 将当前列表消息标记为已读或删除的异步任务，完成后关闭页面
     */
    class ChangeOrDeleteCurrentListNoticeTask extends AsyncTask<Long, Void, Void>
    {
        @Override
        protected Void doInBackground(Long... params)
        {
            // Only the first timestamp is used; the returned row count is just logged.
            int operatorRow = changeOrDeleteCurrentListNoticeResult(params[0]);
            LogSystem.d(TAG, TAG + "=ChangeOrDeleteCurrentListNoticeTask=operatorRow=" + operatorRow);
            return null;
        }

        @Override
        protected void onPostExecute(Void temp)
        {
            // The activity closes only after the background change is done.
            finish();
        }
    }
    /**
     * 异步执行的具体操作
     *
     * @param postTime 最新一条消息对应的时间戳
     * @return
     */
    protected abstract int changeOrDeleteCurrentListNoticeResult(long postTime);

    protected void showToast(int id)
    {
        ToastUtils.showShortToast(mContext, id);
    }

    @Override
    protected void onTitleBackPressed()
    {
        // The report goes out for the title button only; super then sends back key events that end
        // in onBackPressed.
        BesideInitUtil.reportWrapper(161900000L);
        super.onTitleBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        // Does not call super, so the activity closes only through the finish calls below.
        changeOrDeleteCurrentListRead();
    }

    /**
     * 将列表对应的消息设置为已经读取
     */
    protected void changeOrDeleteCurrentListRead()
    {
        // A null or empty list has nothing to change, so the screen closes at once.
        if (mNoticeList != null && !mNoticeList.isEmpty())
        {
            ChangeOrDeleteCurrentListNoticeTask task = new ChangeOrDeleteCurrentListNoticeTask();
            // The list must be ordered so that its first notice is the newest.
            task.execute(mNoticeList.get(0).mposttime);
        } else
        {
            finish();
        }

    }

    public class EnterDetailClick implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // Forwards the clicked view to the subclass hook.
            onEnterDetailClick(view);

        }
    }

    /**
     * 点击item中查看详情的响应
     *
     * @param view
     */
    protected abstract void onEnterDetailClick(View view);

}
