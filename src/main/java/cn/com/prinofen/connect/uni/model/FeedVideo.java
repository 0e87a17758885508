/*
 * Uploaded-video feed item that holds a title, URL, cover, summary, uploader and highlighted text.
 * Summary text uses the title, and detail text uses the title plus the video summary. The cover
 * doubles as the item's photo, which FeedStatus.getPhoto falls back to. Parcel order is title,
 * URL, cover, summary, uploader, highlight, with each object behind a 1 or 0 flag.
 */
package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import cn.com.prinofen.connect.uni.util.ParcelStrings;
import cn.com.prinofen.connect.uni.util.SpanUtil;

public class FeedVideo extends FeedContent implements RequestResult {

	public static final Parcelable.Creator CREATOR = new FeedVideoCreator();
	private String videoTitle;
	private String videoUrl;
	private Photo cover;
	private String videoSummary;
	private Author uploader;
	private HightLightContent highLightContent;

	public FeedVideo() {
	}

	public FeedVideo(Parcel parcel) {
		videoTitle = ParcelStrings.readString(parcel);
		videoUrl = ParcelStrings.readString(parcel);
		// The cover flag sits between the URL and the summary string, so it must be consumed
		// before the summary is read.
		if (parcel.readInt() == 1) {
			cover = parcel.readParcelable(Photo.class.getClassLoader());
		}
		videoSummary = ParcelStrings.readString(parcel);
		if (parcel.readInt() == 1) {
			uploader = parcel.readParcelable(Author.class.getClassLoader());
		}
		if (parcel.readInt() == 1) {
			highLightContent = parcel.readParcelable(HightLightContent.class.getClassLoader());
		}
	}

	@Override
	public final SpannableStringBuilder buildSummary() {
		// The highlighted text gets the title appended, and the label is inserted at index 0
		// afterwards so it leads the text.
		SpannableStringBuilder builder = SpanUtil.highlightSummary(highLightContent);
		builder = SpanUtil.append(builder, videoTitle);
		return builder.insert(0, "上传了视频:\n");
	}

	public final void setUploader(Author uploader) {
		this.uploader = uploader;
	}

	public final void setHighLightContent(HightLightContent highLightContent) {
		this.highLightContent = highLightContent;
	}

	public final void setCover(Photo cover) {
		this.cover = cover;
	}

	public final void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	@Override
	public final SpannableStringBuilder buildDetail() {
		SpannableStringBuilder builder = SpanUtil.highlightDetail(highLightContent);
		// Detail passes videoSummary where the file and medal items pass their URL, so it shows
		// the title and summary but not videoUrl.
		builder = SpanUtil.appendDetail(builder, videoTitle, videoSummary);
		return builder.insert(0, "上传视频:\n");
	}

	public final void setVideoSummary(String videoSummary) {
		this.videoSummary = videoSummary;
	}

	/**
	 * FeedStatus relies on this cover when it has no photo of its own.
	 */
	@Override
	public final Photo getPhoto() {
		return cover;
	}

	public final void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Must stay in step with the constructor's read order: strings first, then cover, summary,
		// uploader, highlight.
		ParcelStrings.writeString(parcel, videoTitle);
		ParcelStrings.writeString(parcel, videoUrl);
		if (cover != null) {
			parcel.writeInt(1);
			parcel.writeParcelable(cover, i);
		} else {
			parcel.writeInt(0);
		}
		ParcelStrings.writeString(parcel, videoSummary);

		if (uploader != null) {
			parcel.writeInt(1);
			parcel.writeParcelable(uploader, i);
		} else {
			parcel.writeInt(0);
		}

		if (highLightContent != null) {
			parcel.writeInt(1);
			parcel.writeParcelable(highLightContent, i);
		} else {
			parcel.writeInt(0);
		}
	}
}
