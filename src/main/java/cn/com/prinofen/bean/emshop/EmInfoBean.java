/*
 * Describes one expression package: shop metadata such as title, price fields and image addresses,
 * a list of the expressions it contains, a decoded icon Bitmap, a local storage path and an
 * installed flag. Everything but the icon goes through standard Java serialization. The custom
 * writeObject blanks the icon only while the default writer runs and then puts it back, because
 * Bitmap is not Serializable and would otherwise make the write fail. With no matching readObject,
 * a deserialized copy always comes back with icon null and must have it set again before use.
 */
package cn.com.prinofen.bean.emshop;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * 表情详细信息描述类
 */
public class EmInfoBean implements Serializable {
	private String idname;
	private boolean online;
	private String title;
	private String subtitle;
	private int pricingid;
	private float price;
	private String thumb;
	private String thumb1;
	private int size;
	private int bundletype;
	/**
	 * Serialized with the bean, so the list implementation must itself be Serializable; its
	 * elements are MaterialsBean, which is.
	 */
	private List<MaterialsBean> materials;

	private int cornerid;
	private String md5;
	private String bannerurl;
	
	/**
	 * Not written by writeObject; null on any copy read back from a stream.
	 */
	private Bitmap icon;
	
	/** 表情在sd卡中的位置 */
	private String sdPath;
	
	/** 是否已安装 */
	private boolean install;
	
	
	/**
	 * Kept apart from pricingid; the two are stored, serialized and printed independently.
	 */
	private int ricingid;
	
	public String getIdname() {
		return idname;
	}
	public void setIdname(String idname) {
		this.idname = idname;
	}
	public boolean isOnline() {
		return online;
	}
	public void setOnline(boolean online) {
		this.online = online;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public int getPricingid() {
		return pricingid;
	}
	public void setPricingid(int pricingid) {
		this.pricingid = pricingid;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getThumb1() {
		return thumb1;
	}
	public void setThumb1(String thumb1) {
		this.thumb1 = thumb1;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public int getBundletype() {
		return bundletype;
	}
	public void setBundletype(int bundletype) {
		this.bundletype = bundletype;
	}
	/**
	 * Returns the stored list, not a copy, so edits by the caller change this bean.
	 */
	public List<MaterialsBean> getMaterials() {
		return materials;
	}
	public void setMaterials(List<MaterialsBean> materials) {
		this.materials = materials;
	}
	public int getCornerid() {
		return cornerid;
	}
	public void setCornerid(int cornerid) {
		this.cornerid = cornerid;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public String getBannerurl() {
		return bannerurl;
	}
	public void setBannerurl(String bannerurl) {
		this.bannerurl = bannerurl;
	}
	/**
	 * Returns null on a deserialized bean until setIcon is called.
	 */
	public Bitmap getIcon() {
		return icon;
	}
	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
	public String getSdPath() {
		return sdPath;
	}
	public void setSdPath(String sdPath) {
		this.sdPath = sdPath;
	}
	public boolean isInstall() {
		return install;
	}
	public void setInstall(boolean install) {
		this.install = install;
	}
	public int getRicingid() {
		return ricingid;
	}
	public void setRicingid(int ricingid) {
		this.ricingid = ricingid;
	}

	/** 图标不随对象一起序列化，其余字段照常写出 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// The reference is saved before clearing so the icon can be restored afterwards.
		Bitmap kept = icon;
		// With the field null, defaultWriteObject writes a null reference instead of trying to
		// serialize the Bitmap.
		icon = null;
		try {
			out.defaultWriteObject();
		} finally {
			// The finally block restores the icon even when the stream write throws, so the live
			// object never loses its icon through serialization.
			icon = kept;
		}
	}
	
	@Override
	public String toString() {
		// Prints every field, including the icon through Bitmap's own toString.
		return "ExpressionInfoBean [idname=" + idname + ", online=" + online
				+ ", title=" + title + ", subtitle=" + subtitle
				+ ", pricingid=" + pricingid + ", price=" + price + ", thumb="
				+ thumb + ", thumb1=" + thumb1 + ", size=" + size
				+ ", bundlerype=" + bundletype + ", materials=" + materials
				+ ",  cornerid=" + cornerid
				+ ", md5=" + md5 + ", bannerurl=" + bannerurl + ",  icon=" + icon
				+ ", sdPath=" + sdPath + ", install=" + install
				+ ", ricingid=" + ricingid + "]";
	}


	

	/**
	 * One expression of the package: its name, its text and the two sizes of its picture.
	 */
	public static class MaterialsBean implements Serializable {
		/**
		 * All four fields are strings, so default serialization covers this type whole when the
		 * outer materials list is written.
		 */
		private String thumb1;
		private String thumb;
		private String name;
		private String content;

		public String getThumb1() {
			return thumb1;
		}

		public void setThumb1(String thumb1) {
			this.thumb1 = thumb1;
		}

		public String getThumb() {
			return thumb;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
