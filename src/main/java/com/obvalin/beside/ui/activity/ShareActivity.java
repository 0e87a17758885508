/*
 * Shows the groups fetched from the server as a checkable list and returns the ones the user
 * picked to the calling screen. onCreate reads preselected group ids from the "selected_group"
 * extra, and initView builds the list and starts the request. The response handler fills
 * mGroupCache, marks groups whose groupid matches a preselected id and refreshes the adapter. On
 * an empty, failed or non-200 response it hides the list and shows the no-data view instead. Row
 * taps flip the flag on the shared mGroupCache entry, and the complete button copies the flagged
 * groups into mSelectGroup and returns them under "result_code_share_group" with RESULT_OK.
 */
package com.obvalin.beside.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.SimpleGroupsResponse;
import com.obvalin.beside.model.SimpleGroups;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.network.GetData;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = PrivacyActivity.class.getSimpleName();
    private TextView mCompleteButton;
    private ListView mGroupList;

    private GroupAdapter mGroupAdapter;
    private Context mContext;
    private ImageFetcher mImageFetcher;

    private TextView _tvNoData;

    // -------分组部分-----
    private List<SimpleGroups> mGroupCache = new ArrayList<SimpleGroups>();

    /**
     * Filled only by collationData when the complete button is pressed; this list is the extra the
     * caller receives.
     */
    private ArrayList<SimpleGroups> mSelectGroup = new ArrayList<SimpleGroups>();
    //传进该调用界面已经选中的部分
    private long[] mSelectedFromOthers;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.beside_activity_share);
        _tvNoData = (TextView) findViewById(R.id.beside_group_no_data_id);
        // getLongArrayExtra returns null when the caller sent no "selected_group" extra; the
        // response handler checks for null and empty before matching ids, so in that case nothing
        // starts selected.
        mSelectedFromOthers = getIntent().getLongArrayExtra("selected_group");
        mImageFetcher = ImageFetcher.getFetcherInstance(mContext);
        initView();
    }

    private void initView() {
        setTitle(getResources().getString(R.string.beside_share_title));
        View view = getLayoutInflater().inflate(
                R.layout.beside_button_complete, null);
        setTitleRightView(view);

        // The request starts before mGroupList and mGroupAdapter are assigned below; its handler
        // uses both, and the loopj callback is delivered later through the main thread's message
        // queue, after initView has returned.
        getGroupList();

        mCompleteButton = (TextView) view
                .findViewById(R.id.button_complete_id);
        mCompleteButton.setOnClickListener(this);

        mGroupList = (ListView) findViewById(R.id.share_listview);
        mGroupAdapter = new GroupAdapter();
        mGroupList.setAdapter(mGroupAdapter);
        mGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The new state is the inverse of the cached flag, so each tap toggles the row;
                // position indexes mGroupCache directly because the adapter's rows map one-to-one
                // to cache entries.
                boolean isSelect = !mGroupCache.get(position).isSelect();
                mGroupAdapter.select(position, isSelect);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_complete_id:
                // collationData must run before the extra is put, because it is what fills
                // mSelectGroup from the flags in mGroupCache.
                collationData();
                Intent data = new Intent();
                data.putExtra("result_code_share_group", mSelectGroup);
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }

    private void collationData() {
        // Walks mGroupCache in list order, so the result keeps the server's order; a group is
        // added if its flag was set either by a tap or by the id matching in the response handler.
        for (SimpleGroups item : mGroupCache) {
            if (item.isSelect()) {
                mSelectGroup.add(item);
            }
        }
    }


    /**
     * 获取分组信息列表
     */
    private void getGroupList() {
        // The call returns at once; the group list arrives later in
        // GroupingAsyncHttpResponseHandler, not as a return value.
        GroupingAsyncHttpResponseHandler groupingHandler = new GroupingAsyncHttpResponseHandler();
        GetData groupingData = new GetData(mContext);
        groupingData.getSimpleGroupsList(groupingHandler);
    }


    /**
     * Holds a row's child views in the convertView tag, so a reused row skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        ImageView selectedImg;

        ImageView groupHeadImg;

        TextView groupName;

        TextView groupContent;
    }


    private class GroupingAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onFinish() {
            super.onFinish();
        }

        /**
         * 根据msg.status返回值，判断是否请求成功
         */
        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);

            BesideJsonHandler<SimpleGroupsResponse> groupingHandler = new BesideJsonHandler<SimpleGroupsResponse>(
                    mContext, SimpleGroupsResponse.class);
            // Empty content, a null or non-200 parsed response, and empty data all end in the same
            // state: list hidden, no-data text shown, same as onFailure.
            if (!TextUtils.isEmpty(content)) {
                SimpleGroupsResponse response = groupingHandler.parseToBean(content);
                if (response != null && response.status == 200) {
                    if (response.data != null && response.data.length > 0) {

                        // Appends to the cache, which starts empty; getGroupList runs once per
                        // onCreate, so the cache holds just this response's groups.
                        mGroupCache.addAll(Arrays.asList(response.data));

                        // Marks every cached group whose groupid equals any preselected id, e.g.
                        // ids {3, 7} against groups 3, 5, 7 select 3 and 7 and leave 5; ids
                        // matching no group are ignored.
                        if (mSelectedFromOthers != null && mSelectedFromOthers.length > 0) {
                            for (SimpleGroups group : mGroupCache) {
                                for (int j = 0; j < mSelectedFromOthers.length; j++) {
                                    if (group.groupid == mSelectedFromOthers[j]) {
                                        group.isSelect = true;
                                    }
                                }
                            }
                        }
                        //分组拉取成功
                        mGroupAdapter.notifyDataSetChanged();
                    } else {
                        mGroupList.setVisibility(View.GONE);
                        _tvNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    mGroupList.setVisibility(View.GONE);
                    _tvNoData.setVisibility(View.VISIBLE);
                }
            } else {
                mGroupList.setVisibility(View.GONE);
                _tvNoData.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {

            super.onFailure(error, content);
            mGroupList.setVisibility(View.GONE);
            _tvNoData.setVisibility(View.VISIBLE);
        }
    }

    class GroupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mGroupCache != null ? mGroupCache.size() : 0;
        }

        /**
         * 根据下标修改选择值，并且刷新UI
         *
         * @param position
         * @param state
         */
        public void select(int position, boolean state) {
            // Writes the flag into the shared mGroupCache entry so collationData sees it later;
            // notifyDataSetChanged redraws rows so the check image follows.
            mGroupCache.get(position).setSelect(state);
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            // Returns null instead of throwing for an empty cache or a position past the end.
            return mGroupCache != null && !mGroupCache.isEmpty()
                    && position < mGroupCache.size() ? mGroupCache
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder = null;

            if (convertView == null) {
                // A new row is inflated only when there is no recycled view; otherwise the holder
                // stored in the tag is reused.
                convertView = inflater.inflate(R.layout.beside_listview_item_share, null);
                holder = new ViewHolder();
                holder.selectedImg = (ImageView) convertView
                        .findViewById(R.id.item_share_select_imageview);
                holder.groupHeadImg = (ImageView) convertView
                        .findViewById(R.id.item_share_group_head_imageview);
                holder.groupName = (TextView) convertView
                        .findViewById(R.id.item_share_group_name_textview);
                holder.groupContent = (TextView) convertView
                        .findViewById(R.id.item_share_group_content_textview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SimpleGroups item = (SimpleGroups) getItem(position);

            // Both branches set the image because a recycled row still shows the previous row's
            // state.
            if (item.isSelect()) {
                holder.selectedImg.setImageResource(R.drawable.beside_visible_range_selected);

            } else {
                holder.selectedImg
                        .setImageResource(R.drawable.beside_publish_dynamic_sync_nonselected);
            }

            // Loads the group portrait with rounded options, showing the default contact drawable
            // as placeholder.
            DisplayImageOptions options = mImageFetcher.getRoundedOptions(R.drawable.beside_contact_default);
            mImageFetcher.loadImage(item.portraiturl, holder.groupHeadImg, options, null);
            holder.groupName.setText(item.groupname);

            return convertView;
        }
    }
}
