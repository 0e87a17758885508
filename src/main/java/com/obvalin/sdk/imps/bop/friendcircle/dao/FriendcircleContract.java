/*
 * Names the SQLite tables and column keys for themes, comments and likes that FriendCircleDao uses
 * to build its queries. The theme and comment tables share the publisherId, content and themeId
 * names, and themeId links a comment to its theme.
 */
package com.obvalin.sdk.imps.bop.friendcircle.dao;

import com.obvalin.sdk.imps.bop.contract.BaseContract;

public class FriendcircleContract
{
    /**
     * 主题表
     */
    public static final String FRIENDCIRCLE_THEME = "friendCricleTheme";

    /**
     * 评论表
     */
    public static final String FRIENDCIRCLE_COMMENT = "friendCricleComment";

    /**
     * 点赞表
     */
    public static final String FRIENDCIRCLE_PRAISE = "friendCriclePraise";

    /**
     * 主题表字段内容
     */
    public interface ThemeColumns extends BaseContract.BaseColumns
    {
        String THEME_ID = "themeId";

        String PUBLISHER_ID = "publisherId";

        String PUBLISH_TYPE = "publishType";

        String PUBLISH_TIME = "publishTime";

        /**
         * Holds the ';'-joined liker ids built by FriendCircleUtil.getPraiseStrFromList and edited
         * by FriendCircleDao.updatePraiseList.
         */
        String PRAISE_LIST = "praiseList";

        String CONTENT = "content";
    }

    /**
     * 评论表字段内容
     */
    public interface CommentColumns extends BaseContract.BaseColumns
    {
        String COMMENT_ID = "commentId";

        String PUBLISHER_ID = "publisherId";

        String COMMENT_USER_ID = "commentUserId";

        String COMMENT_TIME = "commentTime";

        String CONTENT = "content";

        /**
         * Same name as the theme table's key, and deleteCommentsBytheme and
         * getOnceThemeCommentInfo select a theme's comments by it.
         */
        String THEME_ID = "themeId";
    }

    /**
     * 点赞表字段内容
     */
    public interface PraiseColumns extends BaseContract.BaseColumns
    {
        String USER_ID = "userId";

        String THEME_ID = "themeId";

        String PRAISE_TIME = "praiseTime";
    }
}
