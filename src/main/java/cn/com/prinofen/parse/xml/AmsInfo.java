/*
 * Holds what the XML parsers produce: a version string, lists of image, app and generalized app
 * records, and an error code record. The record types are inner classes, so each instance belongs
 * to one AmsInfo and is built with outer.new, as the parsers do. Serializing an ImageInfo,
 * AppInfo, GeneralizeAppInfo or Errorcode also writes its enclosing AmsInfo. In ImageInfo and
 * AppInfo, every String getter except getStatisticsid turns a null field into an empty string and
 * stores it, so those getters never return null.
 */
package cn.com.prinofen.parse.xml;

import java.io.Serializable;
import java.util.ArrayList;

public class AmsInfo implements Serializable {

    /**
     * Fixed serialization id; changing it makes previously serialized AmsInfo objects fail to
     * deserialize.
     */
    private static final long serialVersionUID = -8393331215016063075L;
    /**
     * Null until setAMSVersion is called; no empty-string default is applied.
     */
    private String mVersion;

    /**
     * The three lists are final and created empty. Their getters hand out these same lists, so
     * changes made by callers show up in this object.
     */
    private final ArrayList<ImageInfo> mImageInfos = new ArrayList<ImageInfo>();

    private final ArrayList<AppInfo> mAppInfos = new ArrayList<AppInfo>();

    private final ArrayList<GeneralizeAppInfo> mGenAppInfos = new ArrayList<GeneralizeAppInfo>();
    /**
     * Created together with the AmsInfo and never replaced. AmsCodeParser builds its own Errorcode
     * on a separate AmsInfo rather than filling this one.
     */
    private final Errorcode errorCodes=new Errorcode();

    /**
     * Appends without any check, so null entries and duplicates are kept in insertion order.
     */
    public void addImageInfo(ImageInfo image) {
	mImageInfos.add(image);
    }

    public void addAppInfo(AppInfo app) {
	mAppInfos.add(app);
    }
    /**
     * AmsGeneralizeParser calls this once per closing app tag, so the list order follows document
     * order.
     */
    public void addGeneralizeAppInfo(GeneralizeAppInfo genApp) {
	mGenAppInfos.add(genApp);
    }

    /**
     * Returns null when no version was set, unlike the defaulting record getters below.
     */
    public String getAMSVersion() {
	return mVersion;
    }

    public void setAMSVersion(String version) {
	mVersion = version;
    }

    public ArrayList<ImageInfo> getImageInfo() {
	return mImageInfos;
    }

    public ArrayList<AppInfo> getAppInfo() {
	return mAppInfos;
    }

    public ArrayList<GeneralizeAppInfo> getGeneralizeAppInfo() {
	return mGenAppInfos;
    }
    
    /**
     * Returns the same Errorcode object on every call, so values set on it persist in this
     * AmsInfo.
     */
    public Errorcode getErrorcode(){
    	return errorCodes;
    }
    
  /**
   * Three plain strings with no defaults. All start null and the getters return them as stored.
   */
  public class Errorcode implements Serializable{
	  private  String status;
	  private String message;
	  private String resultCode;
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
  }
    /**
     * Filled by AmsGeneralizeParser from the id, name, deployplat and status children of one app
     * element. Fields that are never set stay null.
     */
    public class GeneralizeAppInfo implements Serializable {
	  
	private String mGenApp_id;
	private String mGenApp_name;
	private String mGenApp_deployplat;
	private String mGenApp_status;
	public String getmGenApp_id() {
	    return mGenApp_id;
	}

	public void setmGenApp_id(String mGenApp_id) {
	    this.mGenApp_id = mGenApp_id;
	}

	public String getmGenApp_name() {
	    return mGenApp_name;
	}

	public void setmGenApp_name(String mGenApp_name) {
	    this.mGenApp_name = mGenApp_name;
	}

	public String getmGenApp_deployplat() {
	    return mGenApp_deployplat;
	}

	public void setmGenApp_deployplat(String mGenApp_deployplat) {
	    this.mGenApp_deployplat = mGenApp_deployplat;
	}

	public String getmGenApp_status() {
	    return mGenApp_status;
	}

	public void setmGenApp_status(String mGenApp_status) {
	    this.mGenApp_status = mGenApp_status;
	}

	/**
	 * Reads the fields directly, so unset values print as null.
	 */
	@Override
	public String toString() {
	    return "GeneralizeAppInfo [mGenApp_id=" + mGenApp_id
		    + ", mGenApp_name=" + mGenApp_name + ", mGenApp_deployplat="
		    + mGenApp_deployplat + ", mGenApp_status=" + mGenApp_status
		    + "]";
	}
	  
	  
    }
	/**
	 * Holds an int result that stays 0 until set and a string id that stays null until set.
	 */
	public class Ams139CodeInfo {
		private int result;
		private String ssosid;

		public int getResult() {
			return result;
		}

		public void setResult(int result) {
			this.result = result;
		}

		public String getSsosid() {
			return ssosid;
		}

