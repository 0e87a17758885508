/*
 * Carries a response made of an int status code, a last-modified time string and an array of image
 * entries, and moves it through an Android Parcel. The nested entry type holds six strings and
 * writes them in a fixed order; the outer type writes its code, its time string and then the entry
 * array, whose elements are written and rebuilt through the entry's own CREATOR. Each
 * readFromParcel must read fields in exactly the order the matching writeToParcel writes them, or
 * every later value lands in the wrong field. Both types also offer a no-argument constructor so a
 * parsed server reply can be filled in through setters.
 */
package cn.com.prinofen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * 云端个人会话背景实体
 */
public class ConversationBackgroundResponse implements Parcelable {

	/**
	 * 返回状态码
	 */
	private int code;

	/**
	 * 服务器最后修改时间
	 */
	private String lastmodifytime;

	/**
	 * 服务器图片列表
	 */
	private ConversationBackground[] list;

	/**
	 * 会话背景描述实体
	 */
	public static class ConversationBackground implements Parcelable {

		/**
		 * 图片id
		 */
		private String id;


		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		/**
		 * 图片名字
		 */
		private String name;

		/**
		 * 大图地址
		 */
		private String screen;

		/**
		 * 小图地址
		 */
		private String thumb;

		/**
		 * 原图地址
		 */
		private String image;

		/**
		 * Sixth and last string in the entry's parcel layout, after image.
		 */
		private String icon;

		/**
		 * Reads id, name, screen, thumb, image, icon: the same order writeToParcel uses, so adding
		 * or moving a field means changing both methods together.
		 */
		private void readFromParcel(Parcel in) {

			id = in.readString();
			name = in.readString();
			screen = in.readString();
			thumb = in.readString();
			image = in.readString();
			icon = in.readString();
		}

		@Override
		public int describeContents() {

			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {

			dest.writeString(id);
			dest.writeString(name);
			dest.writeString(screen);
			dest.writeString(thumb);
			dest.writeString(image);
			dest.writeString(icon);
		}

		/**
		 * Used by Android to rebuild an entry from a parcel, including each element when the outer
		 * response reads its list.
		 */
		public static final Parcelable.Creator<ConversationBackground> CREATOR = new Parcelable.Creator<ConversationBackground>() {

			@Override
			public ConversationBackground createFromParcel(Parcel source) {

				return new ConversationBackground(source);
			}

			@Override
			public ConversationBackground[] newArray(int size) {

				return new ConversationBackground[size];
			}
		};

		public ConversationBackground(Parcel source) {

			readFromParcel(source);
		}

		/**
		 * Leaves all six fields null, for filling in through setters.
		 */
		public ConversationBackground() {
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getScreen() {
			return screen;
		}

		public void setScreen(String screen) {
			this.screen = screen;
		}

		public String getThumb() {
			return thumb;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		@Override
		public String toString() {

			return "ConversationBackground [id=" + id + ", name=" + name
					+ ", screen=" + screen + ", thumb=" + thumb + ", image="
					+ image + ", icon=" + icon + "]";
		}

	}

	private void readFromParcel(Parcel in) {

		code = in.readInt();
		lastmodifytime = in.readString();
		// readParcelableArray hands back a Parcelable[], which cannot be cast straight to
		// ConversationBackground[]; Arrays.copyOf builds a new array of the entry type with the
		// same elements, e.g. three parcelled entries become a ConversationBackground[3].
		Parcelable[] parcelables = in
				.readParcelableArray(ConversationBackground.class.getClassLoader());
		// A null result stays null, so a response written without a list is read back without one.
		list = parcelables == null ? null : Arrays.copyOf(parcelables,
				parcelables.length, ConversationBackground[].class);
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Order here must stay code, time, list to match readFromParcel.
		dest.writeInt(code);
		dest.writeString(lastmodifytime);
		// The flag is passed on to each element's writeToParcel, which does not look at it.
		dest.writeParcelableArray(list, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

	public static final Parcelable.Creator<ConversationBackgroundResponse> CREATOR = new Parcelable.Creator<ConversationBackgroundResponse>() {

		@Override
		public ConversationBackgroundResponse createFromParcel(Parcel source) {

			return new ConversationBackgroundResponse(source);
		}

		@Override
		public ConversationBackgroundResponse[] newArray(int size) {

			return new ConversationBackgroundResponse[size];
		}
	};

	public ConversationBackgroundResponse(Parcel source) {

		readFromParcel(source);
	}

	/**
	 * Leaves code at 0 and the time and list null until the setters are called.
	 */
	public ConversationBackgroundResponse() {
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getLastmodifytime() {
		return lastmodifytime;
	}

	public void setLastmodifytime(String lastmodifytime) {
		this.lastmodifytime = lastmodifytime;
	}

	/**
	 * Returns the stored array itself, so changes to its elements change this response.
	 */
	public ConversationBackground[] getList() {
		return list;
	}

	public void setList(ConversationBackground[] list) {
		this.list = list;
	}

	@Override
	public String toString() {

		// Arrays.toString prints "null" for a missing list instead of throwing.
		return "ConversationBackgroundResponse [code=" + code
				+ ", lastmodifytime=" + lastmodifytime + ", list="
				+ Arrays.toString(list) + "]";
	}

}
