/*
 * Holds a list of activity records. Each ActInfo carries id, name, type, category, address, icon,
 * time, rule and sso strings, two version strings, a statistics id and its own list of AmsAppInfo
 * entries. ActInfo is an inner class, so each one is created through an AmsNewInfo instance, and
 * serializing it also writes that instance. ActInfo's String getters turn null into an empty
 * string and store it, except those for the two versions and the statistics id, which return
 * fields as stored.
 */
package cn.com.prinofen.parse.xml;

import java.io.Serializable;
import java.util.ArrayList;

public class AmsNewInfo implements Serializable{

    /**
     * Final and created empty. getActInfo returns this same list, so changes made by callers land
     * here.
     */
    private final ArrayList<ActInfo> mActInfos = new ArrayList<ActInfo>();

    /**
     * Appends without checks, so null and duplicate entries are kept in insertion order.
     */
    public void addActInfo(ActInfo actInfo) {
	mActInfos.add(actInfo);
    }

    public ArrayList<ActInfo> getActInfo() {
	return mActInfos;
    }

    public class ActInfo implements Serializable{

	private String mAct_id;

	private String mAct_name;

	private String mAct_type;

	private String mAct_category;

	private String mAct_address;
	
	/**
	 * mXml_Act_version and mAct_version are separate fields. Both getters return null when the
	 * field was never set, unlike the defaulting getters below.
	 */
	public String getmXml_Act_version() {
		return mXml_Act_version;
	}

	public void setmXml_Act_version(String mXml_Act_version) {
		this.mXml_Act_version = mXml_Act_version;
	}

	private String mAct_prtnumber;

	private String mAct_icon;

	private String mAct_middle_icon;

	private String mAct_hight_icon;

	private String mAct_start_time;

	private String mAct_end_time;

	private String mAct_rule;

	private String mAct_pulish_time;

	private String mAct_sso_flag;

	private String mAct_sso_domain;
	
	private String mXml_Act_version;

	private String mAct_version;
	
	
	public String getmAct_version() {
		return mAct_version;
	}

	public void setmAct_version(String mAct_version) {
		this.mAct_version = mAct_version;
	}

	private String statisticsid;

	public void add(ActInfo actInfo) {

	}

	/**
	 * Returned as stored, so it can be null.
	 */
	public String getStatisticsid() {
	    return statisticsid;
	}

	public void setStatisticsid(String statisticsid) {
	    this.statisticsid = statisticsid;
	}

	/**
	 * Example: a new ActInfo returns "" here and from then on stores "" in mAct_id, so toString
	 * shows '' for it rather than null.
	 */
	public String getmAct_id() {
	    if (null == mAct_id) {
		mAct_id = "";
	    }
	    return mAct_id;
	}

	public void setmAct_id(String mAct_id) {
	    this.mAct_id = mAct_id;
	}

	public String getmAct_name() {
	    if (null == mAct_name) {
		mAct_name = "";
	    }
	    return mAct_name;
	}

	public void setmAct_name(String mAct_name) {
	    this.mAct_name = mAct_name;
	}

	public String getmAct_type() {
	    if (null == mAct_type) {
		mAct_type = "";
	    }
	    return mAct_type;
	}

	public void setmAct_type(String mAct_type) {
	    this.mAct_type = mAct_type;
	}

	public String getmAct_category() {
	    if (null == mAct_category) {
		mAct_category = "";
	    }
	    return mAct_category;
	}

	public void setmAct_category(String mAct_category) {
	    this.mAct_category = mAct_category;
	}

	public String getmAct_address() {
	    if (null == mAct_address) {
		mAct_address = "";
	    }
	    return mAct_address;
	}

	public void setmAct_address(String mAct_address) {
	    this.mAct_address = mAct_address;
	}

	public String getmAct_prtnumber() {
	    if (null == mAct_prtnumber) {
		mAct_prtnumber = "";
	    }
	    return mAct_prtnumber;
	}

	public void setmAct_prtnumber(String mAct_prtnumber) {
	    this.mAct_prtnumber = mAct_prtnumber;
	}

	public String getmAct_icon() {
	    if (null == mAct_icon) {
		mAct_icon = "";
	    }
	    return mAct_icon;
	}

	public void setmAct_icon(String mAct_icon) {
	    this.mAct_icon = mAct_icon;
	}

	public String getmAct_middle_icon() {
	    if (null == mAct_middle_icon) {
		mAct_middle_icon = "";
	    }
	    return mAct_middle_icon;
	}

