/*
 * Holds a result code, a last-modify time string, a total count and four lists: tabs, expressions,
 * promotions and strings. Each is read and written through plain accessors with no checks. The
 * nested types are non-static inner classes, so each instance keeps a reference to an enclosing
 * EmModel and must be created through one. Expressions nest a further Material inner class. Every
 * type implements Serializable, and serializing an inner instance also writes the objects that
 * enclose it.
 */
package cn.com.prinofen.bean.emshop;

import android.graphics.Bitmap;

import cn.com.prinofen.parse.xml.GameBannerItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every field starts at its default (0 or null) until a setter runs, so the four list getters
 * return null rather than an empty list when nothing was set; callers must check before iterating.
 */
public class EmModel implements Serializable{
	private int code;
	private String lastmodifytime;
	
	/**
	 * The setters store the caller's list object itself, so later changes made to that list
	 * through either side show through the getters.
	 */
	private ArrayList<EmTab> Tabs;
	private ArrayList<EmExpression> Expressions;
	private ArrayList<EmPromotion> Promotions;
	private ArrayList<String> pcrecordlist;
	
	@Override
	public String toString() {
		// Prints only the scalars and leaves the four lists out, so two models with different
		// contents can print the same. total is declared further down, but field order does not
		// matter for this method.
		return "EmModel[code="+code+",lastmodifytime="+lastmodifytime+",total="+total+"]";
	}
	
