package com.obvalin.beside.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Unsent comments are kept per broadcast and per comment answered.
 */
public class BesideInitUtilTest {

    @Test
    public void draftsAreKeptPerBroadcastAndComment() {
        BesideInitUtil util = BesideInitUtil.getBesideInitUtilInstance();
        util.setCommentDraft(10, 0, "on the broadcast");
        util.setCommentDraft(10, 3, "answer to comment 3");
        assertEquals("on the broadcast", util.getCommentDraft(10, 0));
        assertEquals("answer to comment 3", util.getCommentDraft(10, 3));
        assertNull(util.getCommentDraft(1, 0));
        util.removeOneCommentDraft(10, 3);
        assertNull(util.getCommentDraft(10, 3));
        util.clearBesideCache();
        assertNull(util.getCommentDraft(10, 0));
    }
}
