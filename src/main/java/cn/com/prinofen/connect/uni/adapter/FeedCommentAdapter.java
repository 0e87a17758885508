/*
 * Shows comments in a list with the author, the summary, a formatted date and an avatar held by an
 * AsyncImageView. getView only attaches the avatar resource. Avatars are displayed for all visible
 * rows when onScrollStateListener reports the list idle, or when onResourceStatueChange runs while
 * the list is idle. ComparaObject orders comments by id for the de-duplicating insert inherited
 * from ConnectDistinctAdapter.
 */
package cn.com.prinofen.connect.uni.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.connect.uni.model.Comment;
import cn.com.prinofen.connect.uni.model.ConnectResource;
import cn.com.prinofen.connect.uni.model.FeedCache;
import cn.com.prinofen.connect.uni.model.ResourceHolder;
import cn.com.prinofen.connect.uni.ui.AsyncImageView;
import cn.com.prinofen.connect.uni.ui.OnScrollStateListener;
import cn.com.prinofen.connect.uni.ui.ResourceChangeListener;
import cn.com.prinofen.connect.uni.util.ImageUtils;

public class FeedCommentAdapter extends ConnectDistinctAdapter implements ResourceChangeListener,
        OnScrollStateListener {

    private LayoutInflater inflater = null;

    /**
     * Defaults to 0, the value of OnScrollListener.SCROLL_STATE_IDLE, so the adapter counts as
     * idle until the first scroll event.
     */
    private int lastScrollState;

    private Drawable normalPortrait;

    FeedCache mCache;

    public FeedCommentAdapter(Context mContext, FeedCache cache) {
        super(mContext);
        inflater = LayoutInflater.from(mContext);
        normalPortrait = mContext.getResources().getDrawable(R.drawable.uni_portrait_default);
        mCache = cache;
    }

    /**
     * 返回 0 代表相等，大于 0 代表新的资源
     */
    public int ComparaObject(Comment newFeed, Comment localFeed) {
        // Numeric comparison of the ids: 9 against 10 gives a negative result.
        long newId = newFeed.getCommentId();
        long localId = localFeed.getCommentId();
        return newId < localId ? -1 : (newId == localId ? 0 : 1);
    }

    @Override
    public int ComparaObject(ResourceHolder newFeed, ResourceHolder localFeed) {
        // Items must be Comment instances, or the casts throw ClassCastException.
        return ComparaObject((Comment) newFeed, (Comment) localFeed);
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public Comment getItem(int position) {
        return (Comment) dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are comment ids, so a row keeps its id when newer comments are inserted ahead of
        // it.
        return ((Comment) dataSet.get(position)).getCommentId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConnectResource resource = null;
        final FeedViewHolder holder;
        final View view;
        // A row is inflated only when there is no recycled view or the recycled view has no tag;
        // the new holder is stored as the tag for reuse.
        if ((null == convertView) || (convertView.getTag() == null)) {
            view = inflater.inflate(R.layout.uni_comment_list_item, null);
            holder = new FeedViewHolder();
            holder.avatar = ((AsyncImageView) view
                    .findViewById(R.id.uni_comment_list_people_image));
            holder.name = ((TextView) view.findViewById(R.id.uni_comment_list_people_name));
            holder.content = ((TextView) view.findViewById(R.id.uni_comment_list_context));
            holder.date = ((TextView) view.findViewById(R.id.uni_comment_list_date));

            holder.avatar.setDefaultImageDrawable(normalPortrait);
            // Each new row's avatar gets the default portrait and a FeedImageHandler bound to this
            // adapter.
            holder.avatar.setImageHandler(new FeedImageHandler(this));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (FeedViewHolder) view.getTag();
        }

        Comment feed = (Comment) dataSet.get(position);

        holder.name.setText(feed.getAuthorUrl());
        holder.content.setText(feed.buildSummary());
        holder.date.setText(ImageUtils.formatDate(feed.getDate()));
        // 加载头像
        resource = feed.getAvatar();
        // The resource is only attached, whatever the scroll state; the idle passes in the
        // callbacks below call displayConnectResource for it.
        holder.avatar.setConnectResource(resource);

        return view;
    }

    @Override
    public void onResourceStatueChange(AbsListView view, int firstVisiblePosition,
            int visibleItemCount) {
        if (lastScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // getChildAt counts from the first visible child, so indices visibleItemCount - 1 down
            // to 0 cover the visible rows; views whose tag is not a FeedViewHolder are skipped.
            for (int i = visibleItemCount - 1; i >= 0; i--) {
                if (view.getChildAt(i) != null && view.getChildAt(i).getTag() != null
                        && view.getChildAt(i).getTag() instanceof FeedViewHolder) {
                    ((FeedViewHolder) view.getChildAt(i).getTag()).avatar.displayConnectResource();
                }
            }
        }

    }

    @Override
    public void onScrollStateListener(int scrollState, AbsListView view, int firstVisiblePosition,
            int visibleItemCount) {
        // Stored first so onResourceStatueChange sees the new state; each return to idle displays
        // the avatars of every visible row.
        this.lastScrollState = scrollState;
        if (lastScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            for (int i = visibleItemCount - 1; i >= 0; i--) {
                if (view.getChildAt(i) != null && view.getChildAt(i).getTag() != null
                        && view.getChildAt(i).getTag() instanceof FeedViewHolder) {
                    ((FeedViewHolder) view.getChildAt(i).getTag()).avatar.displayConnectResource();
                }

            }
        }
    }

}