	public String getLastmodifytime() {
		return lastmodifytime;
	}
	public void setLastmodifytime(String lastmodifytime) {
		this.lastmodifytime = lastmodifytime;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public ArrayList<EmTab> getTabs() {
		return Tabs;
	}
	public void setTabs(ArrayList<EmTab> tabs) {
		Tabs = tabs;
	}
	public ArrayList<EmExpression> getExpressions() {
		return Expressions;
	}
	public void setExpressions(ArrayList<EmExpression> expressions) {
		Expressions = expressions;
	}
	
	public ArrayList<EmPromotion> getPromotions() {
		return Promotions;
	}


	public void setPromotions(ArrayList<EmPromotion> promotions) {
		Promotions = promotions;
	}

	public ArrayList<String> getPcrecordlist() {
		return pcrecordlist;
	}


	public void setPcrecordlist(ArrayList<String> pcrecordlist) {
		this.pcrecordlist = pcrecordlist;
	}


	/**
	 * Not derived from any list size; nothing here ties it to Expressions.size() or another count,
	 * so it holds whatever the setter last stored.
	 */
	private int total;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * As a non-static inner class, an EmTab can only be made from an existing model, for example
	 * model.new EmTab(), and carries a hidden reference to that model.
	 */
	public class EmTab implements Serializable{
		private int id;
		private String name;
		@Override
		public String toString() {
			return "EmTab[name="+name+",id="+id+"]";
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}	
		
	}
	/**
	 * The accessors pass values straight through without range or null checks, so price, size and
	 * install keep whatever was set, negatives included.
	 */
	public class EmExpression implements Serializable{
		private int code;
		private String lastmodifytime;
		private String title;
		private String idname;
		private int cornerid;
		private String subtitle;
		private int pricingid;
		private int bundletype;
		private String thumb;
		private int price;
		private String thumb1;
		private long size;
		private boolean online;
		private String optime;
		private String deadline;
		private String source;
		private int install;
		private String grayicon;
		private String coloricon;
		private String largethumb;
		private String appid;
		/**
		 * May be null; toString treats null and empty alike and prints an empty materials[]
		 * section.
		 */
		private ArrayList<Material> materials;
		private boolean payed;
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getIdname() {
			return idname;
		}
		public void setIdname(String idname) {
			this.idname = idname;
		}
		public int getCornerid() {
			return cornerid;
		}
		public void setCornerid(int cornerid) {
			this.cornerid = cornerid;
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
		public int getBundletype() {
			return bundletype;
		}
		public void setBundletype(int bundletype) {
			this.bundletype = bundletype;
		}
		public String getThumb() {
			return thumb;
		}
		public void setThumb(String thumb) {
			this.thumb = thumb;
		}
		@Override
		public String toString() {
			StringBuffer str=new StringBuffer();
			// materials is printed as a bracketed run of entries rather than through
			// Material.toString, and appid is not part of the text.
			str.append("EmExpression[code="+code+",lastmodifytime="+lastmodifytime+",title="+title
					+",idname="+idname+",cornerid="+cornerid+",subtitle="+subtitle+",pricingid="+pricingid
					+",bundletype="+bundletype+",thumb="+thumb+",price="+price+",thumb1="+thumb1+",size="+size
					+",online="+online+",optime="+optime+",deadline="+deadline+",source="+source+",install="+install
					+",grayicon="+grayicon+",coloricon="+coloricon+",largethumb="+largethumb+",payed="+payed
					+",materials[");
			if(materials!=null){
				int n=materials.size();
				for(int i=0;i<n;i++){
					// Reads Material's private fields directly, which the enclosing class may do.
					// Entries are joined with no separator: two materials named a and b give
					// materials[{name=a,...}{name=b,...}]].
					str.append("{name="+materials.get(i).name+",thumb="+materials.get(i).thumb+",thumb1="+materials.get(i).thumb1+",content="+materials.get(i).content+"}");
				}
			}
			// Closes both the materials list and the outer EmExpression bracket, hence two
			// brackets.
			str.append("]]");
			return str.toString();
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
		public int getPrice() {
			return price;
		}
		public void setPrice(int price) {
			this.price = price;
		}
		public String getThumb1() {
			return thumb1;
		}
		public void setThumb1(String thumb1) {
			this.thumb1 = thumb1;
		}
		public long getSize() {
			return size;
		}
		public void setSize(long size) {
			this.size = size;
		}
		public boolean isOnline() {
			return online;
		}
		public void setOnline(boolean online) {
			this.online = online;
		}
		public String getOptime() {
			return optime;
		}
		public void setOptime(String optime) {
			this.optime = optime;
		}
		public String getDeadline() {
			return deadline;
		}
		public void setDeadline(String deadline) {
			this.deadline = deadline;
		}
		public String getSource() {
			return source;
		}
		public void setSource(String source) {
			this.source = source;
		}
		public int getInstall() {
			return install;
		}
		public void setInstall(int install) {
			this.install = install;
		}
		public String getGrayicon() {
			return grayicon;
		}
		public void setGrayicon(String grayicon) {
			this.grayicon = grayicon;
		}
		public String getColoricon() {
			return coloricon;
		}
		public void setColoricon(String coloricon) {
			this.coloricon = coloricon;
		}
		public String getLargethumb() {
			return largethumb;
		}
		public void setLargethumb(String largethumb) {
			this.largethumb = largethumb;
		}
		public ArrayList<Material> getMaterials() {
			return materials;
		}
		public void setMaterials(ArrayList<Material> materials) {
			this.materials = materials;
		}
		public String getAppid() {
			return appid;
		}
		public void setAppid(String appid) {
			this.appid = appid;
		}

		public boolean isPayed() {
			return payed;
		}
		public void setPayed(boolean payed) {
			this.payed = payed;
		}
		/**
		 * Nested one level deeper, so creating a Material needs an EmExpression instance, which in
		 * turn needs an EmModel.
		 */
		public class Material implements Serializable{
			private String thumb1;
			private String thumb;
			private String name;
			private String content;
			@Override
			public String toString() {
				return "Material[name="+name+",thumb="+thumb+",thumb1="+thumb1+",content="+content+"]";
			}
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
	/**
	 * The image is stored separately from the URL, so bannerImage stays null until a caller sets
	 * one.
	 */
	public class EmPromotion implements Serializable{
		private String 				idname;
		private String				bannerurl;
		/**
		 * Transient, since an Android Bitmap is not Serializable and would make writing the object
		 * fail; after deserialization the field is null and the image has to be set again.
		 */
		private transient Bitmap 	bannerImage;
		/**
		 * Starts at GameBannerItem.STATE.init and, unlike the image, survives serialization
		 * because enum constants are serializable. The field is package-private, so code in this
		 * package can read it without getState.
		 */
		GameBannerItem.STATE		state = GameBannerItem.STATE.init;
		private int					linktype;
		private String appid;
		@Override
		public String toString() {
			return "EmPromotion[idname="+idname+",bannerurl="+bannerurl+",linktype="+linktype+"]";
		}

		public GameBannerItem.STATE getState() {
			return state;
		}
		public void setState(GameBannerItem.STATE state) {
			this.state = state;
		}
		public Bitmap getBannerImage() {
			return bannerImage;
		}
		public void setBannerImage(Bitmap bannerImage) {
			this.bannerImage = bannerImage;
		}
		public String getIdname() {
			return idname;
		}
		public void setIdname(String idname) {
			this.idname = idname;
		}
		public String getBannerurl() {
			return bannerurl;
		}
		public void setBannerurl(String bannerurl) {
			this.bannerurl = bannerurl;
		}

		public int getLinktype() {
			return linktype;
		}
		public void setLinktype(int linktype) {
			this.linktype = linktype;
		}
		public String getAppid() {
			return appid;
		}
		public void setAppid(String appid) {
			this.appid = appid;
		}
	}
	
	/**
	 * code and resultCode are separate fields; nothing here keeps them in step.
	 */
	public class EmDownLoad implements Serializable{
		private int code;
		private int size;
		private String url;
		private int resultCode;
		@Override
		public String toString() {
			return "EmDownLoad[code="+code+",size="+size+",url="+url+",resultCode="+resultCode+"]";
		}
		public int getCode() {
			return code;
		}
		public void setCode(int code) {
			this.code = code;
		}
		public int getSize() {
			return size;
		}
		public void setSize(int size) {
			this.size = size;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public int getResultCode() {
			return resultCode;
		}
		public void setResultCode(int resultCode) {
			this.resultCode = resultCode;
		}
	}
	
	public class MaterialVideoUrl implements Serializable{
		private int code;
		private String video_url;
		@Override
		public String toString() {
			return "MaterialVideoUrl[code="+code+",video_url="+video_url+"]";
		}
		public int getCode() {
			return code;
		}
		public void setCode(int code) {
			this.code = code;
		}
		public String getVideo_url() {
			return video_url;
		}
		public void setVideo_url(String video_url) {
			this.video_url = video_url;
		}
	}
	
	public class Status implements Serializable{
		private int code;
		private int resultCode;
		private String appId;
		private String appName;
		private String apId;
		private String serviceCode;
		@Override
		public String toString() {
			// Only code and resultCode appear in the text; appId, appName, apId and serviceCode
			// are left out.
			return "MaterialVideoUrl[code="+code+",resultCode="+resultCode+"]";
		}
		public int getCode() {
			return code;
		}
		public void setCode(int code) {
			this.code = code;
		}
		public int getResultCode() {
			return resultCode;
		}
		public void setResultCode(int resultCode) {
			this.resultCode = resultCode;
		}
		public String getApId() {
			return apId;
		}
		public void setApId(String apId) {
			this.apId = apId;
		}
		public String getAppId() {
			return appId;
		}
		public void setAppId(String appId) {
			this.appId = appId;
		}
		public String getAppName() {
			return appName;
		}
		public void setAppName(String appName) {
			this.appName = appName;
		}
		public String getServiceCode() {
			return serviceCode;
		}
		public void setServiceCode(String serviceCode) {
			this.serviceCode = serviceCode;
		}
	}
	
}
