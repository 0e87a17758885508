/*
 * Shows a paged grid of sign-in expressions fetched over HTTP and, on a tap, opens
 * SendBroadcastActivity with a sign-in card built from the chosen expression. onCreate wires up
 * the managers, the shared list, the adapter and a location request, sets up the grid with its
 * pull listeners, then loads the first page. Pulling down resets mCurrentPageNo to NEW_CONTENT and
 * reloads; pulling up sends the id of the last loaded item as pageNo. initData appends the results
 * to mExpreItemDatas, clearing the list first on a fresh load, and posts grid changes to the main
 * thread through mHandler.
 */
package com.obvalin.beside.ui.activity.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.http.AsyncHttpResponseHandler;
import com.obvalin.beside.http.BesideHttpClient;
import com.obvalin.beside.http.RequestParams;
import com.obvalin.beside.json.handler.BesideExpreHandler;
import com.obvalin.beside.json.response.ExpreResponse;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BroadcastManager;
import com.obvalin.beside.manager.LocationManager;
import com.obvalin.beside.manager.SendBroadcastHelper;
import com.obvalin.beside.model.BesideSigninItemData;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.ExpreDesc;
import com.obvalin.beside.model.ExpreItemData;
import com.obvalin.beside.model.Marker;
import com.obvalin.beside.model.ShareCards;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.view.CustomGridView;
import com.obvalin.beside.utils.HttpUrl;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.log.LogSystem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;

