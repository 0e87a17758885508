package com.obvalin.beside.ui.adapter;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Comment;
import com.obvalin.beside.model.Feed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A broadcast list follows what was sent, commented, pinned or deleted elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastClickListenerTest {

    private static Feed feed(long broadid) {
        Feed feed = new Feed();
        BroadCastNews news = new BroadCastNews();
        news.broadid = broadid;
        feed.mBroadcast.add(news);
        return feed;
    }

    @Test
    public void listFollowsChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        List<Feed> feeds = new ArrayList<Feed>();
        feeds.add(feed(1));
        feeds.add(feed(2));
        BroadcastClickListener listener = new BroadcastClickListener(activity, feeds, null);
        listener.setGroupUri("g1");

        listener.addOneBroadcast(feed(3), "other-group");
        assertEquals(2, feeds.size());
        listener.addOneBroadcast(feed(3), "g1");
        assertEquals(3, feeds.get(0).mBroadcast.get(0).broadid);

        Comment comment = new Comment();
        comment.broadid = 2;
        comment.commentid = 9;
        listener.addOneComment(comment, "g1");
        assertEquals(1, feeds.get(2).mBroadcast.get(0).comments);
        listener.deleteOneComment(comment, "g1");
        assertEquals(0, feeds.get(2).mBroadcast.get(0).comments);

        listener.updateTopStatus(1, 1);
        assertEquals(1, feeds.get(1).mBroadcast.get(0).istop);

        final long[] told = {0};
        listener.setFriendOrGroupBcDeleteListener(new BroadcastClickListener.FriendOrGroupBcDeleteListener() {
            @Override
            public void FriendOrGroupBcDeleted(long broadCastId) {
                told[0] = broadCastId;
            }
        });
        listener.deleteGroupBcByAdmin(1L);
        assertEquals(1, told[0]);
        listener.deleteOneBroadcast(feed(3));
        assertEquals(1, feeds.size());
        assertEquals(2, feeds.get(0).mBroadcast.get(0).broadid);
    }

    @Test
    public void aFeedWithNoBroadcastHasAViewTypeTheListCanRecycle() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        List<Feed> feeds = new ArrayList<Feed>();
        feeds.add(new Feed());
        feeds.get(0).type = 1;
        BroadcastAdapter adapter = new BroadcastAdapter(activity, feeds, null);
        assertTrue(adapter.getItemViewType(0) < adapter.getViewTypeCount());
    }
}