		public void setSsosid(String ssosid) {
			this.ssosid = ssosid;
		}

	}

	/**
	 * Image record. Each String getter except getStatisticsid writes an empty string back into a
	 * null field, so even a read changes the stored state.
	 */
	public class ImageInfo implements Serializable {

	private static final long serialVersionUID = 5220498284154495731L;
	    private String mImg_title;

	    private String mImg_image;

	    private String mImg_middleImage;
		private String mImg_hightImage;

	    private String mImg_redirectType;

	    private String mImg_remark;

	    private String mImg_platform;
		private String mImg_position;

	    private String mImg_deployPosition;

	    private String mImg_targetUrl;

	    private String mImg_redirect;

	    /**
	     * Unlike the other fields, this one gets no empty-string default from its getter.
	     */
	    private String statisticsid;

	    public String getStatisticsid() {
		return statisticsid;
	    }

	    public void setStatisticsid(String statisticsid) {
		this.statisticsid = statisticsid;
	    }

	    public String getmImg_redirect() {
		// Example: on a fresh ImageInfo this returns "", and afterwards mImg_redirect holds ""
		// instead of null.
		if (null == mImg_redirect) {
		    mImg_redirect = "";
		}
		return mImg_redirect;
	    }

	    public void setmImg_redirect(String mImg_redirect) {
		this.mImg_redirect = mImg_redirect;
	    }


	    public String getmImg_position() {
		if(null == mImg_position ){
		    mImg_position = "";
		}
		return mImg_position;
	    }

	    public void setmImg_position(String mImg_position) {
		this.mImg_position = mImg_position;
	    }

	    public String getmImg_platform() {
		if (null == mImg_platform) {
		    mImg_platform = "";
		}
		return mImg_platform;
	    }

	    public void setmImg_platform(String mImg_platform) {
		this.mImg_platform = mImg_platform;
	    }

	    public String getmImg_image() {
		if (null == mImg_image) {
		    mImg_image = "";
		}
		return mImg_image;
	    }

	    public void setmImg_image(String mImg_image) {
		this.mImg_image = mImg_image;
	    }

	    public String getmImg_middleImage() {
		if(null == mImg_middleImage ){
		    mImg_middleImage = "";
		}
		return mImg_middleImage;
	    }

	    public void setmImg_middleImage(String mImg_middleImage) {
		this.mImg_middleImage = mImg_middleImage;
	    }

	    public String getmImg_hightImage() {
		if(null == mImg_hightImage ){
		    mImg_hightImage = "";
		}
		return mImg_hightImage;
	    }

	    public void setmImg_hightImage(String mImg_hightImage) {
		this.mImg_hightImage = mImg_hightImage;
	    }

	    public String getmImg_redirectType() {
		if(null == mImg_redirectType ){
		    mImg_redirectType = "";
		}
		return mImg_redirectType;
	    }

	    public void setmImg_redirectType(String mImg_redirectType) {
		this.mImg_redirectType = mImg_redirectType;
	    }

	    public String getmImg_remark() {
		if(null == mImg_remark ){
		    mImg_remark = "";
		}
		return mImg_remark;
	    }

	    public void setmImg_remark(String mImg_remark) {
		this.mImg_remark = mImg_remark;
	    }

	    public String getmImg_deployPosition() {
		if(null == mImg_deployPosition ){
		    mImg_deployPosition = "";
		}
		return mImg_deployPosition;
	    }

	    public void setmImg_deployPosition(String mImg_deployPosition) {
		this.mImg_deployPosition = mImg_deployPosition;
	    }

	    public String getmImg_title() {
		if(null == mImg_title ){
		    mImg_title = "";
		}
		return mImg_title;
	    }

	    public void setmImg_title(String mImg_title) {
		this.mImg_title = mImg_title;
	    }

	    public String getmImg_targetUrl() {
		if(null == mImg_targetUrl ){
		    mImg_targetUrl = "";
		}
		return mImg_targetUrl;
	    }

	    public void setmImg_targetUrl(String mImg_targetUrl) {
		this.mImg_targetUrl = mImg_targetUrl;
	    }

	    /**
	     * Region and position share mImg_position. For example, setmImg_region("A") followed by
	     * getmImg_position() returns "A", and each setter overwrites what the other wrote.
	     */
	    public String getmImg_region() {
		if(null == mImg_position ){
		    mImg_position = "";
		}
		return mImg_position;
	    }

	    public void setmImg_region(String mImg_region) {
		this.mImg_position = mImg_region;
	    }

	}

    /**
     * App record. Its int fields appGroup, authentication and ifMark default to 0 and are returned
     * as stored. Its String fields follow the null-to-empty rule, except statisticsid.
     */
    public class AppInfo implements Serializable {

	private static final long serialVersionUID = -529834616899426473L;
	private String mApp_id;

	private int mApp_appGroup;

	private int mApp_authentication;
	
	

	/**
	 * Plain int with no range check; any value passed in is kept.
	 */
	public int getmApp_authentication() {
	    return mApp_authentication;
	}

