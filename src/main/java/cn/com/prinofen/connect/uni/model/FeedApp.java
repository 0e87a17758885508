/*
 * Payload for app-published entries (Feed category 18): a highlighted header and body, a cover
 * photo, plain text and an author. Parcelling writes header, body, cover, text and author in that
 * order, with each object behind a 1/0 flag, and the constructor reads them back the same way.
 * Summary and detail show the header as the first line and the body below it; text and author are
 * parcelled but used in neither.
 */
package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import cn.com.prinofen.connect.uni.util.ParcelStrings;
import cn.com.prinofen.connect.uni.util.SpanUtil;

public class FeedApp extends FeedContent implements RequestResult {

    public static final Parcelable.Creator CREATOR = new AppCreator();
    private HightLightContent header;
    private HightLightContent body;
    private Photo cover;
    private String text;
    private Author author;

    /**
     * Each object is preceded by a 1/0 presence flag.
     */
    public FeedApp(Parcel in) {
        if (in.readInt() == 1) {
            this.header = in.readParcelable(HightLightContent.class.getClassLoader());
        }
        if (in.readInt() == 1) {
            this.body = in.readParcelable(HightLightContent.class.getClassLoader());
        }
        if (in.readInt() == 1) {
            this.cover = in.readParcelable(Photo.class.getClassLoader());
        }
        // text is a plain string between cover and author, so its place must match writeToParcel.
        this.text = ParcelStrings.readString(in);
        if (in.readInt() == 1) {
            this.author = in.readParcelable(Author.class.getClassLoader());
        }
    }

    public FeedApp() {
    }

    @Override
    public final SpannableStringBuilder buildSummary() {
        // The body is built first; then the header text plus a newline is inserted at index 0,
        // giving header, line break, body.
        SpannableStringBuilder bulid = SpanUtil.highlightSummary(body);
        bulid.insert(0, SpanUtil.highlightSummary(header).append("\n"));
        return bulid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (header != null) {
            dest.writeInt(1);
            dest.writeParcelable(header, flags);
        } else {
            dest.writeInt(0);
        }
        if (body != null) {
            dest.writeInt(1);
            dest.writeParcelable(body, flags);
        } else {
            dest.writeInt(0);
        }
        if (cover != null) {
            dest.writeInt(1);
            dest.writeParcelable(cover, flags);
        } else {
            dest.writeInt(0);
        }
        // text is written between cover and author with no flag, since ParcelStrings handles the
        // string itself.
        ParcelStrings.writeString(dest, text);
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

    public final void setHeader(HightLightContent header) {
        this.header = header;
    }

    public final void setCover(Photo cover) {
        this.cover = cover;
    }

    public final void setText(String text) {
        this.text = text;
    }

    @Override
    public final SpannableStringBuilder buildDetail() {
        // Same header-then-body layout as buildSummary, using SpanUtil's detail form.
        SpannableStringBuilder builder = SpanUtil.highlightDetail(body);
        builder.insert(0, SpanUtil.highlightDetail(header).append("\n"));
        return builder;
    }

    public final void setBody(HightLightContent body) {
        this.body = body;
    }

    /**
     * The cover is what Feed.getPhoto returns for an app entry.
     */
    @Override
    public final Photo getPhoto() {
        return cover;
    }
}
