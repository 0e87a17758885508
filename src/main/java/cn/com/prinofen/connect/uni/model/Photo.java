/*
 * Models one uploaded photo in a feed: a thumbnail and an optional original resource, text, a
 * highlight used to build display text, an author, and links to neighbouring photos. The parcel
 * constructor and writeToParcel read and write the same fields in the same order, with an int flag
 * of 1 or 0 before each optional object. A following photo is written inside its predecessor, so a
 * chain is flattened forward. Rebuilding goes through setNextPhoto, so each restored successor
 * points back to its predecessor.
 */
package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import cn.com.prinofen.connect.uni.util.ParcelStrings;
import cn.com.prinofen.connect.uni.util.SpanUtil;

public class Photo extends FeedContent implements Parcelable, ResourceHolder, RequestResult
{
	private ConnectResource original;
	private String content;
	private ConnectResource thumbnail;
	private HightLightContent highlight;
	private String caption;
	private Author author;
	/**
	 * Not written to the parcel; only setNextPhoto on the predecessor sets it, which is how a
	 * restored chain gets its back links.
	 */
	private Photo previousPhoto;
	private Photo nextPhoto;

	public Photo()
	{
	}

	public Photo(Parcel parcel)
	{
		content = ParcelStrings.readString(parcel);
		if (parcel.readInt() == 1)
			thumbnail = (ConnectResource) parcel.readParcelable(ConnectResource.class.getClassLoader());
		if (parcel.readInt() == 1)
			original = (ConnectResource) parcel.readParcelable(ConnectResource.class.getClassLoader());
		if (parcel.readInt() == 1)
			highlight = (HightLightContent) parcel.readParcelable(HightLightContent.class.getClassLoader());
		caption = ParcelStrings.readString(parcel);
		if (parcel.readInt() == 1)
			author = (Author) parcel.readParcelable(Author.class.getClassLoader());
		// Reads the nested successor, whose own constructor recurses along the rest of the chain,
		// then links that successor back to this photo.
		if (parcel.readInt() == 1)
			setNextPhoto((Photo) parcel.readParcelable(Photo.class.getClassLoader()));
	}

	@Override
	public final SpannableStringBuilder buildDetail()
	{
		// Returns null unless the highlight has a non-empty title; otherwise it puts a fixed label
		// line in front of the detail spans from SpanUtil, and a null builder stays null.
		if ((highlight != null) && (highlight.getTitle() != null) && (highlight.getTitle().length() > 0)) {
			SpannableStringBuilder builder = SpanUtil.toDetailSpannable(highlight);
			if (builder != null) {
				builder.insert(0, "上传照片:\n");
			}
			return builder;
		}
		return null;
	}

	@Override
	public final SpannableStringBuilder buildSummary()
	{
		// Uses the same title check and labelling as buildDetail, but builds the spans through
		// SpanUtil.toSpannable with a different label.
		if ((highlight != null) && (highlight.getTitle() != null) && (highlight.getTitle().length() > 0)){
			SpannableStringBuilder builder = SpanUtil.toSpannable(highlight);
			if (builder != null) {
				builder.insert(0, "上传了照片:\n");
			}
			return builder;
		}
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public final Photo getPhoto() {
		return this;
	}

	/**
	 * The generic resource accessors read and write the thumbnail field, the same one getThumbnail
	 * and setThumbnail use.
	 */
	@Override
	public final ConnectResource getResource() {
		return thumbnail;
	}

	public final boolean hasNextPhoto() {
		return nextPhoto != null;
	}

	public final boolean hasOriginal() {
		return original != null;
	}

	public final boolean hasThumbnail() {
		return thumbnail != null;
	}

	public final void setAuthor(Author i_author) {
		author = i_author;
	}

	public final void setCaption(String i_caption) {
		caption = i_caption;
	}

	public final void setContent(String i_content) {
		content = i_content;
	}

	public final void setHighlight(HightLightContent i_highlight) {
		highlight = i_highlight;
	}

	/**
	 * Sets both directions of the link in one call, overwriting the argument's previous-photo link
	 * with this one.
	 */
	public final void setNextPhoto(Photo photo) {
		nextPhoto = photo;
		nextPhoto.previousPhoto = this;
	}

	public final void setOriginal(ConnectResource resource) {
		original = resource;
	}

	@Override
	public final void setResource(ConnectResource resource) {
		thumbnail = resource;
	}

	public final void setThumbnail(ConnectResource resource) {
		thumbnail = resource;
	}

	@Override
	public void writeToParcel(Parcel parcel, int a_flag) {
		ParcelStrings.writeString(parcel, content);
		if (null != thumbnail) {
			parcel.writeInt(1);
			parcel.writeParcelable(thumbnail, a_flag);
		}
		else {
			parcel.writeInt(0);
		}
		if (null != original) {
			parcel.writeInt(1);
			parcel.writeParcelable(original, a_flag);
		}
		else {
			parcel.writeInt(0);
		}
		if (null != highlight) {
			parcel.writeInt(1);
			parcel.writeParcelable(highlight, a_flag);
		}
		else {
			parcel.writeInt(0);
		}
		ParcelStrings.writeString(parcel, caption);
		if (null != author) {
			parcel.writeInt(1);
			parcel.writeParcelable(author, a_flag);
		}
		else {
			parcel.writeInt(0);
		}
		if (null != nextPhoto) {
			parcel.writeInt(1);
			parcel.writeParcelable(nextPhoto, a_flag);
		}
		else {
			parcel.writeInt(0);
		}
	}

	public final ConnectResource getOriginal() {
		return original;
	}

	public final String getCaption() {
		return caption;
	}

	public final Photo getNextPhoto() {
		return nextPhoto;
	}

	public final ConnectResource getThumbnail() {
		return thumbnail;
	}

	public static final Parcelable.Creator CREATOR = new PhotoCreator();
}
