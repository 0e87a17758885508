/*
 * Feeds topic category entries to a list in one of two layouts chosen once by index. With index 0
 * a row shows a rounded image and the category name; with index 1 it shows only the image. getView
 * inflates the chosen layout and stores a matching holder in the view's tag, or reads the holder
 * back from a recycled view. It then loads the category image through the shared ImageFetcher with
 * a placeholder. Because index is fixed at construction, every view this adapter makes carries the
 * same holder type.
 */
package com.obvalin.beside.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.TopicType;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class BesideTopicMainTitleAdapter extends BaseAdapter
{
    private Activity mActivity;
    private List<TopicType> mTopicTitle;
    /**
     * 0 selects the detailed layout, 1 the retracted one; only the constructor assigns it.
     */
    private int index = 0;
    private ImageFetcher mImageFetcher;

    public BesideTopicMainTitleAdapter(Activity mActivity, List<TopicType> mTopicTitle, int index)
    {
        this.mActivity = mActivity;
        this.index = index;
        this.mTopicTitle = mTopicTitle;
        // Shared fetcher taken from the Activity; every row loads its image through it.
        mImageFetcher = ImageFetcher.getFetcherInstance(mActivity);
    }

    @Override
    public int getCount()
    {
        return mTopicTitle.size() > 0 ? mTopicTitle.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return mTopicTitle.size() > 0 ? mTopicTitle.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        // Uses the category's typeid as the row id, so ids follow the data rather than the
        // position.
        return mTopicTitle.size() > 0 ? mTopicTitle.get(position).typeid : 0;
    }

    @Override
    public View getView(int positon, View convertView, ViewGroup viewGroup)
    {
        ViewHolder viewHolder = null;
        RetractViewHolder retractViewHolder = null;
        // Only a new row inflates a layout; recycled rows reuse the holder saved in their tag.
        if (convertView == null)
        {
            switch (index)
            {
                case 0:
                    viewHolder = new ViewHolder();
                    // Inflated with a null parent, so the inflater applies no layout params from
                    // the XML root.
                    convertView = mActivity.getLayoutInflater().inflate(R.layout.beside_item_beside_topic_title_detail,
                            null);
                    viewHolder.topicDetailImageView = (ImageView) convertView
                            .findViewById(R.id.item_beside_topic_title_img);
                    viewHolder.topicDetailName = (TextView) convertView.findViewById(R.id.item_beside_topic_title_name);

                    convertView.setTag(viewHolder);
                    break;
                case 1:
                    retractViewHolder = new RetractViewHolder();
                    convertView = mActivity.getLayoutInflater().inflate(
                            R.layout.beside_item_beside_topic_title_detail_retract, null);
                    retractViewHolder.topicDetailImageView = (ImageView) convertView
                            .findViewById(R.id.item_beside_topic_title_retract_img);

                    convertView.setTag(retractViewHolder);
                    break;
            }
        }
        else
        {
            // The cast matches because all views this adapter created used the same index.
            switch (index)
            {
                case 0:
                    viewHolder = (ViewHolder) convertView.getTag();
                    break;
                case 1:
                    retractViewHolder = (RetractViewHolder) convertView.getTag();
                    break;
            }
        }
        DisplayImageOptions options = mImageFetcher.getDefaultOptions();
        // Builds on the fetcher's defaults: corners rounded by 5, and beside_no_pic shown for an
        // empty URL, a failed load and while loading. The options are rebuilt for each row.
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cloneFrom(options)
                .displayer(new RoundedBitmapDisplayer(5)).showImageForEmptyUri(R.drawable.beside_no_pic)
                .showImageOnFail(R.drawable.beside_no_pic).showStubImage(R.drawable.beside_no_pic).build();
        switch (index)
        {
            case 0:
                // Loads the row's category image into the holder's view; the name is set directly
                // from typename.
                mImageFetcher.loadImage(mTopicTitle.get(positon).typeimgurl, viewHolder.topicDetailImageView,
                        displayOptions, null);
                viewHolder.topicDetailName.setText(mTopicTitle.get(positon).typename);
                break;
            case 1:
                mImageFetcher.loadImage(mTopicTitle.get(positon).typeimgurl, retractViewHolder.topicDetailImageView,
                        displayOptions, null);
                break;
        }

        return convertView;
    }

    /**
     * Holder for index 0 rows: image plus name.
     */
    static class ViewHolder
    {
        ImageView topicDetailImageView;
        TextView topicDetailName;
    }

    /**
     * Holder for index 1 rows: image only.
     */
    static class RetractViewHolder
    {
        ImageView topicDetailImageView;
    }
}
