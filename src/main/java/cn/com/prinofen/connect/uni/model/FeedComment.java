/*
 * Content of a comment entry: the id of the commented feed, a comment id and highlighted text.
 * Summary and detail show a fixed heading, followed by the highlighted text only when its title is
 * not the empty string. It offers no photo and no resource.
 */
package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.text.SpannableStringBuilder;

import cn.com.prinofen.connect.uni.util.SpanUtil;

public class FeedComment extends FeedContent implements ResourceHolder, RequestResult {

    private String commentId;
    private String feedId;
    /**
     * Starts non-null; the builders still check for null because setContent can clear it.
     */
    private HightLightContent content = new HightLightContent();

    public FeedComment() {
    }

    @Override
    public final SpannableStringBuilder buildSummary() {
        SpannableStringBuilder builder;
        // "".equals(null) is false, so a null title still counts as present and takes the
        // highlighted branch.
        if (content != null && !"".equals(content.getTitle())) {
            builder = SpanUtil.highlightSummary(content);
            // The summary heading has no line break, while the detail heading does.
            builder.insert(0, "评论了内容:");
        } else {
            builder = new SpannableStringBuilder("评论了内容:");
        }
        return builder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public final void bindResource(ConnectResource resource) {
    }


    public final void setContent(HightLightContent content) {
        this.content = content;
    }

    public final void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    @Override
    public final ConnectResource getResource() {
        // No resource is held, so this is always null.
        return null;
    }

    @Override
    public final SpannableStringBuilder buildDetail() {
        SpannableStringBuilder builder;
        // Same test as buildSummary: a null content or an empty title gives the bare heading.
        if (content != null && !"".equals(content.getTitle())) {
            builder = SpanUtil.highlightDetail(content);
            builder.insert(0, "评论内容:\n");
        } else {
            builder = new SpannableStringBuilder("评论内容:\n");
        }
        return builder;
    }

    public final void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    @Override
    public final Photo getPhoto() {
        // Comments have no thumbnail, so this is always null.
        return null;
    }

    public final String getFeedId() {
        return feedId;
    }
}
