package com.obvalin.beside.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.obvalin.beside.model.NoticeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * New notices are counted by kind until their screen clears them.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeManagerTest {

    private static NoticeData notice(int subtype) {
        NoticeData notice = new NoticeData();
        notice.subtype = subtype;
        return notice;
    }

    @Test
    public void noticesAreCountedByKind() {
        // not the shared one: an earlier test's application may have started that one
        NoticeManager manager = new NoticeManager();
        manager.addNotice(notice(2));
        manager.addNotice(notice(11));
        manager.addNotice(notice(25));
        NoticeData post = notice(1);
        manager.addNotice(post);
        manager.addNotice(notice(18));
        manager.addNotice(notice(20));
        manager.addNotice(notice(9));

        assertEquals(3, manager.getNoticeCount());
        assertSame(post, manager.getFriendSendInfo());
        assertEquals(2, manager.getHelpNoticeCount().size());
        assertEquals(1, manager.getTopicReplyCount());

        manager.clearFriendReplyCount();
        assertEquals(1, manager.getNoticeCount());
        manager.clearAskForHelpNoticeCount();
        assertEquals(1, manager.getHelpNoticeCount().size());
        manager.clearFriendSendInfo();
        assertNull(manager.getFriendSendInfo());
    }
}
