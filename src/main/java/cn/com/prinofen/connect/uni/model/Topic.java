/*
 * Describes a topic with a kind, a hotness value, a name, a description, a URL, a list of items
 * and two highlighted texts, title and summary, that SpanUtil turns into display spans. The topic
 * moves between components as a Parcel. The items list is not part of the parcel, so it is null
 * after a topic is rebuilt from one.
 */
package cn.com.prinofen.connect.uni.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import cn.com.prinofen.connect.uni.util.ParcelStrings;
import cn.com.prinofen.connect.uni.util.SpanUtil;

import java.util.List;

public class Topic implements Parcelable, RequestResult
{
	private int kind;
	private int hotness;
	private String name;
	/**
	 * Title and summary start as empty objects. A topic built with the no-argument constructor, or
	 * read from a parcel whose flag for them is 0, therefore still has non-null texts to render.
	 */
	private HightLightContent title = new HightLightContent();
	private String description;
	private HightLightContent summary = new HightLightContent();
	private String url;
	private List items;

	public Topic()
	{
	}

	public Topic(Parcel parcel)
	{
		kind = parcel.readInt();
		hotness = parcel.readInt();
		name = ParcelStrings.readString(parcel);
		// A flag of 1 means a title object follows; any other value keeps the empty default.
		if (parcel.readInt() == 1) {
			title = (HightLightContent) parcel.readParcelable(HightLightContent.class.getClassLoader());
		}

		description = ParcelStrings.readString(parcel);
		if (parcel.readInt() == 1) {
			summary = (HightLightContent) parcel.readParcelable(HightLightContent.class.getClassLoader());
		}

		url = ParcelStrings.readString(parcel);
	}

	public final SpannableStringBuilder buildSummaryText() {
		return SpanUtil.toSpannable(summary);
	}

	public final SpannableStringBuilder buildTitleText() {
		return SpanUtil.toSpannable(title);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public final String getDescription() {
		return description;
	}

	public final int getHotness() {
		return hotness;
	}

	public final List getItems() {
		return items;
	}

	public final int getKind() {
		return kind;
	}

	public final String getName() {
		return name;
	}

	public final HightLightContent getSummary() {
		return summary;
	}

	public final String getUrl() {
		return url;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final void setHotness(int hotness) {
		this.hotness = hotness;
	}

	public final void setItems(List items) {
		this.items = items;
	}

	public final void setKind(int kind) {
		this.kind = kind;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setSummary(HightLightContent summary) {
		this.summary = summary;
	}

	public final void setTitle(HightLightContent title) {
		this.title = title;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Field order here must match the parcel constructor: kind, hotness, name, flagged title,
		// description, flagged summary, url.
		parcel.writeInt(kind);
		parcel.writeInt(hotness);
		ParcelStrings.writeString(parcel, name);
		if (null != title) {
			parcel.writeInt(1);
			parcel.writeParcelable(title, flags);
		}
		else {
			parcel.writeInt(0);
		}
		ParcelStrings.writeString(parcel, description);
		if (null != summary){
			parcel.writeInt(1);
			parcel.writeParcelable(summary, flags);
		}
		else {
			parcel.writeInt(0);
		}
		ParcelStrings.writeString(parcel, url);
	}

	public static final Parcelable.Creator CREATOR = new TopicCreator();
}
