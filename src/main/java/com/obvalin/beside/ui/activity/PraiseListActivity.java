/*
 * Shows the users who praised a broadcast as a grid of avatars and names, and opens a user's
 * personal page when a cell is tapped. onCreate reads the Feed and source type from the Intent and
 * takes the first broadcast of the feed; that broadcast's praise count goes into the title, and
 * the broadcast plus source type are sent to the server to fetch the list. The HTTP success
 * callback parses the JSON reply, appends the users to mPraiseList and refreshes the grid. The
 * adapter and the click handler both read that same list by position.
 */
package com.obvalin.beside.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.PraiseListResponse;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.model.PraisesData;
import com.obvalin.beside.ui.activity.personal.PersonalPageActivity;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 点赞人列表页面
 */
public class PraiseListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private static final String TAG = PraiseListActivity.class.getSimpleName();
    private GridView mGridVeiw;
    private PraiseGridViewAdapter mAdapter;
    private BroadCastNews mBroadcast;
    /**
     * Taken from the broadcast in the Intent, so the title shows that count rather than the number
     * of users loaded.
     */
    private int mPraisecount = 0;
    private ArrayList<PraisesData> mPraiseList = new ArrayList<PraisesData>();
    public static final String EXTRA_BROADCAST = "extra_broadcast";
    public static final String EXTRA_FROM = "extra_from";
    /**
     * Source type from EXTRA_FROM, default 0, passed unchanged to the list request.
     */
    private int mFrom = 0;
    private Feed mFeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_praise_list_activity);

        mContext = this;

        Intent intent = getIntent();
        if(intent != null){
            mFrom = intent.getIntExtra(EXTRA_FROM,0);
            mFeed = (Feed) intent.getSerializableExtra(EXTRA_BROADCAST);
            // Requires a Feed extra whose mBroadcast list has at least one entry; only the first
            // is used.
            mBroadcast = mFeed.mBroadcast.get(0);
            mPraisecount = mBroadcast.praisecount;
        }

        initView();

    }

    private void initView() {

        setTitle(String.format(getResources().getString(R.string.beside_zan_list_title), mPraisecount));
        requestWindowNoRightTitle();
        getPraiseList();
        mAdapter = new PraiseGridViewAdapter();
        mGridVeiw = (GridView) findViewById(R.id.praise_gridview);
        mGridVeiw.setAdapter(mAdapter);
        mGridVeiw.setOnItemClickListener(this);
    }

    private void getPraiseList() {
        AsyncHttpResponseHandler res = new AsyncHttpResponseHandler(){
            @Override
            public void	onSuccess(int statusCode, String content){
                super.onSuccess(statusCode, content);

                LogSystem.d(TAG, "onSuccess = content = " + content);

                BesideJsonHandler<PraiseListResponse> handler = new BesideJsonHandler<PraiseListResponse>(mContext,PraiseListResponse.class);
                // An empty body is ignored and the grid stays as it is.
                if (!TextUtils.isEmpty(content)) {
                    final PraiseListResponse response = handler.parseToBean(content);

                    // Only a reply with status 200 and non-null data changes the list; the new
                    // users are appended after any already held.
                    if (response != null && response.status == 200) {
                        if(response.data != null){
                            mPraiseList.addAll(Arrays.asList(response.data));
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }
            @Override
            public void	onFailure(Throwable error, String content){
                super.onFailure(error, content);
                // A failed request is only logged; the grid is left unchanged.
                LogSystem.d(TAG, "onFailure = content = " + content);
            }

        };


        new GetData(mContext).getPraiseList(mBroadcast,mFrom,res);

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,
                            long arg3) {
        Intent intent = new Intent(PraiseListActivity.this,PersonalPageActivity.class);
        // Grid positions match mPraiseList indices because the adapter serves that list in order,
        // so the tapped position selects that user's id.
        intent.putExtra("extra_userid",mPraiseList.get(position).userid);
        startActivity(intent);
    }

    /**
     * Holds a cell's image and name views and is stored as the view's tag, so recycled cells skip
     * findViewById.
     */
    static class ViewHolder
    {
        ImageView img;
        TextView name;
    }

    class PraiseGridViewAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, so the grid shows no cells until data arrives.
            if (mPraiseList != null && mPraiseList.size() > 0) {
                return mPraiseList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return mPraiseList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater;
            PraisesData item;
            ViewHolder holder;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            item = (PraisesData) getItem(position);
            // A new cell is inflated only when there is no recycled view to reuse; otherwise its
            // holder comes from the tag.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.beside_item_praise_gridview,null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.praises_head_img);
                holder.name = (TextView) convertView.findViewById(R.id.praises_name_text);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // Rounded display options built around the default contact drawable; the portrait at
            // portraituri is then loaded into the cell's image view through the shared
            // ImageFetcher.
            final DisplayImageOptions options = ImageFetcher
                    .getFetcherInstance(mContext).getRoundedOptions(
                            R.drawable.beside_contact_default);

            ImageFetcher.getFetcherInstance(mContext)
                    .loadImage(item.portraituri, holder.img, options, null);

            holder.name.setText(item.name);

            return convertView;
        }

    }
}