public class BroadcastSignInActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Created together with the activity, so it posts to the main thread. The HTTP callbacks use
     * it for every grid change.
     */
    private Handler mHandler = new Handler();
    private CustomGridView mGridView;
    private ExprAdapter mExprAdapter;
    private List<ExpreItemData> mExpreItemDatas;
    private BesideHttpClient mHttpClient;
    private BroadcastManager mBroadcastManager;
    private final String TAG = "BroadcastSignInActivity";

    private SendBroadcastHelper mSendBroadcastHelper;

    private LocationManager mLocationManager;

    /**
     * Holds the first Marker from the location request; it stays null until that request delivers
     * a non-empty result.
     */
    private Marker marker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.broadcast_sign_in_layout);
        initEvn();
        initView();
        mGridView.simulateDropListView();
        initData();
    }

    private void initEvn() {
        mContext = this;
        mHttpClient = BesideHttpClient.getClient(mContext);
        mBroadcastManager = mEngine.getManager(BroadcastManager.class);
        mSendBroadcastHelper = mBroadcastManager.getSendHelper();
        mLocationManager = mEngine.getManager(LocationManager.class);
        mExpreItemDatas = new ArrayList<ExpreItemData>();
        // The adapter receives the same list instance that initData fills, so appended items
        // appear once notifyDataSetChanged runs.
        mExprAdapter = new ExprAdapter(mContext, mExpreItemDatas);
        mLocationManager
                .getLongLatFromBaidu(new BaseManager.LoadDataListener<Marker>() {
                    @Override
                    public void onFinish(List<Marker> models) {
                        // A null or empty result, like onFailed, leaves marker unchanged.
                        if (models != null && !models.isEmpty()) {
                            marker = models.get(0);
                            LogSystem.d(TAG, marker.longt + "------"
                                    + marker.lat);
                        }
                    }

                    @Override
                    public void onFailed(String reason) {

                    }
                });

    }

    private void initView() {
        mTitleTextView.setText("签到");
        requestWindowNoRightTitle();
        mGridView = (CustomGridView) findViewById(R.id.pull_refresh_grid);
        mGridView.setAdapter(mExprAdapter);
        mGridView.setOnItemClickListener(this);
        mGridView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        LogSystem.i(TAG, "下拉刷新");
                        BesideInitUtil.reportWrapper(160200097L);
                        // A fresh load sends pageNo -1, and the success handler then clears the
                        // list before adding the new page.
                        mCurrentPageNo = NEW_CONTENT;

                        // 加载网络数据
                        initData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        LogSystem.i(TAG, "上拉加载");
                        BesideInitUtil.reportWrapper(160200098L);
                        // With no items there is no last id to page from, so pull-up sends no
                        // request.
                        if (mExpreItemDatas != null
                                && mExpreItemDatas.size() != 0) {
                            // The last item's id becomes pageNo. For example, if the last shown
                            // item has id 57, the next request sends pageNo "57".
                            mCurrentPageNo = mExpreItemDatas.get(mExpreItemDatas
                                    .size() - 1).id;
                            // 加载网络数据
                            initData();
                        }

                    }
                });

    }

    /**
     * NEW_CONTENT (-1) requests the newest page; any other value is the id of the last item
     * already shown.
     */
    private int mCurrentPageNo = -1;

    /**
     * Sent with every request as the number of items to return per page.
     */
    private final int mPageSize = 21;

    private static final int NEW_CONTENT = -1;

    private void initData() {
        RequestParams params = new RequestParams();

        // RequestParams receives both values as strings.
        params.put("pageNo",
                String.valueOf(mCurrentPageNo));
        params.put("pageSize",
                String.valueOf(mPageSize));

        mHttpClient.executeRequest(HttpUrl.BESIDE_SIGN_IN_EXPRE, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            String content) {
                        super.onSuccess(statusCode, headers, content);
                        if (!TextUtils.isEmpty(content)) {
                            ExpreResponse response = new BesideExpreHandler(
                                    mContext).parseToBean(content);
                            // The list changes only when the body parses to a response with a
                            // non-empty data array.
                            if (response != null && response.data != null
                                    && response.data.length > 0) {

                                // A fresh load replaces the list and a pull-up load appends to it.
                                // After a pull-down returns 21 items, a pull-up that returns 21
                                // more leaves 42.
                                if (mCurrentPageNo == NEW_CONTENT) {
                                    mExpreItemDatas.clear();
                                }
                                mExpreItemDatas.addAll(Arrays
                                        .asList(response.data));
                                mExprAdapter.setDatas(mExpreItemDatas);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Mode.BOTH turns pull-up back on once a page has arrived.
                                        mGridView.setMode(PullToRefreshBase.Mode.BOTH);
                                        mExprAdapter.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // An empty page leaves the list as it is and allows only
                                        // pull-down, so the user cannot keep requesting past the
                                        // end.
                                        mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    }
                                });
                            }
                        } else {
                            // An empty body changes neither the list nor the pull mode.
                            LogSystem.d(TAG, "content is empty ");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        LogSystem.d(TAG,
                                "statusCode error --------------->statusCode = "
                                        + statusCode);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Ends the pull indicator on the main thread. This is the only place where
                        // refreshing is marked complete.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mGridView.onRefreshComplete();
                            }
                        });
                    }

                });
    }

    /**
     * Fills the grid with 21 local items, each with 5 descriptions, replacing whatever is loaded.
     * No request is made.
     */
    public void initTestData() {
        List<ExpreItemData> datas = new ArrayList<ExpreItemData>();
        for (int i = 0; i < 21; i++) {
            ExpreItemData data = new ExpreItemData();
            data.id = i;
            data.imgUrl = "http://c.hiphotos.baidu.com/image/w%3D230/sign=189ea7fb60d0f703e6b292df38fb5148/023b5bb5c9ea15cea45e11e5b4003af33b87b2ae.jpg";
            ExpreDesc[] descs = new ExpreDesc[5];
            for (int j = 0; j < descs.length; j++) {
                ExpreDesc desc = new ExpreDesc();
                desc.id = j;
                desc.desc = "描述_" + j;
                descs[j] = desc;
            }
            data.descs = descs;
            data.name = "名称_" + i;
            datas.add(data);
        }
        mExpreItemDatas.clear();
        mExpreItemDatas.addAll(datas);
        mExprAdapter.setDatas(mExpreItemDatas);
        mExprAdapter.notifyDataSetChanged();

    }

    private class ExprAdapter extends BaseAdapter {

        private List<ExpreItemData> datas;
        private LayoutInflater inflater;
        private ImageFetcher fetcher;

        public ExprAdapter(Context context, List<ExpreItemData> datas) {
            this.datas = datas;
            inflater = LayoutInflater.from(context);
            fetcher = ImageFetcher.getFetcherInstance(context);
        }

        /**
         * Every caller here passes mExpreItemDatas itself, so this only reassigns the same
         * reference.
         */
        public void setDatas(List<ExpreItemData> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id; the item's own id is not used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder = null;
            // A new row inflates the layout and stores its views in a Holder tag. A recycled row
            // reuses that Holder, so findViewById runs once per row view.
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(
                        R.layout.beside_sign_in_expre_item_layout, null);
                holder.expreItem = (TextView) convertView
                        .findViewById(R.id.expre_item);
                holder.src = (ImageView) convertView
                        .findViewById(R.id.src_item);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.expreItem.setText(datas.get(position).name);
            // Each bind requests the image for the row's current item and passes a drawable that
            // ImageFetcher is given as the placeholder.
            fetcher.loadImage(datas.get(position).imgUrl,
                    holder.src,R.drawable.beside_help_item_image_background);
            LogSystem.d(TAG,datas.get(position).imgUrl);
            return convertView;
        }

        class Holder {
            TextView expreItem;
            ImageView src;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        BesideInitUtil.reportWrapper(160200099L);
        BroadCastNews content = new BroadCastNews();
        ShareCards cards = new ShareCards();
        BesideSigninItemData signindata = new BesideSigninItemData();
        // position indexes mExpreItemDatas directly, because the adapter shows that same list.
        ExpreItemData expreItemData = mExpreItemDatas.get(position);
        // This picks a random description from the item. An item without descriptions is ignored.
        if (expreItemData.descs == null || expreItemData.descs.length == 0) {
            return;
        }
        // nextInt(length) gives an index from 0 to length-1. With 5 descriptions it yields 0 to 4,
        // and the same index supplies both the text and the description id below.
        int num = new Random().nextInt(expreItemData.descs.length);
        LogSystem
                .d(TAG, "expreItemData = " + expreItemData + "," + "描述 = "
                        + expreItemData.descs[num]);
        signindata.expressiondesc = expreItemData.descs[num].desc;
        signindata.expressionuri = expreItemData.imgUrl;
        signindata.expressionName = expreItemData.name;
        cards.expreId = expreItemData.id;
        cards.expreDescId = expreItemData.descs[num].id;
        cards.type = 23;
        cards.signin = signindata;
        // The sign-in card is inserted at the front of content.cards.
        content.cards.add(0, cards);
        content.broadcasttype = 3;

        // 报统计 点击表情打开发广播界面
        BesideInitUtil.reportWrapper(162300037L);

        // The send screen receives the finished broadcast content and the chosen item, along with
        // the id of the picked description as a separate extra.
        Intent intent = new Intent(mContext, SendBroadcastActivity.class);
        intent.putExtra("issharesignin", true);
        intent.putExtra("sharedcontent",
                content);
        intent.putExtra("shareexpreinmdata",
                expreItemData);
        intent.putExtra("shareexpreinmdatadescs",
                expreItemData.descs[num].id);
        mContext.startActivity(intent);
        // Closes this screen once the send screen has started, so going back from there does not
        // return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports a statistics event after the base class has handled the back press.
        BesideInitUtil.reportWrapper(160200096L);
    }

}
