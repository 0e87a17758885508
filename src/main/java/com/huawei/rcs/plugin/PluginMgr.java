package com.huawei.rcs.plugin;

import android.content.Context;
import android.content.Intent;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class PluginMgr {	
	public final static int PLUGINMGR_ERROR_NONE=0;
	public final static int PLUGINMGR_ERROR_NOT_INITIAL=1;
	public final static int PLUGINMGR_ERROR_INVALID_PLUGINSALLLIST=2;
	public final static int PLUGINMGR_ERROR_FILE_NOT_FOUND=3;
	public final static int PLUGINMGR_ERROR_SAVE_PLUGIN_FAILED=4;
	
	// Our context
	private static Context mContext=null;
	
	// Global plugins
	public static List<PluginObject> g_allPluginsList = null;
	
	// Whether initialApi has been called
	private static boolean bIsInitial=false;
	
	// Define broadcasr of installed plugins
	public static final String PLUGINMGR_BROADCAST_PLUGIN_INSTALLED="com.huawei.rcs.plugin.PLUGIN_INSTALLED";
	
	// Define broadcasr of uninstalled plugins
	public static final String PLUGINMGR_BROADCAST_PLUGIN_UNINSTALLED="com.huawei.rcs.plugin.PLUGIN_UNINSTALLED";
	
	// Broadcasts extra key
	public final static String EXTRA_KEY_PLUGINOBJECT = "PluginObj";
	
	/**
	 * Initial API for plugins caller
	 * @param Context ctx    : required. 
	 */
	public static void initialApi(Context ctx) {
		// Every later call reads mContext, so it must be set before loadExistPlugins builds the
		// path to plugins.xml.
		mContext=ctx;
		bIsInitial=true;
		
		// This replaces any plugins added with registerPlugin before this call; if plugins.xml is
		// missing or unreadable, the list becomes empty or holds only the entries read before the
		// failure.
		loadExistPlugins();
	}
	
	/**
	 * After this, install and uninstall return PLUGINMGR_ERROR_NOT_INITIAL, but the plugin list
	 * stays in memory and the query methods still answer from it.
	 */
	public static void closeApi() {
		mContext=null;
		bIsInitial=false;
	}
	
	/**
	 * Install plugin
	 * @param PluginObject plugin
	 * @return int error
	 */
	public static int install(PluginObject plugin) {
		int iResult = PLUGINMGR_ERROR_NONE;
		
		// Check if initial
		if (!bIsInitial) return PLUGINMGR_ERROR_NOT_INITIAL;
		
		// Check list is valid?
		if (g_allPluginsList==null) return PLUGINMGR_ERROR_INVALID_PLUGINSALLLIST;
		
		boolean isFound=false;
		for(PluginObject p: g_allPluginsList) {
			// Plugins match by id only. The first entry with that id is updated, so duplicate ids
			// after it are left untouched.
			if (p.getPluginId()==plugin.getPluginId()) {
				// Set current plugin to install
				p.install();
				// Ensure current plugin can be install
				plugin.install();
								
				isFound=true;
				break;
			}
		}
		
		// If not found, add to list
		if (isFound==false) {
			plugin.install();
			// The caller's own object goes into the list, so later changes made to it through this
			// reference show up in queries and in the next save.
			g_allPluginsList.add(plugin);
		}
		
		// Save 
		if (savePluginsInfo(g_allPluginsList)>0) {
			iResult = PLUGINMGR_ERROR_SAVE_PLUGIN_FAILED;
		} else {
			//Send broadcast
			Intent it = new Intent(PLUGINMGR_BROADCAST_PLUGIN_INSTALLED);
			// The object travels as a Serializable extra, so receivers get their own instance and
			// not the one in the list.
			it.putExtra(EXTRA_KEY_PLUGINOBJECT, plugin);
			mContext.sendBroadcast(it);
		}
		
		
		return iResult;
	}
	
	/**
	 * Uninstall plugin
	 * @param PluginObject plugin
	 * @return int error
	 */
	public static int uninstall(PluginObject plugin) {
		int iResult = PLUGINMGR_ERROR_NONE;
		
		// Check if initial
		if (!bIsInitial) return PLUGINMGR_ERROR_NOT_INITIAL;
		
		// Check list is valid?
		if (g_allPluginsList==null) return PLUGINMGR_ERROR_INVALID_PLUGINSALLLIST;
		
		boolean isFound=false;
		for(PluginObject p: g_allPluginsList) {
			if (p.getPluginId()==plugin.getPluginId()) {
				// Set current plugin to uninstall
				p.uninstall();
				// Ensure current plugin can be uninstall
				plugin.uninstall();
								
				isFound=true;
				break;
			}
		}
		
		// If not found, add to list
		if (isFound==false) {
			plugin.uninstall();
			g_allPluginsList.add(plugin);
		}
		
		// Save 
		if (savePluginsInfo(g_allPluginsList)>0) {
			iResult = PLUGINMGR_ERROR_SAVE_PLUGIN_FAILED;
		} else {
			//Send broadcast
			Intent it = new Intent(PLUGINMGR_BROADCAST_PLUGIN_UNINSTALLED);
			it.putExtra(EXTRA_KEY_PLUGINOBJECT, plugin);
			mContext.sendBroadcast(it);
		}
		
		return iResult;
	}
	
	/**
	 * Get status of this plugin is installed, install
	 * @param int Plugin id
	 * @return boolean True=Yes, False=No
	 */
	public static boolean IsPluginInstalled(int pluginId) {
		if (g_allPluginsList==null) return false;
		
		for(PluginObject p: g_allPluginsList) {
			if (p.getPluginId()==pluginId && p.getStatus()==PluginObject.PLUGIN_STATUS_INSTALLED) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Get Plugin Object via plugin's id
	 * @param int pluginId
	 * @return PluginObject. This may null
	 */
	public static PluginObject loadPlugin(int pluginId) {
		PluginObject p=null;
		if (g_allPluginsList!=null) {
			for(PluginObject x: g_allPluginsList) {
				if (x.getPluginId()==pluginId && x.getStatus()==PluginObject.PLUGIN_STATUS_INSTALLED) {
					p=x;
					break;
				}
			}
		}
		
		return p;
	}
	
	/**
	 * Get Plugin Object via home id
	 * @param int homeId
	 * @return List<PluginObject>.
	 */
	public static List<PluginObject> loadPluginsByHomeId(int homeId) {
		List<PluginObject> p=new ArrayList<PluginObject>();
		
		if (g_allPluginsList!=null) {
			for(PluginObject x: g_allPluginsList) {
				// homeId is a bit mask. For example, a plugin with home 0x2 matches a query of
				// 0x3, but not 0x1; a query of 0 matches nothing.
				if ((x.getHomeId()&homeId)>0 && x.getStatus()==PluginObject.PLUGIN_STATUS_INSTALLED) {
					p.add(x);					
				}
			}
		}
		
		return p;
	}
	
	/**
	 * Get Plugin Object via plugin type, and status is INSTALLED
	 * @param int type
	 * @return List<PluginObject>.
	 */
	public static List<PluginObject> loadPluginsByType(int type) {
		return loadPluginsByType(type, PluginObject.PLUGIN_STATUS_INSTALLED);
	}
	
	/**
	 * Get Plugin Object via plugin type, and status
	 * @param int type
	 * @param int status. Filter.If PluginObject.PLUGIN_STATUS_DUMMY
	 * then return all plugins
	 * @return List<PluginObject>.
	 */
	public static List<PluginObject> loadPluginsByType(int type, int status) {
		List<PluginObject> p=new ArrayList<PluginObject>();
		
		if (g_allPluginsList!=null) {
			for(PluginObject x: g_allPluginsList) {
				if (x.getPluginType()==type 
						&& (x.getStatus()==status || status==PluginObject.PLUGIN_STATUS_DUMMY)) {
					p.add(x);					
				}
			}
		}
		
		return p;
	}
	
	
	/**
	 * Get the list of INSTALL plugins
	 * @return List<PluginObject>.
	 */
	public static List<PluginObject> loadInstalledPlugins() {
		List<PluginObject> p=new ArrayList<PluginObject>();
		
		if (g_allPluginsList!=null) {
			for(PluginObject x: g_allPluginsList) {
				if (x.getStatus()==PluginObject.PLUGIN_STATUS_INSTALLED) {
					p.add(x);					
				}
			}
		}
		
		return p;
	}
	
	/**
	 * Get the list of VAILDATE plugins
	 * @return List<PluginObject>.
	 */
	public static List<PluginObject> loadVaildatePlugins() {
		List<PluginObject> p=new ArrayList<PluginObject>();
		
		if (g_allPluginsList!=null) {
			for(PluginObject x: g_allPluginsList) {
				// Idle plugins are the ones counted as valid here; installed plugins are left out.
				if (x.getStatus()==PluginObject.PLUGIN_STATUS_IDLE) {
					p.add(x);					
				}
			}
		}
		
		return p;
	}
	
	/**
	 * Register plugin
	 * @param PluginObject
	 */
	public static void registerPlugin(PluginObject p) {
		
		if (g_allPluginsList==null) {
			g_allPluginsList = new ArrayList<PluginObject>();			
		}
		
		boolean isFound=false;
		for(PluginObject x: g_allPluginsList) {
			if (x.getPluginId() == p.getPluginId()) {
				// Update copies everything except id and status, so re-registering a known plugin
				// keeps its installed state.
				x.Update(p);
				isFound=true;
				break;
			}
		}
		
		if (isFound==false) {
			g_allPluginsList.add(p);
		}
	}
	
	/**
	 * Get all plugins in List
	 * @return List<PluginObject>
	 */
	public static List<PluginObject> getAllPluginsList() {
		// This is the live list, not a copy, and is null until initialApi or registerPlugin has
		// run.
		return g_allPluginsList;
	}
	
	/**
	 * Save plugin infomation
	 * @return int error
	 */
	public static int savePluginsInfo() {
		return savePluginsInfo(g_allPluginsList);
	}
	
	/**
	 * Load all saved plugins
	 */
	private static void loadExistPlugins() {
		// Load plugin status
		g_allPluginsList = getPlugins(PluginObject.PLUGIN_STATUS_DUMMY);
		// Callers test this list for null, so an empty list here means "no saved plugins".
		if (g_allPluginsList==null) g_allPluginsList=new ArrayList<PluginObject>();
	}
	
	/**
	 * Get plugins via plugin status
	 * @param int status. Filter.If PluginObject.PLUGIN_STATUS_DUMMY
	 * then return all plugins
	 * @return List<PluginObject>
	 */
	private static List<PluginObject> getPlugins(int plugin_status) {
		// This stays null if plugins.xml cannot be opened, and loadExistPlugins relies on that. A
		// parse or number error later returns only the plugins read so far.
		List<PluginObject> uPlug=null;		
		BufferedInputStream is = null;
		try {
			String packName = "data/data/"+ mContext.getPackageName();
			is = new BufferedInputStream(new FileInputStream(packName+ "/plugins.xml"));
			
			XmlPullParser parser = Xml.newPullParser();
			
			uPlug = new ArrayList<PluginObject>();
			
        	// A fresh object collects the fields of each plugin element; a copy is added at
        	// each closing plugin tag.
        	PluginObject sPlug = new PluginObject();
			boolean bSavePlugin=false;
			
			parser.setInput(is, "UTF-8");
			parser.getEventType();
			while (true) {
	            parser.next();
	            int eventType = parser.getEventType();
	     
	            // dealing with new tag
	             
	            if (eventType == XmlPullParser.END_DOCUMENT)
	            {
	                break;
	            } else {
	            	String name=null;
	            	
	            	switch (eventType)
	                {
	           		
	                    case XmlPullParser.START_TAG: 
	                    	name = parser.getName();
	                    	if (parser.getName().equals("plugin")) {
	                    		// This flag limits adding to one copy per plugin element that was
	                    		// opened.
	                    		bSavePlugin=true;
	                    		sPlug = new PluginObject();
	                    	} else {
	                    		if(name.equals("id"))
	                            {
	            					sPlug.setPluginId(Integer.parseInt(parser.nextText()));
	            	                // nextText consumes the element through its end tag, so
	            	                // skipping the rest of the switch lets next() go straight on
	            	                // to the following element.
	            	                continue;
	            	            }
	                    		if(name.equals("type"))
	                            {
	                    			sPlug.setPluginType(Integer.parseInt(parser.nextText()));
	            	                continue;
	            	            }
	                    		if (name.equals("name"))
	                            {
	                    			sPlug.setNameId(Integer.parseInt(parser.nextText()));
	            	                continue;
	            	            }
	                    		if (name.equals("desc"))
	                            {
	                    			sPlug.setBriefId(Integer.parseInt(parser.nextText()));
	            	                continue;
	            	            }
	                    		if (name.equals("icon"))
	                            {
	                    			sPlug.setIconId(Integer.parseInt(parser.nextText()));
	            	                continue;
	            	            }
	                    		if (name.equals("resId"))
	                            {
	                    			sPlug.setResId(Integer.parseInt(parser.nextText()));
	            	                continue;
	            	            }
	                    		if(name.equals("home"))
	                            {
	                    			sPlug.setHomeId(Integer.parseInt(parser.nextText()));
	            	                continue;
	            	            }
	                    		if(name.equals("activity"))
	                            {
	                    			sPlug.setActivity(parser.nextText());
	            	                continue;
	            	            }
	                    		if(name.equals("mainActivity"))
	                            {
	                    			sPlug.setMainActivity(parser.nextText());
	            	                continue;
	            	            }
	                    		if(name.equals("status"))
	                            {
	                    			int state=Integer.parseInt(parser.nextText());
	                    			// install() only marks the plugin installed when an activity
	                    			// is already set, so the activity tag has to come before
	                    			// status in the file, as savePluginsInfo writes it.
	                    			if (state > 0) { 
	                    				sPlug.install();
	                    			} else
	                    				sPlug.uninstall();
	                                
	            	                continue;
	            	            }
	                    		if (name.startsWith("custom_")) {
	                    			String idx = 
	                    				name.substring("custom_".length());
	                    			sPlug.setCustomString(Integer.parseInt(idx), parser.nextText());
	                    			continue;
	                    		}
	                    	}
	                                 
	                        break;
	                    case XmlPullParser.TEXT:
	                    	break;
	                    case XmlPullParser.END_TAG:
	                    	if (parser.getName().equals("plugin")) {	                    		
	                    		// If success
	                    		// PLUGIN_STATUS_DUMMY: All
	                    		if (sPlug.getStatus()==plugin_status 
	                    				|| plugin_status==PluginObject.PLUGIN_STATUS_DUMMY) {	 
		                			if (bSavePlugin) {
		                				uPlug.add(new PluginObject(sPlug));
		                				bSavePlugin=false;
		                			}
	                    		}	                			
	                    	}
	                    			
	                    	break;
	                }
	            }
	        }
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return uPlug;
	}
	
	/**
	 * Save plugin status info to a local file
	 * @return int error
	 */
	private static int savePluginsInfo(List<PluginObject> g_allPluginsList) {
		int iResult=PLUGINMGR_ERROR_NONE;
		
		// Check paramameter
		if (g_allPluginsList==null) return PLUGINMGR_ERROR_INVALID_PLUGINSALLLIST;
		
		// Prepare XML serializer
		XmlSerializer serializer = Xml.newSerializer();
		
		// The whole document is built in memory first, so a serializer failure returns before
		// plugins.xml is opened and leaves the old file unchanged.
		StringWriter stringWriter = new StringWriter();
		try {		
			serializer.setOutput(stringWriter);
			serializer.startDocument("UTF-8", true);
			
			// Start source
			serializer.startTag("", "plugins");
			
			for(PluginObject p: g_allPluginsList) {
				serializer.startTag("","plugin");
				serializer.attribute("", "id", String.valueOf(p));
				
				// Save plugin id
				serializer.startTag("","id");
				serializer.text(String.valueOf(p.getPluginId()));
				serializer.endTag("","id");
				
				// Save plugin type
				serializer.startTag("","type");
				serializer.text(String.valueOf(p.getPluginType()));
				serializer.endTag("","type");
				
				// Save plugin name id				
				serializer.startTag("","name");
				serializer.text(String.valueOf(p.getNameId()));
				serializer.endTag("","name");
				
				// Save plugin brief id
				serializer.startTag("","desc");
				serializer.text(String.valueOf(p.getBriefId()));
				serializer.endTag("","desc");
				
				// Save plugin icon id
				serializer.startTag("","icon");
				serializer.text(String.valueOf(p.getIconId()));
				serializer.endTag("","icon");
				
				// Save plugin res id
				serializer.startTag("","resId");
				serializer.text(String.valueOf(p.getResId()));
				serializer.endTag("","resId");
				
				// Save plugin home id
				serializer.startTag("","home");
				serializer.text(String.valueOf(p.getHomeId()));
				serializer.endTag("","home");
				
				// Save activity
				serializer.startTag("","activity");
				serializer.text(p.getActivity());
				serializer.endTag("","activity");
				
				String mainActivity = p.getMainActivity();
				// This tag is left out when no main activity is set; on load the field then keeps
				// its default value.
				if (mainActivity != null) {
					// Save mainActivity
					serializer.startTag("","mainActivity");
					serializer.text(mainActivity);
					serializer.endTag("","mainActivity");
				}
				// Save status, 0=Uninstall, 1= Installed
				serializer.startTag("","status");
				serializer.text(String.valueOf(p.getStatus()));
				serializer.endTag("","status");
				
				// Get all customer variable
				List<PluginObject.variable> l = p.getCustomVars();	
				// Add customer variable
				if (l!=null) {
					for(PluginObject.variable x : l) {						
						// Each custom variable's id, such as custom_0, becomes its tag name, which
						// getPlugins recognises by the "custom_" prefix.
						serializer.startTag("", x.id);
						serializer.text(x.value);
						serializer.endTag("", x.id); 						
					}
				}
				
				serializer.endTag("","plugin");
			}		
			
			// End
			serializer.endTag("","plugins");
			serializer.endDocument();
			
			// To local file
			try {
				String packName = "data/data/"+ mContext.getPackageName();
	            // Opening the stream truncates the existing file, so the write below replaces all
	            // saved plugins at once.
	            OutputStream outStream = new BufferedOutputStream(new FileOutputStream(packName + "/plugins.xml"));
	            OutputStreamWriter writer = new OutputStreamWriter(outStream);
	            try {
	                writer.write(stringWriter.toString());
	            } finally {
	                writer.close();
	            }
	            outStream.close();
	        } catch (FileNotFoundException e) {
				iResult = PLUGINMGR_ERROR_FILE_NOT_FOUND;
				e.printStackTrace();
			} catch (IOException e) {
				iResult = PLUGINMGR_ERROR_SAVE_PLUGIN_FAILED;
				e.printStackTrace();
			}
		} catch (Exception e) {
        	iResult = PLUGINMGR_ERROR_SAVE_PLUGIN_FAILED;
            e.printStackTrace();
        }
		
		return iResult;
	}

}
