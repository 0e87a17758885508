/*
 * Holds one plugin's record: integer ids for type, name, brief text, icons, home and resources,
 * the activity class names, an install status of 0 or 1, and custom strings keyed "custom_N".
 * PluginMgr writes these fields to plugins.xml and reads them back through the setters. The copy
 * constructor and Update let one object take another's values. install and uninstall are the only
 * ways to change the status.
 */
package com.huawei.rcs.plugin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*<plugin id="">
  <id>123</id>
  <type></type>
  <name></name>
  <desc></desc>
  <icon></icon>
  <resId></resId>
  <home></home>
  <activity></activity>
  <mainActivity></mainActivity>
  <custom_0></custom_0>
  <status></status>
</plugin>*/
public class PluginObject implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public final static int PLUGIN_STATUS_IDLE=0;
	public final static int PLUGIN_STATUS_INSTALLED=1;
	
	/**
	 * 0xFF (255) is never stored, because install and uninstall set only 0 or 1. Callers pass it
	 * as a status filter meaning every plugin.
	 */
	public final static int PLUGIN_STATUS_DUMMY=0xFF;
	
	// Error code of plugin object
	public final static int PLUGIN_ERROR_INVAILD_ACTIVITY=1;
	public final static int PLUGIN_ERROR_INVAILD_MAIN_ACTIVITY=2;
	
	public final static int PLUGIN_ERROR_NONE=0;
	
	// Plugin type
	public final static int PLUGIN_TYPE_UNDEF=0xFF;
	public final static int PLUGIN_TYPE_SOCIAL_NETWORK=1;
	public final static int PLUGIN_TYPE_CONTENT_SHARING=2;
	
	private int plugin_id=0;
	private int plugin_type=0;
	private int plugin_name_id=0;
	/**
	 * PluginMgr's "desc" tag carries the brief id, so this field and the gray icon id are never
	 * written to or read from plugins.xml.
	 */
	private int plugin_description_id=0;
	private int plugin_brief_id=0;
	private int plugin_icon_id=0;
	private int plugin_icon_gray_id=0;
	
	// Status, 0=uninstall, 1=install.
	private int plugin_status=PLUGIN_STATUS_IDLE;
	
	private int plugin_homeId=0;
	private int plugin_resId=0;
	private String plugin_activity=null;
	private String plugin_main_activity=null;
	// For customer. id: custom_0, custom_1
	private List<variable> plugin_custom=null;
	
	public class variable implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String id;
		public String value;
	}
	
	public PluginObject() {				
	}
	
	public PluginObject(String activity) {
		plugin_activity=activity;
	}
	
	/**
	 * Update skips the id and status, so they are copied here to make a full copy.
	 */
	public PluginObject(PluginObject p) {		
		Update(p);
		
		plugin_id=p.plugin_id;
		plugin_status=p.plugin_status;
	}
	
	/**
	 * Copies every field except the id and status, so a registered entry keeps its id and install
	 * state. The custom list is refilled with the same variable objects, so a later
	 * setCustomString on either object changes the value both see.
	 */
	public void Update(PluginObject p) {
		plugin_name_id=p.plugin_name_id;
		plugin_description_id=p.plugin_description_id;
		plugin_brief_id=p.plugin_brief_id;
		plugin_icon_id=p.plugin_icon_id;
		plugin_icon_gray_id=p.plugin_icon_gray_id;
		plugin_main_activity=p.plugin_main_activity;
		plugin_activity=p.plugin_activity;
		plugin_resId=p.plugin_resId;
		plugin_homeId=p.plugin_homeId;
		if (p.plugin_custom != null) {
			if (plugin_custom == null)
				plugin_custom = new ArrayList<variable>();
			plugin_custom.clear();
			plugin_custom.addAll(0, p.getCustomVars());			
		} else if (plugin_custom != null) {
			plugin_custom.clear();
			plugin_custom = null;
		}
		
		plugin_type=p.plugin_type;
	}
	
	public int getPluginId() {
		return plugin_id;
	}
	public void setPluginId(int id) {
		plugin_id = id;
	}
	
	public int getPluginType() {
		return plugin_type;
	}
	public void setPluginType(int t) {
		plugin_type=t;
	}
	
	public int getNameId() {
		return plugin_name_id;
	}
	public void setNameId(int name_id) {
		plugin_name_id = name_id;
	}
	
	public int getDescriptionId() {
		return plugin_description_id;
	}
	public void setDescriptionId(int description_id) {
		plugin_description_id = description_id;
	}
	
	public int getBriefId() {
		return plugin_brief_id;
	}
	public void setBriefId(int brief_id) {
		plugin_brief_id = brief_id;
	}
	
	public int getIconId() {
		return getIconId(0);
	}
	
	/**
	 * Only gray==1 selects the gray icon; any other value, such as 0 or 2, returns the normal one.
	 */
	public int getIconId(int gray) {
		return (gray==1)?plugin_icon_gray_id:plugin_icon_id;
	}
	
	public void setIconId(int icon_id) {
		setIconId(0, icon_id);
	}
	
	public void setIconId(int gray, int icon_id) {
		
		if (gray==1) 
			plugin_icon_gray_id = icon_id;
		else
			plugin_icon_id = icon_id;
	}
	
	public int getStatus() {		
		return plugin_status;
	}
	
	public int getHomeId() {
		return plugin_homeId;
	}
	
	public void setHomeId(int home_id) {
		plugin_homeId = home_id;
	}
	public int getResId() {
		return plugin_resId;
	}
	
	public void setResId(int res_id) {
		plugin_resId = res_id;
	}
	public String getActivity() {
		return plugin_activity;
	}
	
	public void setActivity(String activity) {
		plugin_activity = activity;
	}
	
	public String getMainActivity() {
		return plugin_main_activity;
	}
	
	public void setMainActivity(String activity) {
		plugin_main_activity = activity;
	}
	
	public List<variable> getCustomVars() {
		return plugin_custom;
	}
	
	/**
	 * Searches the list in order for id "custom_"+i; for example, i=3 matches "custom_3". Returns
	 * an empty string, not null, when there is no match.
	 */
	public String getCustomString(int i) {
		if (plugin_custom!=null) {
			for (variable x: plugin_custom) {
				if (x.id.equals("custom_"+String.valueOf(i)))
					return x.value;
			}
		}
		
		return "";
	}
	
	/**
	 * Overwrites the entry with the same index or appends a new one, so each index appears at most
	 * once when set only through this method.
	 */
	public void setCustomString(int i, String s) {
		if (plugin_custom==null) 
			plugin_custom = new ArrayList<variable>();
		
		boolean updated = false;
		for (variable x: plugin_custom) {
			if (x.id.equals("custom_"+String.valueOf(i))) {
				x.value = s;
				updated = true;
				break;
			}
		}
		
		if (!updated) {
			variable v = new variable();
			v.id = "custom_"+String.valueOf(i);
			v.value = s;
			plugin_custom.add(v);
		}
	}
	
	/**
	 * With no activity set, returns PLUGIN_ERROR_INVAILD_ACTIVITY and leaves the status unchanged.
	 */
	public int install() {
		int iResult=PLUGIN_ERROR_NONE;
		
		// Check parameters		
		if (plugin_activity==null) 
			iResult = PLUGIN_ERROR_INVAILD_ACTIVITY;
		
		// Is any error?
		if (iResult==PLUGIN_ERROR_NONE)
			plugin_status=PLUGIN_STATUS_INSTALLED;
		
		return iResult;
	}
	
	public int uninstall() {		
		plugin_status=PLUGIN_STATUS_IDLE;
		return PLUGIN_ERROR_NONE;
	}

}
