package cn.com.prinofen.connect.uni.model;

import android.os.Parcelable;
import android.text.SpannableStringBuilder;

/**
 * @see FeedFile
 * @see FeedArticle
 * @see FeedVideo
 * @see FeedBookmark
 * @see FeedAlbum
 * @see Feed
 */
public abstract class FeedContent implements Parcelable {
    /**
     * 内容摘要
     */
    public abstract SpannableStringBuilder buildSummary();

    /**
     * 内容详情
     */
    public abstract SpannableStringBuilder buildDetail();

    /**
     * @return 缩略图信息
     */
    public abstract Photo getPhoto();
}
