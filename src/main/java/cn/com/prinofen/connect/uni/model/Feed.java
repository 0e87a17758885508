/*
 * Models one activity-feed entry: who posted it, when, its counters, and a payload whose type is
 * chosen by a byte category code. In categories 14 to 17 the payload is another Feed, which makes
 * the entry a forward whose text comes from the highlight field instead. The entry moves three
 * ways: through a Parcel, where writeToParcel and the Parcel constructor must keep the same field
 * order; into a ContentValues row for FeedContract's feeds table via toContentValues; and into
 * display text via buildSummary and buildDetail, which hand off to the payload's own builders. The
 * avatar resource is bound and read through the author, so those calls need an author set.
 */
package cn.com.prinofen.connect.uni.model;

import android.content.ContentValues;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import cn.com.prinofen.connect.uni.util.ImageUtils;
import cn.com.prinofen.connect.uni.util.ParcelStrings;
import cn.com.prinofen.connect.uni.util.SpanUtil;
import cn.com.prinofen.connect.uni.data.FeedContract;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Feed extends FeedContent implements ResourceHolder, RequestResult, FeedRecord {

    /**
     * Maps each category byte 0 to 18 to a type:action label, and the same codes pick the payload
     * class in the Parcel constructor; for example 3, 4 and 5 are the article labels and are read
     * as FeedArticle. Keys are boxed Byte values, so a lookup with an Integer key finds nothing.
     */
    private static final Map typeLabels = new HashMap();
    /**
     * Parcel factory, assigned in the static block after the label table is filled.
     */
    public static final Parcelable.Creator CREATOR;
    private String feedId;
    private Date published;
    private int commentCount;
    /**
     * 转发数
     */
    private int forwardCount;
    /**
     * Category code from 0 to 18; it picks the payload class when unparcelling and the matching
     * label in typeLabels.
     */
    private byte category;
    private Author author;
    private Date updateTime;
    private String title;
    /**
     * Starts non-null; only the Parcel constructor or setHighlight replace it.
     */
    private HightLightContent highlight = new HightLightContent();//高亮文本
    /**
     * When this is a Feed the entry counts as a forward; the Parcel constructor produces that for
     * categories 14 to 17.
     */
    private FeedContent content;//当前feed的内容
    private int favourCount;
    private FeedSource source;
    /**
     * Defaults to 0 and is the last value written to and read from a Parcel.
     */
    private int status = 0;
    private int lastFavourUserId;//最后一个点赞的人

    public final int getLastFavourUserId() {
        return lastFavourUserId;
    }

    public final void setLastFavourUserId(int lastFavourUserId) {
        this.lastFavourUserId = lastFavourUserId;
    }

    static {
        typeLabels.put((byte) 0, "photo:publish");
        typeLabels.put((byte) 1, "photo:share");
        typeLabels.put((byte) 2, "photo:tag");
        typeLabels.put((byte) 3, "article:publish");
        typeLabels.put((byte) 4, "article:republish");
        typeLabels.put((byte) 5, "article:share");
        typeLabels.put((byte) 6, "video:share");
        typeLabels.put((byte) 7, "file:publish");
        typeLabels.put((byte) 8, "bookmark:share");
        typeLabels.put((byte) 9, "status:publish");
        typeLabels.put((byte) 10, "portrait:update");
        typeLabels.put((byte) 11, "service:save");
        typeLabels.put((byte) 12, "medal:save");
        typeLabels.put((byte) 13, "friend:make");
        typeLabels.put((byte) 14, "object:like");
        typeLabels.put((byte) 15, "product:like");
        typeLabels.put((byte) 16, "status:republish");
        typeLabels.put((byte) 17, "comment:save");
        typeLabels.put((byte) 18, "app:publish");
        CREATOR = new FeedCreator();
    }

    public Feed() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, where an int flag of 1 before
     * an optional object means it is present. title and updateTime are not part of the parcel, so
     * they stay null here.
     */
    public Feed(Parcel in) {
        this.feedId = ParcelStrings.readString(in);
        // writeToParcel writes the current time for a null date, so published is never null after
        // unparcelling.
        this.published = new Date(in.readLong());
        // Category has to be read before the payload, because the switch below uses it to choose
        // the class loader.
        this.category = in.readByte();
        if (in.readInt() == 1) {
            this.author = in.readParcelable(Author.class.getClassLoader());
        }
        if (in.readInt() == 1) {
            this.source = in.readParcelable(FeedSource.class.getClassLoader());
        }
        if (in.readInt() == 1) {
            // Replaced only when the flag is 1; with a 0 flag the field keeps its default instance
            // instead of becoming null.
            this.highlight = in.readParcelable(HightLightContent.class.getClassLoader());
        }
        this.commentCount = in.readInt();
        this.forwardCount = in.readInt();
        this.favourCount = in.readInt();
        this.lastFavourUserId = in.readInt();
        if (in.readInt() == 1) {
            // Example: category 9 reads a FeedStatus and category 15 reads a nested Feed; a
            // category with no case leaves content null.
            switch (category) {
                case 3:
                case 4:
                case 5:
                    this.content = in.readParcelable(FeedArticle.class.getClassLoader());
                    break;
                case 8:
                    this.content = in.readParcelable(FeedBookmark.class.getClassLoader());
                    break;
                case 0:
                case 1:
                case 2:
                    this.content = in.readParcelable(FeedAlbum.class.getClassLoader());
                    break;
                case 9:
                    this.content = in.readParcelable(FeedStatus.class.getClassLoader());
                    break;
                case 6:
                    this.content = in.readParcelable(FeedVideo.class.getClassLoader());
                    break;
                case 7:
                    this.content = in.readParcelable(FeedFile.class.getClassLoader());
                    break;
                case 10:
                    this.content = in.readParcelable(Photo.class.getClassLoader());
                    break;
                case 11:
                    this.content = in.readParcelable(FeedService.class.getClassLoader());
                    break;
                case 12:
                    this.content = in.readParcelable(FeedMedal.class.getClassLoader());
                    break;
                case 13:
                    this.content = in.readParcelable(Author.class.getClassLoader());
                    break;
                case 14:
                case 15:
                case 16:
                case 17:
                    // A nested Feed here makes isForward return true and makes the builders use
                    // highlight.
                    this.content = in.readParcelable(Feed.class.getClassLoader());
                    break;
                case 18:
                    this.content = in.readParcelable(FeedApp.class.getClassLoader());
                    break;
            }
        }
        status = in.readInt();
    }

    /**
     * 构造摘要消息，转发的feed根据高亮文本构造
     */
    @Override
    public final SpannableStringBuilder buildSummary() {
        SpannableStringBuilder builder;
        // A forward shows the highlight text rather than the nested entry's own summary.
        if (content instanceof Feed) {
            builder = SpanUtil.highlightSummary(highlight);
        } else if (content != null) {
            builder = content.buildSummary();
        } else {
            // With no payload, a red error message is returned; the span from 0 to 10 covers all
            // 10 characters of the string.
            builder = new SpannableStringBuilder("错误：获取内容失败!");
            builder.setSpan(new ForegroundColorSpan(Color.RED), 0, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return builder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the wire format; any change must be mirrored in Feed(Parcel).
        ParcelStrings.writeString(dest, feedId);
        if (published != null) {
            dest.writeLong(published.getTime());
        } else {
            // A missing date is written as the current time so the reader can always read a long.
            dest.writeLong(new Date().getTime());
        }
        dest.writeByte(category);
        // Each optional object is written as a 1 flag followed by the object, or as a lone 0.
        if (author != null) {
            dest.writeInt(1);
            dest.writeParcelable(author, flags);
        } else {
            dest.writeInt(0);
        }
        if (source != null) {
            dest.writeInt(1);
            dest.writeParcelable(source, flags);
        } else {
            dest.writeInt(0);
        }
        if (highlight != null) {
            dest.writeInt(1);
            dest.writeParcelable(highlight, flags);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(commentCount);
        dest.writeInt(forwardCount);
        dest.writeInt(favourCount);
        dest.writeInt(lastFavourUserId);
        // The reader picks the class loader for this value from category, so category and content
        // type must agree.
        if (content != null) {
            dest.writeInt(1);
            dest.writeParcelable(content, flags);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(status);
    }

    /**
     * 将资源绑定到作者
     */
    @Override
    public final void bindResource(ConnectResource resource) {
        // Requires a non-null author; the resource becomes the author's avatar, which getResource
        // reads back.
        author.setAvatar(resource);
    }

    @Override
    public final ConnectResource getResource() {
        return author.getAvatar();
    }

    @Override
    public final SpannableStringBuilder buildDetail() {
        // Forwards use the highlight detail; otherwise the payload's detail is used, or, with no
        // payload, the red error text from buildSummary.
        if (!(content instanceof Feed)) {
            return content != null ? content.buildDetail() : buildSummary();
        } else {
            return SpanUtil.highlightDetail(highlight);
        }
    }

    @Override
    public final Photo getPhoto() {
        return content != null ? content.getPhoto() : null;
    }

    public final void setCategory(byte category) {
        this.category = category;
    }

    public final void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public final void setAuthor(Author author) {
        this.author = author;
    }

    public final void setContent(FeedContent content) {
        this.content = content;
    }

    public final void setSource(FeedSource src) {
        this.source = src;
    }

    public final void setHighlight(HightLightContent content) {
        this.highlight = content;
    }

    /**
     * Stores the number in the encoded string form from ImageUtils.encodeId; getFeedIdLong and
     * toContentValues decode it back.
     */
    public final void setFeedId(Long feedId) {
        this.feedId = ImageUtils.encodeId(feedId.longValue());
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setPublished(Date published) {
        this.published = published;
    }

    public final void setForwardCount(int forwardCount) {
        this.forwardCount = forwardCount;
    }

    /**
     * Stored as given, so it must already be in the encoded form that getFeedIdLong can decode.
     */
    public final void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public final void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public final void setFavourCount(int favourCount) {
        this.favourCount = favourCount;
    }

    public final String getFeedId() {
        return feedId;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    @Override
    public final Uri getContentUri() {
        return FeedContract.CONTENT_FEEDS_URI;
    }

    @Override
    public final String getIdColumn() {
        // Matches the key under which toContentValues stores the decoded id.
        return "Id";
    }

    @Override
    public final String[] getProjection() {
        return FeedContract.FEED_COLUMNS;
    }

    public final Long getFeedIdLong() {
        return ImageUtils.decodeId(feedId);
    }

    public final Date getPublished() {
        return published;
    }

    public final byte getCategory() {
        return category;
    }

    public final Author getAuthor() {
        return author;
    }

    public final FeedSource getSource() {
        return source;
    }

    public final FeedContent getContent() {
        return content;
    }

    public final int getCommentCount() {
        return commentCount;
    }

    public final int getForwardCount() {
        return forwardCount;
    }

    public final int getFavourCount() {
        return favourCount;
    }

    public final Date getUpdateTime() {
        return updateTime;
    }

    @Override
    public final ContentValues toContentValues() {
        // Needs published, author, source, content and highlight to be non-null, since each is
        // dereferenced without a check; title, updateTime and status are not stored.
        ContentValues feedValues = new ContentValues();
        feedValues.put("Id", ImageUtils.decodeId(feedId));
        feedValues.put("Published", published.getTime());
        feedValues.put("Catetory", category);
        // Each nested object is flattened into a Parcel and stored as its marshalled bytes; the
        // Parcel is recycled after use and a fresh one is obtained for the next object.
        Parcel pa = Parcel.obtain();
        author.writeToParcel(pa, 0);
        feedValues.put("Author", pa.marshall());
        pa.recycle();
        pa = Parcel.obtain();
        source.writeToParcel(pa, 0);
        feedValues.put("Source", pa.marshall());
        pa.recycle();
        feedValues.put("CommentCount", commentCount);
        feedValues.put("ForwardCount", forwardCount);
        feedValues.put("FavourCount", favourCount);
        feedValues.put("lastFavourUserId", lastFavourUserId);
        pa = Parcel.obtain();
        // Calling writeToParcel directly stores only the payload's own fields with no type tag, so
        // reading them back depends on the Catetory column.
        content.writeToParcel(pa, 0);
        feedValues.put("Content", pa.marshall());
        pa.recycle();
        pa = Parcel.obtain();
        highlight.writeToParcel(pa, 0);
        // The highlight text is stored under the Summer column.
        feedValues.put("Summer", pa.marshall());
        pa.recycle();
        return feedValues;
    }

    public final int getStatus() {
        return status;
    }

    public final boolean isForward() {
        // Same test the builders use: a Feed payload means a forward, and a null payload is not
        // one.
        if (content == null) {
            return false;
        } else {
            return content instanceof Feed;
        }
    }

}
