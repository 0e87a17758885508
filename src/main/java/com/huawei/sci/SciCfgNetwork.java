/*
 * Plain holder for network settings, with server addresses as strings, ports as longs, plus the
 * Dm* fields; the DM_MODE_* constants name the values 0, 1 and 2 next to the long DmMode field.
 */
package com.huawei.sci;

@SuppressWarnings("unused")
public class SciCfgNetwork {
	public String Domain;
	public String ImsIp;
	public String XcapIp;
	public String XcapProxyIp;
	public String SyncMLServerIp;
	public String RpgServerAddr;

	public long ImsPort;
	public long XcapPort;
	public long XcapProxyPort;
	public long SyncMLServerPort;
	public long RpgServerPort;

	public String CallFactoryUri;
	public String ImFactoryUri;
	public String SyncMLServerUri;
	public String SyncMLServerUrl;
	public String DmIp;
	public long DmMode;			//<DmMode>2</DmMode>	
	public long DmPort;
	public long DmHttpPort;
	public long DmHttpsPort;
	public int DmSDKVersion;
	
	public static final int DM_MODE_OFF		= 0;
	public static final int DM_MODE_OMA		= 1;
	public static final int DM_MODE_HTTP	= 2;
}
