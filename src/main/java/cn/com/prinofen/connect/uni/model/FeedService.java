/*
 * Bound-service feed item that holds a service name, address, photo, highlight and a count of
 * bound users, and both of its texts lead with that count. Parceling writes name, photo, highlight
 * and address, then the count last. The constructor reads in the same order.
 */
package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import cn.com.prinofen.connect.uni.util.ParcelStrings;
import cn.com.prinofen.connect.uni.util.SpanUtil;

public class FeedService extends FeedContent implements RequestResult {

	public static final Parcelable.Creator CREATOR = new FeedServiceCreator();
	/**
	 * Stays 0 until setCount or a Parcel read sets it, and 0 is still printed in the text.
	 */
	private int count = 0;
	private Photo photo;
	private String serviceName;
	private HightLightContent highLightContent;
	private String serviceUrl;

	public FeedService() {
	}

	public FeedService(Parcel parcel) {
		serviceName = ParcelStrings.readString(parcel);
		if (parcel.readInt() == 1) {
			photo = parcel.readParcelable(Photo.class.getClassLoader());
		}
		if (parcel.readInt() == 1) {
			highLightContent = parcel.readParcelable(HightLightContent.class
					.getClassLoader());
		}
		serviceUrl = ParcelStrings.readString(parcel);
		// The count is read last because writeToParcel writes it after the URL.
		count = parcel.readInt();
	}

	@Override
	public final SpannableStringBuilder buildSummary() {
		// The three insertions at index 0 run in reverse of reading order, so the result reads
		// prefix, count, label, then highlight and name. For example, count 12 puts "12" directly
		// after the prefix. This summary prefix carries a trailing space; the detail prefix does
		// not.
		SpannableStringBuilder builder = SpanUtil.highlightSummary(highLightContent);
		builder = SpanUtil.append(builder, serviceName);
		builder.insert(0, "人绑定");
		builder.insert(0, count+"");
		return builder.insert(0, "已有 ");
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final void setHighLightContent(HightLightContent highLightContent) {
		this.highLightContent = highLightContent;
	}

	public final void setPhoto(Photo photo) {
		this.photo = photo;
	}

	public final void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	@Override
	public final SpannableStringBuilder buildDetail() {
		SpannableStringBuilder builder = SpanUtil.highlightDetail(highLightContent);
		// Detail uses highlightDetail but the same SpanUtil.append as the summary, so serviceUrl
		// is not part of the text.
		builder = SpanUtil.append(builder, serviceName);
		builder.insert(0, "人绑定");
		builder.insert(0, count+"");
		return builder.insert(0, "已有");
	}

	public final void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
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
		ParcelStrings.writeString(parcel, serviceName);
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
		ParcelStrings.writeString(parcel, serviceUrl);
		parcel.writeInt(count);
	}
}
