/*
 * Payload for bookmark entries (Feed category 8): a title, a cover, highlighted content and a
 * note, with no author. The Parcel format is title, flagged cover, flagged content, note, and the
 * constructor mirrors it. The summary pairs the title with the highlighted content, the detail
 * also shows the note, and both start with a heading line.
 */
package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import cn.com.prinofen.connect.uni.util.ParcelStrings;
import cn.com.prinofen.connect.uni.util.SpanUtil;

public class FeedBookmark extends FeedContent implements RequestResult {

    public static final Parcelable.Creator CREATOR = new BookmarkCreator();
    private String title;
    private Photo cover;
    private HightLightContent content;
    private String note;

    /**
     * Order must match writeToParcel: title, cover, content, note.
     */
    public FeedBookmark(Parcel in) {
        this.title = ParcelStrings.readString(in);
        if (in.readInt() == 1) {
            this.cover = in.readParcelable(Photo.class.getClassLoader());
        }
        if (in.readInt() == 1) {
            this.content = in.readParcelable(HightLightContent.class.getClassLoader());
        }
        this.note = ParcelStrings.readString(in);
    }

    public FeedBookmark() {
    }

    @Override
    public final SpannableStringBuilder buildSummary() {
        // Unlike FeedArticle, the title is passed without an added colon.
        SpannableStringBuilder builder = SpanUtil.appendTitle(SpanUtil.highlightSummary(content), title);
        builder.insert(0, "标记了书签:\n");
        return builder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelStrings.writeString(dest, title);
        if (cover != null) {
            dest.writeInt(1);
            dest.writeParcelable(cover, flags);
        } else {
            dest.writeInt(0);
        }
        if (content != null) {
            dest.writeInt(1);
            dest.writeParcelable(content, flags);
        } else {
            dest.writeInt(0);
        }
        ParcelStrings.writeString(dest, note);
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
        // The note becomes the text under the title; the heading is inserted at index 0 last, so
        // it leads.
        SpannableStringBuilder builder = SpanUtil.appendTitleAndText(SpanUtil.highlightDetail(content), title, note);
        builder.insert(0, "标记书签:\n");
        return builder;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    /**
     * The cover is what Feed.getPhoto returns for a bookmark entry.
     */
    @Override
    public final Photo getPhoto() {
        return cover;
    }
}