	public void setmApp_authentication(int mApp_authentication) {
	    this.mApp_authentication = mApp_authentication;
	}

	private String mApp_domain;

	public String getmApp_domain() {
	    if (null == mApp_domain) {
		mApp_domain = "";
	    }
	    return mApp_domain;
	}

	public void setmApp_domain(String mApp_domain) {
	    this.mApp_domain = mApp_domain;
	}

	private String mApp_name;

	private String mApp_icon;

	private String mApp_url;

	private String mApp_version;

	private String mApp_desc;

	private String mApp_owner;

	private String mApp_middleIcon;

	private String mApp_hightIcon;

	private String mApp_packegname;

	private String mApp_screenshot;

	private String mApp_adaptPlatform;

	private String own_id;

	private String statisticsid;

	public String getStatisticsid() {
	    return statisticsid;
	}

	public void setStatisticsid(String statisticsid) {
	    this.statisticsid = statisticsid;
	}

	public String getmApp_packegname() {
	    if (null == mApp_packegname) {
		mApp_packegname = "";
	    }
	    return mApp_packegname;
	}

	public void setmApp_packegname(String mApp_packegname) {
	    this.mApp_packegname = mApp_packegname;
	}

	public String getmApp_screenshot() {
	    if (null == mApp_screenshot) {
		mApp_screenshot = "";
	    }
	    return mApp_screenshot;
	}

	public void setmApp_screenshot(String mApp_screenshot) {
	    this.mApp_screenshot = mApp_screenshot;
	}

	public String getmApp_adaptPlatform() {
	    if (null == mApp_adaptPlatform) {
		mApp_adaptPlatform = "";
	    }
	    return mApp_adaptPlatform;
	}

	public void setmApp_adaptPlatform(String mApp_adaptPlatform) {
	    this.mApp_adaptPlatform = mApp_adaptPlatform;
	}

	/**
	 * Like the other defaulting getters, this writes "" into own_id when it is null. A later
	 * setOwn_id(null) restores null until the next read.
	 */
	public String getOwn_id() {
	    if (null == own_id) {
		own_id = "";
	    }
	    return own_id;
	}

	private int ifMark;

	public int getIfMark() {
	    return ifMark;
	}

	public void setIfMark(int ifMark) {
	    this.ifMark = ifMark;
	}

	public void setOwn_id(String own_id) {
	    this.own_id = own_id;
	}

	public String getmApp_id() {
	    if (null == mApp_id) {
		mApp_id = "";
	    }
	    return mApp_id;
	}

	public void setmApp_id(String mApp_id) {
	    this.mApp_id = mApp_id;
	}

	/**
	 * Returned as stored, so an unset group reads as 0, the same as an explicit 0.
	 */
	public int getmApp_appGroup() {
	    return mApp_appGroup;
	}

	public void setmApp_appGroup(int mApp_appGroup) {
	    this.mApp_appGroup = mApp_appGroup;
	}

	public String getmApp_name() {
	    if (null == mApp_name) {
		mApp_name = "";
	    }
	    return mApp_name;
	}

	public void setmApp_name(String mApp_name) {
	    this.mApp_name = mApp_name;
	}

	public String getmApp_icon() {
	    if (null == mApp_icon) {
		mApp_icon = "";
	    }
	    return mApp_icon;
	}

	public void setmApp_icon(String mApp_icon) {
	    this.mApp_icon = mApp_icon;
	}

	public String getmApp_url() {
	    if (null == mApp_url) {
		mApp_url = "";
	    }
	    return mApp_url;
	}

	public void setmApp_url(String mApp_url) {
	    this.mApp_url = mApp_url;
	}

	public String getmApp_version() {
	    if (null == mApp_version) {
		mApp_version = "";
	    }
	    return mApp_version;
	}

	public void setmApp_version(String mApp_version) {
	    this.mApp_version = mApp_version;
	}

	public String getmApp_desc() {
	    if (null == mApp_desc) {
		mApp_desc = "";
	    }
	    return mApp_desc;
	}

	public void setmApp_desc(String mApp_desc) {
	    this.mApp_desc = mApp_desc;
	}

	public String getmApp_owner() {
	    if (null == mApp_owner) {
		mApp_owner = "";
	    }
	    return mApp_owner;
	}

	public void setmApp_owner(String mApp_owner) {
	    this.mApp_owner = mApp_owner;
	}

	public String getmApp_middleIcon() {
	    if (null == mApp_middleIcon) {
		mApp_middleIcon = "";
	    }
	    return mApp_middleIcon;
	}

	public void setmApp_middleIcon(String mApp_middleIcon) {
	    this.mApp_middleIcon = mApp_middleIcon;
	}

	public String getmApp_hightIcon() {
	    if (null == mApp_hightIcon) {
		mApp_hightIcon = "";
	    }
	    return mApp_hightIcon;
	}

	public void setmApp_hightIcon(String mApp_hightIcon) {
	    this.mApp_hightIcon = mApp_hightIcon;
	}

    }
}
