/*
 * Payload for article entries (Feed categories 3 to 5): a title, a highlighted body, a cover, a
 * summary string and an author. The Parcel format is title, flagged body, flagged cover, summary,
 * flagged author, and writeToParcel and the constructor share it. The summary text joins the
 * title, with a colon added, to the highlighted body and then puts a heading line in front; the
 * detail text also includes the summary string.
 */
package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import cn.com.prinofen.connect.uni.util.ParcelStrings;
import cn.com.prinofen.connect.uni.util.SpanUtil;

public class FeedArticle extends FeedContent implements RequestResult {

    public static final Parcelable.Creator CREATOR = new ArticleCreator();
    private String title;
    private HightLightContent content;
    private Photo cover;
    private String summary;
    private Author author;

    /**
     * Reads fields in writeToParcel's order; a 1 flag means the next object is present.
     */
    public FeedArticle(Parcel in) {
        this.title = ParcelStrings.readString(in);
        if (in.readInt() == 1) {
            this.content = in.readParcelable(HightLightContent.class.getClassLoader());
        }
        if (in.readInt() == 1) {
            this.cover = in.readParcelable(Photo.class.getClassLoader());
        }
        this.summary = ParcelStrings.readString(in);
        if (in.readInt() == 1) {
            this.author = in.readParcelable(Author.class.getClassLoader());
        }
    }

    public FeedArticle() {
    }

    @Override
    public final SpannableStringBuilder buildSummary() {
        // title + ":" is string concatenation, so a null title shows as "null:". The heading is
        // inserted at index 0 last, so it comes before the title.
        SpannableStringBuilder builder = SpanUtil.appendTitle(SpanUtil.highlightSummary(content), title + ":");
        builder.insert(0, "发布了日志:\n");
        return builder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order here is the wire format read by FeedArticle(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelStrings.writeString(dest, title);
        if (content != null) {
            dest.writeInt(1);
            dest.writeParcelable(content, flags);
        } else {
            dest.writeInt(0);
        }
        if (cover != null) {
            dest.writeInt(1);
            dest.writeParcelable(cover, flags);
        } else {
            dest.writeInt(0);
        }
        ParcelStrings.writeString(dest, summary);
        if (author != null) {
            dest.writeInt(1);
            dest.writeParcelable(author, flags);
        } else {
            dest.writeInt(0);
        }
    }

    public final void setAuthor(Author author) {
        this.author = author;
    }

    public final void setContent(HightLightContent content) {
        this.content = content;
    }

    public final void setCover(Photo cover) {
        this.cover = cover;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    @Override
    public final SpannableStringBuilder buildDetail() {
        // Same layout as buildSummary, with the summary string added as body text via
        // appendTitleAndText and a detail heading.
        SpannableStringBuilder builder = SpanUtil.appendTitleAndText(SpanUtil.highlightDetail(content), title + ":", summary);
        builder.insert(0, "发布日志:\n");
        return builder;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * The cover is what Feed.getPhoto returns for an article entry.
     */
    @Override
    public final Photo getPhoto() {
        return cover;
    }
}
