/*
 * Shared-file feed item that holds a file name, address, optional preview photo and highlighted
 * text. It turns these into summary and detail text and travels through a Parcel. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them: name, photo flag and
 * photo, highlight flag and content, then address.
 */
package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import cn.com.prinofen.connect.uni.util.ParcelStrings;
import cn.com.prinofen.connect.uni.util.SpanUtil;

public class FeedFile extends FeedContent implements RequestResult {

	public static final Parcelable.Creator CREATOR = new FeedFileCreator();
	private Photo photo;
	private String fileName;
	private HightLightContent highLightContent;
	private String fileUrl;

	public FeedFile() {
	}

	public FeedFile(Parcel parcel) {
		fileName = ParcelStrings.readString(parcel);
		// A leading int of 1 marks a present photo. Any other value leaves the field null, which
		// mirrors the 1 or 0 that writeToParcel writes.
		if (parcel.readInt() == 1) {
			photo = parcel.readParcelable(Photo.class.getClassLoader());
		}
		if (parcel.readInt() == 1) {
			highLightContent = parcel.readParcelable(HightLightContent.class
					.getClassLoader());
		}
		fileUrl = ParcelStrings.readString(parcel);
	}

	@Override
	public final SpannableStringBuilder buildSummary() {
		// Starts from the text SpanUtil builds from the highlight and appends the file name. The
		// fixed label is inserted at index 0 last, so existing spans shift right and still cover
		// the same characters.
		SpannableStringBuilder builder = SpanUtil.highlightSummary(highLightContent);
		builder = SpanUtil.append(builder, fileName);
		return builder.insert(0, "分享了文件:\n");
	}

	public final void setHighLightContent(HightLightContent highLightContent) {
		this.highLightContent = highLightContent;
	}

	public final void setPhoto(Photo photo) {
		this.photo = photo;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public final SpannableStringBuilder buildDetail() {
		// Detail uses the detail highlighter and passes both the name and the URL, then prefixes
		// its own label.
		SpannableStringBuilder builder = SpanUtil.highlightDetail(highLightContent);
		builder = SpanUtil.appendDetail(builder, fileName, fileUrl);
		return builder.insert(0, "分享文件:\n");
	}

	public final void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	@Override
	public final Photo getPhoto() {
		return photo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// The write order must match the Parcel constructor, so a new field has to go in the same
		// position in both.
		ParcelStrings.writeString(parcel, fileName);
		if (photo != null) {
			parcel.writeInt(1);
			parcel.writeParcelable(photo, i);
		} else {
			parcel.writeInt(0);
		}
		if (highLightContent != null) {
			parcel.writeInt(1);
			parcel.writeParcelable(highLightContent, i);
		} else {
			parcel.writeInt(0);
		}
		ParcelStrings.writeString(parcel, fileUrl);
	}
}
