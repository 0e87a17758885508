/*
 * Process-wide mutable settings kept in static fields. They hold fixed service endpoints plus the
 * app, channel, version, package and publisher identifiers and the cached device and user info.
 * Other code must assign these before they hold real values; the strings start empty and the info
 * objects start null.
 */
package solnevia.admob.android.contants;

import solnevia.admob.android.bean.DriverInfo;
import solnevia.admob.android.bean.UserInfo;

public class AdsContants {

	public static final String BASE_URL = "http://203.0.113.10";
	public static final String BASE_IMAGE_URL = "http://203.0.113.10/templates/iapMat/";
	public static final String BASE_SERVICE_URL = "http://203.0.113.10/iapssp_itf/";
	public static final String INIT_URL = "http://in2.mmarket.com:8890/acs/1.1/Ad/1.1/AdDeviceRegisterService";
	public static DriverInfo DRIVER_INFO = null;
	public static UserInfo USER_INFO = null;
	public static String APP_ID = "";
	public static String CHANNEL_ID = "";
	public static String VERSINON_CODE = "";
	public static String PACKAGE_NAME = "";
	public static String PUBLISHER_ID = "";
	//调试标识
	public static int DEBUG = 0; 
	//显示窗口标识
	public static boolean SHOW_CONSOLE = false;
	//行云sdk初始化是否成功的标识
	public static boolean OMP_INIT = false;
	public static byte[] CACHE_IMAGE_BYTE =null;
}
