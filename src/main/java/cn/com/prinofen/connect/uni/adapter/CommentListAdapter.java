/*
 * Shows comments in a list. Each row holds the author, the comment summary, the parent comment's
 * summary on one line, a formatted date and an avatar loaded through AsyncImageView. Avatars are
 * shown at once only while the list is idle. During scrolling getView just attaches the resource,
 * and the scroll and resource-change callbacks call displayConnectResource on the visible rows
 * once the list is idle again. ComparaObject orders comments by id for the de-duplicating insert
 * of ConnectDistinctAdapter.
 */
package cn.com.prinofen.connect.uni.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.connect.uni.model.Comment;
import cn.com.prinofen.connect.uni.model.ConnectResource;
import cn.com.prinofen.connect.uni.model.FeedCache;
import cn.com.prinofen.connect.uni.model.FeedComment;
import cn.com.prinofen.connect.uni.model.ResourceHolder;
import cn.com.prinofen.connect.uni.service.ConnectManager;
import cn.com.prinofen.connect.uni.ui.AsyncImageView;
import cn.com.prinofen.connect.uni.ui.OnScrollStateListener;
import cn.com.prinofen.connect.uni.ui.ResourceChangeListener;
import cn.com.prinofen.connect.uni.util.ImageUtils;

public class CommentListAdapter extends ConnectDistinctAdapter implements ResourceChangeListener,
        OnScrollStateListener {

    private LayoutInflater inflater = null;

    /**
     * Starts idle, so rows built before any scroll event show their avatars at once;
     * onScrollStateListener updates it and onViewResume resets it.
     */
    private int lastScrollState = OnScrollListener.SCROLL_STATE_IDLE;

    private Drawable normalPortrait;

    FeedCache mCache;

    public CommentListAdapter(Context mContext, FeedCache cache) {
        super(mContext);
        initAdapter(mContext, cache);
    }

    private void initAdapter(Context mContext, FeedCache cache) {
        inflater = LayoutInflater.from(mContext);
        normalPortrait = mContext.getResources().getDrawable(R.drawable.uni_portrait_default);
        mCache = cache;
    }

    /**
     * 返回 0 代表相等，大于 0 代表新的资源
     */
    public int ComparaObject(Comment newComment, Comment localComment) {
        // Ids are compared as numbers, so a larger id is the newer comment.
        long newId = newComment.getCommentId();
        long localId = localComment.getCommentId();
        // Comparing rather than subtracting avoids narrowing a long difference to int; a new id of
        // 12 against a local id of 10 gives 1.
        return newId < localId ? -1 : (newId == localId ? 0 : 1);
    }

    @Override
    public int ComparaObject(ResourceHolder newfeed, ResourceHolder localfeed) {
        // Every item compared by this adapter must be a Comment, or the cast throws
        // ClassCastException.
        return ComparaObject((Comment) newfeed, (Comment) localfeed);
    }

    public final void checkResource(ConnectResource resource) {
        // Moves a resource in state 0 to state 2 when the resource manager has it cached, and to
        // state 1 otherwise. No load is started here, and resources in other states are left
        // unchanged.
        if (resource != null && resource.getState() == 0) {
            if (ConnectManager.getInstance().getResourceManager().isCached(resource)) {
                resource.setState((byte) 2);
            } else {
                resource.setState((byte) 1);
            }
        }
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
        // Row ids are the comment ids, so a comment keeps its id when newer comments are inserted
        // ahead of it.
        return ((Comment) dataSet.get(position)).getCommentId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConnectResource resource = null;
        final CommentViewHolder holder;
        final View view;
        // A row is inflated only when there is no recycled view or the recycled view has no tag;
        // the holder is stored as the tag so recycled rows skip findViewById.
        if ((null == convertView) || (convertView.getTag() == null)) {
            view = inflater.inflate(R.layout.uni_feed_comment_item, null);
            holder = new CommentViewHolder();
            holder.avatar = ((AsyncImageView) view
                    .findViewById(R.id.uni_comment_list_portrait));
            holder.username = ((TextView) view.findViewById(R.id.uni_comment_list_username));
            holder.content = ((TextView) view
                    .findViewById(R.id.uni_comment_list_feed_content));
            holder.time = ((TextView) view.findViewById(R.id.uni_comment_list_feed_time));
            holder.transmitLayout = ((LinearLayout) view
                    .findViewById(R.id.uni_comment_list_transmit_layout));
            holder.transmitContent = ((TextView) view
                    .findViewById(R.id.uni_comment_list_transmit_content));
            // The parent comment's text is limited to one line and cut with an ellipsis at the
            // end.
            holder.transmitContent.setSingleLine(true);
            holder.transmitContent.setEllipsize(TruncateAt.END);

            holder.avatar.setDefaultImageDrawable(normalPortrait);
            // Each new avatar gets the default portrait and its own CommentImageHandler bound to
            // this adapter.
            holder.avatar.setImageHandler(new CommentImageHandler(this));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CommentViewHolder) view.getTag();
        }

        Comment comment = (Comment) dataSet.get(position);
        holder.username.setText(comment.getAuthorUrl());
        holder.content.setText(comment.buildSummary());
        FeedComment feedComment = comment.getParent();
        holder.transmitContent.setText(feedComment.buildSummary());
        holder.time.setText(ImageUtils.formatDate(comment.getDate()));
        // 加载头像
        resource = comment.getAvatar();

        if (resource != null) {
            // While the list is idle the avatar is shown at once. During a scroll or fling it only
            // receives the resource, and the idle passes in the callbacks below call
            // displayConnectResource for it later.
            if (lastScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                holder.avatar.displayConnectResource(resource);
            } else {
                holder.avatar.setConnectResource(resource);
            }
        }
        return view;
    }

    @Override
    public void onResourceStatueChange(AbsListView view, int firstVisiblePosition,
            int visibleItemCount) {
        if (lastScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // getChildAt counts from the first visible child, so indices visibleItemCount - 1 down
            // to 0 cover the visible rows; children whose tag is not a CommentViewHolder are
            // skipped.
            for (int i = visibleItemCount - 1; i >= 0; i--) {
                if (view.getChildAt(i) != null && view.getChildAt(i).getTag() != null
                        && view.getChildAt(i).getTag() instanceof CommentViewHolder) {
                    ((CommentViewHolder) view.getChildAt(i).getTag()).avatar
                            .displayConnectResource();
                }
            }
        }

    }

    @Override
    public void onScrollStateListener(int scrollState, AbsListView view, int firstVisiblePosition,
            int visibleItemCount) {
        // The new state is stored first so getView and onResourceStatueChange see it; on reaching
        // idle, the visible avatars that were held back during scrolling are displayed.
        this.lastScrollState = scrollState;
        if (lastScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            for (int i = visibleItemCount - 1; i >= 0; i--) {
                if (view.getChildAt(i) != null && view.getChildAt(i).getTag() != null
                        && view.getChildAt(i).getTag() instanceof CommentViewHolder) {
                    ((CommentViewHolder) view.getChildAt(i).getTag()).avatar
                            .displayConnectResource();
                }

            }
        }
    }

    public void onViewResume() {
        // Resets to idle so rows built after resuming show their avatars at once, even if the last
        // scroll state seen was not idle.
        lastScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    }
}
