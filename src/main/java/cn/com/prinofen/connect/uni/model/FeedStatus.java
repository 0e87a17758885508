/*
 * Status feed item that may carry a photo, a video and highlighted text. Its summary and detail
 * are just the highlighted text with no label. Three flagged parcelables are written in the order
 * photo, video, highlight, and the constructor reads them back the same way.
 */
package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import cn.com.prinofen.connect.uni.util.SpanUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedStatus extends FeedContent implements RequestResult {

	private static List registry = new ArrayList();
	public static final Parcelable.Creator CREATOR = new FeedStatusCreator();
	private Photo photo;
	private FeedVideo video;
	/**
	 * Starts as an empty instance, so a status made with the no-arg constructor, or unparcelled
	 * with a 0 flag, still has non-null highlight content. Only setHighLightContent(null) makes it
	 * null.
	 */
	private HightLightContent highLightContent = new HightLightContent();

	public FeedStatus() {
	}

	public FeedStatus(Parcel parcel) {
		if (parcel.readInt() == 1) {
			photo = parcel.readParcelable(Photo.class.getClassLoader());
		}
		if (parcel.readInt() == 1) {
			video = parcel.readParcelable(FeedVideo.class.getClassLoader());
		}
		if (parcel.readInt() == 1) {
			highLightContent = parcel.readParcelable(HightLightContent.class.getClassLoader());
		}
	}

	@Override
	public final SpannableStringBuilder buildSummary() {
		return SpanUtil.highlightSummary(highLightContent);
	}

	public final void setVideo(FeedVideo video) {
		this.video = video;
	}

	public final void setHighLightContent(HightLightContent highLightContent) {
		this.highLightContent = highLightContent;
	}

	public final void setPhoto(Photo photo) {
		this.photo = photo;
	}

	@Override
	public final SpannableStringBuilder buildDetail() {
		return SpanUtil.highlightDetail(highLightContent);
	}

	@Override
	public final Photo getPhoto() {
		// The status's own photo wins. Otherwise the video's cover from FeedVideo.getPhoto is
		// used, and the result is null when neither exists.
		return (photo != null) ? photo : ((video != null) ? video.getPhoto() : null);
	}

	public final FeedVideo getVideo() {
		return video;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		if (photo != null) {
			parcel.writeInt(1);
			parcel.writeParcelable(photo, i);
		} else {
			parcel.writeInt(0);
		}
		if (video != null) {
			parcel.writeInt(1);
			parcel.writeParcelable(video, i);
		} else {
			parcel.writeInt(0);
		}
		// A null highlight writes 0, and reading back then keeps the default empty instance rather
		// than null.
		if (highLightContent != null) {
			parcel.writeInt(1);
			parcel.writeParcelable(highLightContent, i);
		} else {
			parcel.writeInt(0);
		}
	}
}
