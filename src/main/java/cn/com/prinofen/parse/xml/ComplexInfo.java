/*
 * Stores one header and up to eight items, each a title, picture URL and link URL, in fixed fields
 * selected by an int slot: 0 is the header and 1 to 8 are the items. writeItem fills a slot and
 * the three getters read back one part of it. Any other slot number is ignored on write and yields
 * null on read. The item count is a separate value set by writeCount and is not derived from which
 * slots hold data. A static CREATOR rebuilds an instance from a Parcel read in a fixed field
 * order.
 */
package cn.com.prinofen.parse.xml;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ComplexInfo implements Serializable {

	/**
	 * Overwrites all three parts of the slot at once, so passing null for picurl clears any
	 * earlier picture URL; writeItem(9, ...) changes nothing.
	 */
	public void writeItem(int style, String title, String picurl, String linkurl) {
		switch(style) {
		case 0:// 头部
			sHeadTitle = title;
			sHeadPicUrl = picurl;
			sHeadLinkUrl = linkurl;
			break;
		case 1:// 第一个item
			sTitleItem1 = title;
			sPicUrlItem1 = picurl;
			sLinkUrlItem1 = linkurl;
			break;
		case 2:// 第二个item
			sTitleItem2 = title;
			sPicUrlItem2 = picurl;
			sLinkUrlItem2 = linkurl;
			break;
		case 3:// 第三个item
			sTitleItem3 = title;
			sPicUrlItem3 = picurl;
			sLinkUrlItem3 = linkurl;
			break;
		case 4:
			sTitleItem4 = title;
			sPicUrlItem4 = picurl;
			sLinkUrlItem4 = linkurl;
			break;
		case 5:
			sTitleItem5 = title;
			sPicUrlItem5 = picurl;
			sLinkUrlItem5 = linkurl;
			break;
		case 6:
			sTitleItem6 = title;
			sPicUrlItem6 = picurl;
			sLinkUrlItem6 = linkurl;
			break;
		case 7:
			sTitleItem7 = title;
			sPicUrlItem7 = picurl;
			sLinkUrlItem7 = linkurl;
			break;
		case 8:
			sTitleItem8 = title;
			sPicUrlItem8 = picurl;
			sLinkUrlItem8 = linkurl;
			break;
		default:
			break;
		}
	}

	/**
	 * Returns null both for an out-of-range slot and for a slot never written, so callers cannot
	 * tell the two apart from the result.
	 */
	public String getTitle(int style) {
		String title = null;
		switch(style) {
		case 0:// 头部
			title = sHeadTitle;
			break;
		case 1:// 第一个item
			title = sTitleItem1;
			break;
		case 2:// 第二个item
			title = sTitleItem2;
			break;
		case 3:// 第三个item
			title = sTitleItem3;
			break;
		case 4:
			title = sTitleItem4;
			break;
		case 5:
			title = sTitleItem5;
			break;
		case 6:
			title = sTitleItem6;
			break;
		case 7:
			title = sTitleItem7;
			break;
		case 8:
			title = sTitleItem8;
			break;
		default:
			break;
		}
		return title;
	}

	/**
	 * Same slot mapping as getTitle; getPicUrl(0) returns the header picture URL and getPicUrl(9)
	 * returns null.
	 */
	public String getPicUrl(int style) {
		String picurl = null;
		switch(style) {
		case 0:// 头部
			picurl = sHeadPicUrl;
			break;
		case 1:// 第一个item
			picurl = sPicUrlItem1;
			break;
		case 2:// 第二个item
			picurl = sPicUrlItem2;
			break;
		case 3:// 第三个item
			picurl = sPicUrlItem3;
			break;
		case 4:
			picurl = sPicUrlItem4;
			break;
		case 5:
			picurl = sPicUrlItem5;
			break;
		case 6:
			picurl = sPicUrlItem6;
			break;
		case 7:
			picurl = sPicUrlItem7;
			break;
		case 8:
			picurl = sPicUrlItem8;
			break;
		default:
			break;
		}
		return picurl;
	}

	/**
	 * Same slot mapping again; getLinkUrl(8) returns the last item's link and getLinkUrl(-1)
	 * returns null.
	 */
	public String getLinkUrl(int style) {
		String linkurl = null;
		switch(style) {
		case 0:// 头部
			linkurl = sHeadLinkUrl;
			break;
		case 1:// 第一个item
			linkurl = sLinkUrlItem1;
			break;
		case 2:// 第二个item
			linkurl = sLinkUrlItem2;
			break;
		case 3:// 第三个item
			linkurl = sLinkUrlItem3;
			break;
		case 4:
			linkurl = sLinkUrlItem4;
			break;
		case 5:
			linkurl = sLinkUrlItem5;
			break;
		case 6:
			linkurl = sLinkUrlItem6;
			break;
		case 7:
			linkurl = sLinkUrlItem7;
			break;
		case 8:
			linkurl = sLinkUrlItem8;
			break;
		default:
			break;
		}
		return linkurl;
	}

	/**
	 * Stored as given, with no check against filled slots; writeCount(3) after filling five slots
	 * still reports 3.
	 */
	public void writeCount(int count) {
		itemCount = count;
	}

	public int getCount() {
		return itemCount;
	}

	/**
	 * Reads 27 strings and then one int: the header, then items 1 through 8, each as title,
	 * picture URL and link URL, and finally itemCount. Whatever wrote the Parcel must use exactly
	 * this order, since a shifted field would land in the wrong slot.
	 */
	public static final Parcelable.Creator<ComplexInfo> CREATOR = new Parcelable.Creator<ComplexInfo>() {
		public ComplexInfo createFromParcel(Parcel source) {
			ComplexInfo info = new ComplexInfo();
			info.sHeadTitle = source.readString();
			info.sHeadPicUrl = source.readString();
			info.sHeadLinkUrl = source.readString();
			info.sTitleItem1 = source.readString();
			info.sPicUrlItem1 = source.readString();
			info.sLinkUrlItem1 = source.readString();
			info.sTitleItem2 = source.readString();
			info.sPicUrlItem2 = source.readString();
			info.sLinkUrlItem2 = source.readString();
			info.sTitleItem3 = source.readString();
			info.sPicUrlItem3 = source.readString();
			info.sLinkUrlItem3 = source.readString();
			info.sTitleItem4 = source.readString();
			info.sPicUrlItem4 = source.readString();
			info.sLinkUrlItem4 = source.readString();
			info.sTitleItem5 = source.readString();
			info.sPicUrlItem5 = source.readString();
			info.sLinkUrlItem5 = source.readString();
			info.sTitleItem6 = source.readString();
			info.sPicUrlItem6 = source.readString();
			info.sLinkUrlItem6 = source.readString();
			info.sTitleItem7 = source.readString();
			info.sPicUrlItem7 = source.readString();
			info.sLinkUrlItem7 = source.readString();
			info.sTitleItem8 = source.readString();
			info.sPicUrlItem8 = source.readString();
			info.sLinkUrlItem8 = source.readString();
			info.itemCount = source.readInt();
			return info;
		}

		public ComplexInfo[] newArray(int size) {
			return null;
		}
	};

	private String sHeadTitle;
	private String sHeadPicUrl;
	private String sHeadLinkUrl;
	private String sTitleItem1;
	private String sPicUrlItem1;
	private String sLinkUrlItem1;
	private String sTitleItem2;
	private String sPicUrlItem2;
	private String sLinkUrlItem2;
	private String sTitleItem3;
	private String sPicUrlItem3;
	private String sLinkUrlItem3;
	private String sTitleItem4;
	private String sPicUrlItem4;
	private String sLinkUrlItem4;
	private String sTitleItem5;
	private String sPicUrlItem5;
	private String sLinkUrlItem5;
	private String sTitleItem6;
	private String sPicUrlItem6;
	private String sLinkUrlItem6;
	private String sTitleItem7;
	private String sPicUrlItem7;
	private String sLinkUrlItem7;
	private String sTitleItem8;
	private String sPicUrlItem8;
	private String sLinkUrlItem8;
	/**
	 * Set only through writeCount or the Parcel creator.
	 */
	private int itemCount;
}
