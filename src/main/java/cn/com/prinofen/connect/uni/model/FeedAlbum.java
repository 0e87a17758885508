/*
 * Payload for photo album entries (Feed categories 0 to 2): an album title, description, cover
 * photo and author. These are parcelled in that order, with 1/0 flags before the optional cover
 * and author. Summary and detail text are built by SpanUtil and then prefixed with a fixed heading
 * line, and the cover doubles as the entry's thumbnail.
 */
package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import cn.com.prinofen.connect.uni.util.ParcelStrings;
import cn.com.prinofen.connect.uni.util.SpanUtil;

public class FeedAlbum extends FeedContent implements RequestResult {

    public static final Parcelable.Creator CREATOR = new AlbumCreator();
    private String title;
    private String description;
    private Photo cover;
    private Author author;

    /**
     * Must read in the order writeToParcel writes: two strings, then the flag-guarded cover and
     * author.
     */
    public FeedAlbum(Parcel in) {
        this.title = ParcelStrings.readString(in);
        this.description = ParcelStrings.readString(in);
        if (in.readInt() == 1) {
            this.cover = in.readParcelable(Photo.class.getClassLoader());
        }
        if (in.readInt() == 1) {
            this.author = in.readParcelable(Author.class.getClassLoader());
        }
    }

    public FeedAlbum() {
    }

    @Override
    public final SpannableStringBuilder buildSummary() {
        // The heading is inserted at index 0 after the title is appended, so it comes first, ends
        // with a line break, and the title follows.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder = SpanUtil.appendTitle(builder, title);
        builder.insert(0, "上传了新照片到相册:\n");
        return builder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelStrings.writeString(dest, title);
        ParcelStrings.writeString(dest, description);
        if (cover != null) {
            dest.writeInt(1);
            dest.writeParcelable(cover, flags);
        } else {
            dest.writeInt(0);
        }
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

    public final void setCover(Photo cover) {
        this.cover = cover;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    @Override
    public final SpannableStringBuilder buildDetail() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Detail adds the description after the title and uses a different heading from the
        // summary's.
        builder = SpanUtil.appendTitleAndText(builder, title, description);
        builder.insert(0, "上传新照片到相册:\n");
        return builder;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    /**
     * The cover is what Feed.getPhoto returns for an album entry.
     */
    @Override
    public final Photo getPhoto() {
        return cover;
    }
}