	public void setmAct_middle_icon(String mAct_middle_icon) {
	    this.mAct_middle_icon = mAct_middle_icon;
	}

	public String getmAct_hight_icon() {
	    if (null == mAct_hight_icon) {
		mAct_hight_icon = "";
	    }
	    return mAct_hight_icon;
	}

	public void setmAct_hight_icon(String mAct_hight_icon) {
	    this.mAct_hight_icon = mAct_hight_icon;
	}

	/**
	 * Start and end times are kept as raw strings, with no parsing or ordering check.
	 */
	public String getmAct_start_time() {
	    if (null == mAct_start_time) {
		mAct_start_time = "";
	    }
	    return mAct_start_time;
	}

	public void setmAct_start_time(String mAct_start_time) {
	    this.mAct_start_time = mAct_start_time;
	}

	public String getmAct_end_time() {
	    if (null == mAct_end_time) {
		mAct_end_time = "";
	    }
	    return mAct_end_time;
	}

	public void setmAct_end_time(String mAct_end_time) {
	    this.mAct_end_time = mAct_end_time;
	}

	public String getmAct_rule() {
	    if (null == mAct_rule) {
		mAct_rule = "";
	    }
	    return mAct_rule;
	}

	public void setmAct_rule(String mAct_rule) {
	    this.mAct_rule = mAct_rule;
	}

	public String getmAct_pulish_time() {
	    if (null == mAct_pulish_time) {
		mAct_pulish_time = "";
	    }
	    return mAct_pulish_time;
	}

	public void setmAct_pulish_time(String mAct_pulish_time) {
	    this.mAct_pulish_time = mAct_pulish_time;
	}

	/**
	 * The flag is stored as a string, not a boolean, so any text is kept unchanged.
	 */
	public String getmAct_sso_flag() {
	    if (null == mAct_sso_flag) {
		mAct_sso_flag = "";
	    }
	    return mAct_sso_flag;
	}

	public void setmAct_sso_flag(String mAct_sso_flag) {
	    this.mAct_sso_flag = mAct_sso_flag;
	}

	public String getmAct_sso_domain() {
	    if (null == mAct_sso_domain) {
		mAct_sso_domain = "";
	    }
	    return mAct_sso_domain;
	}

	public void setmAct_sso_domain(String mAct_sso_domain) {
	    this.mAct_sso_domain = mAct_sso_domain;
	}

	/**
	 * Not final, but no setter replaces it. addAppInfo appends to it, and getAppInfo returns the
	 * live list.
	 */
	private ArrayList<AmsAppInfo> amsapp = new ArrayList<AmsAppInfo>();

	public void addAppInfo(AmsAppInfo amsappinfo) {
	    amsapp.add(amsappinfo);
	}

	public ArrayList<AmsAppInfo> getAppInfo() {
	    return amsapp;

	}

	/**
	 * Reads fields directly rather than through the getters, so an unset field prints as null
	 * unless its getter has already stored "". amsapp prints through ArrayList.toString, which
	 * calls each AmsAppInfo's own toString.
	 */
	@Override
	public String toString() {
	    return "ActInfo{" + "mAct_id='" + mAct_id + '\'' + ", mAct_name='"
		    + mAct_name + '\'' + ", mAct_type='" + mAct_type + '\''
		    + ", mAct_category='" + mAct_category + '\''
		    + ", mAct_address='" + mAct_address + '\''
		    + ", mAct_prtnumber='" + mAct_prtnumber + '\''
		    + ", mAct_icon='" + mAct_icon + '\'' + ", mAct_middle_icon='"
		    + mAct_middle_icon + '\'' + ", mAct_hight_icon='"
		    + mAct_hight_icon + '\'' + ", mAct_start_time='"
		    + mAct_start_time + '\'' + ", mAct_end_time='"
		    + mAct_end_time + '\'' + ", mAct_pulish_time='"
		    + mAct_pulish_time + '\'' + ", mAct_rule='" + mAct_rule
		    + '\'' + ", mAct_sso_flag='" + mAct_sso_flag + '\''
		    + ", mAct_sso_domain='" + mAct_sso_domain + '\''
		    + ", statisticsid='" + statisticsid + '\''
		    + ", mAct_version='" + mAct_version + '\''
		    + ", mXml_Act_version='" + mXml_Act_version + '\''
		    + ", amsapp=" + amsapp + '}';
	}
    }

}
