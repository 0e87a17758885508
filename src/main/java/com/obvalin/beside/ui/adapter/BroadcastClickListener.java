package com.obvalin.beside.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.com.prinofen.R;

import com.obvalin.beside.manager.BroadcastManager;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Comment;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.ui.activity.broadcast.BroadcastDetailActivity;
import com.obvalin.beside.ui.view.CustomListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Shared handling of a broadcast list: a tap on a row opens the broadcast, the comment box answers
 * a broadcast or a comment, and the list's data follows what was sent, deleted or changed
 * elsewhere (the list is the screen's own, the adapter is told after each change).
 */
public class BroadcastClickListener implements View.OnClickListener, BroadListCommentAdapter.ResponseHost {

    /** Told when a friend's or group's broadcast was deleted. */
    public interface FriendOrGroupBcDeleteListener {
        void FriendOrGroupBcDeleted(long broadCastId);
    }

    private final Activity mActivity;
    private final List<Feed> mFeeds;
    private final BroadcastAdapter mAdapter;
    private final BroadcastManager mBroadcastManager;
    private final CustomListView mListView;
    private View mResponseView;

    /** The comment box and the friends named with @ in it. */
    public EditText mCommentMessageEdittext;
    public ArrayList<Map<String, String>> mCommentAtMapList = new ArrayList<Map<String, String>>();

    private FriendOrGroupBcDeleteListener mDeleteListener;
    private boolean mFromPerson;
    private boolean mResponseViewShow;
    private int mBroadcastBelongType;
    private int mComeFrom;
    private int mIdentity;
    private String mGroupUri;

    /** What the comment box answers: the broadcast, and the comment when it answers one. */
    private BroadCastNews mResponseNews;
    private Comment mResponseComment;

    public BroadcastClickListener(Activity activity, List<Feed> feeds, BroadcastAdapter adapter) {
        this(activity, feeds, adapter, null, null, null);
    }

    public BroadcastClickListener(Activity activity, List<Feed> feeds, BroadcastAdapter adapter,
            BroadcastManager manager, CustomListView listView, View responseView) {
        mActivity = activity;
        mFeeds = feeds;
        mAdapter = adapter;
        mBroadcastManager = manager;
        mListView = listView;
        mResponseView = responseView;
    }

    public void setFriendOrGroupBcDeleteListener(FriendOrGroupBcDeleteListener listener) {
        mDeleteListener = listener;
    }

    public void setFromPerson(boolean fromPerson) {
        mFromPerson = fromPerson;
    }

    public void setBroadcastBelongType(int type) {
        mBroadcastBelongType = type;
    }

    public void setComeFrom(int comeFrom) {
        mComeFrom = comeFrom;
    }

    public void setIndentity(int identity) {
        mIdentity = identity;
    }

    public void setGroupUri(String groupUri) {
        mGroupUri = groupUri;
    }

    /**
     * Finds the comment box of the response view, making the view when the screen gave none.
     */
    public void initResponseDialogView() {
        if (mResponseView == null) {
            mResponseView = mActivity.getLayoutInflater().inflate(R.layout.beside_dialog_response_broadcast, null);
        }
        mCommentMessageEdittext = (EditText) mResponseView.findViewById(R.id.beside_dialog_comment_edittext_id);
        setResponseViewShow(false);
    }

    public boolean isResponseViewShow() {
        return mResponseViewShow;
    }

    public void setResponseViewShow(boolean show) {
        mResponseViewShow = show;
        if (mResponseView != null) {
            mResponseView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (!show) {
            mResponseNews = null;
            mResponseComment = null;
        }
    }

    /**
     * Opens the comment box to answer the broadcast, or the comment when target is one.
     */
    public void showResponseView(View itemView, View commentView, Object target, int position, int commentTop,
            boolean fromDetail, BroadCastNews news) {
        if (mCommentMessageEdittext == null) {
            initResponseDialogView();
        }
        mResponseNews = news;
        mResponseComment = target instanceof Comment ? (Comment) target : null;
        setResponseViewShow(true);
        mCommentMessageEdittext.setHint(mResponseComment != null && !TextUtils.isEmpty(mResponseComment.username)
                ? "回复" + mResponseComment.username : "");
        mCommentMessageEdittext.requestFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mCommentMessageEdittext, InputMethodManager.SHOW_IMPLICIT);
        }
        if (mListView != null && position >= 0) {
            mListView.setSelection(position + mListView.getHeaderViewsCount());
        }
    }

    public void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && mCommentMessageEdittext != null) {
            imm.hideSoftInputFromWindow(mCommentMessageEdittext.getWindowToken(), 0);
        }
    }

    /**
     * A tap on a row's menu or body: opens the broadcast.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        BroadCastNews news = null;
        if (tag instanceof Feed && !((Feed) tag).mBroadcast.isEmpty()) {
            news = ((Feed) tag).mBroadcast.get(0);
        } else if (tag instanceof BroadCastNews) {
            news = (BroadCastNews) tag;
        }
        if (news == null || news.broadid == 0) {
            return;
        }
        Intent intent = new Intent(mActivity, BroadcastDetailActivity.class);
        intent.putExtra("send_broadcast_from_person", mFromPerson);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BROADCAST_ID, news.broadid);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_USER_ID, news.userid);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BELONG_TYPE, mBroadcastBelongType);
        intent.putExtra("send_broadcast_group_uri", mGroupUri != null ? mGroupUri : news.groupuri);
        mActivity.startActivity(intent);
    }

    /**
     * Replaces the list with what the server gave.
     */
    public void updateBroadcastFromNetWork(ArrayList<Feed> feeds) {
        mFeeds.clear();
        if (feeds != null) {
            mFeeds.addAll(feeds);
        }
        changed();
    }

    /**
     * Puts a broadcast just sent at the top of a list that shows its place (the group given, or
     * any place when none is).
     */
    public void addOneBroadcast(Feed feed, String uri) {
        if (feed == null || !samePlace(uri)) {
            return;
        }
        mFeeds.add(0, feed);
        changed();
    }

    public void deleteOneBroadcast(Feed feed) {
        if (feed == null || feed.mBroadcast.isEmpty()) {
            return;
        }
        removeBroadcast(feed.mBroadcast.get(0).broadid);
    }

    public void deleteOneBroadcastWithUuid(String uuid) {
        for (Iterator<Feed> it = mFeeds.iterator(); it.hasNext();) {
            Feed feed = it.next();
            if (!feed.mBroadcast.isEmpty() && uuid != null && uuid.equals(feed.mBroadcast.get(0).broadcastUuid)) {
                it.remove();
            }
        }
        changed();
    }

    /**
     * A group admin deleted the broadcast: it leaves the list and the screen is told.
     */
    public void deleteGroupBcByAdmin(Long broadid) {
        if (broadid == null) {
            return;
        }
        removeBroadcast(broadid);
        if (mDeleteListener != null) {
            mDeleteListener.FriendOrGroupBcDeleted(broadid);
        }
    }

    public void updateOneBroadcast(BroadCastNews news) {
        for (Feed feed : mFeeds) {
            if (!feed.mBroadcast.isEmpty() && feed.mBroadcast.get(0).broadid == news.broadid) {
                feed.mBroadcast.set(0, news);
            }
        }
        changed();
    }

    /**
     * Sets the number of comments of the broadcast.
     */
    public void updateOneBroadcast(long broadid, int comments) {
        BroadCastNews news = find(broadid);
        if (news != null) {
            news.comments = comments;
            changed();
        }
    }

    public void updateTopStatus(long broadid, int top) {
        BroadCastNews news = find(broadid);
        if (news != null) {
            news.istop = top;
            changed();
        }
    }

    public void addOneComment(Comment comment, String uri) {
        BroadCastNews news = comment == null ? null : find(comment.broadid);
        if (news != null && samePlace(uri)) {
            news.commentlist.add(comment);
            news.comments++;
            changed();
        }
    }

    public void deleteOneComment(Comment comment, String uri) {
        BroadCastNews news = comment == null ? null : find(comment.broadid);
        if (news == null || !samePlace(uri)) {
            return;
        }
        for (Iterator<Comment> it = news.commentlist.iterator(); it.hasNext();) {
            if (it.next().commentid == comment.commentid) {
                it.remove();
                news.comments = Math.max(0, news.comments - 1);
            }
        }
        changed();
    }

    private boolean samePlace(String uri) {
        return TextUtils.isEmpty(mGroupUri) || TextUtils.isEmpty(uri) || mGroupUri.equals(uri);
    }

    private BroadCastNews find(long broadid) {
        for (Feed feed : mFeeds) {
            if (!feed.mBroadcast.isEmpty() && feed.mBroadcast.get(0).broadid == broadid) {
                return feed.mBroadcast.get(0);
            }
        }
        return null;
    }

    private void removeBroadcast(long broadid) {
        for (Iterator<Feed> it = mFeeds.iterator(); it.hasNext();) {
            Feed feed = it.next();
            if (!feed.mBroadcast.isEmpty() && feed.mBroadcast.get(0).broadid == broadid) {
                it.remove();
            }
        }
        changed();
    }

    private void changed() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
