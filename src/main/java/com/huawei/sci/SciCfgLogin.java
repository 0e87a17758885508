/*
 * Plain holder for three login-related flags stored as public longs.
 */
package com.huawei.sci;

@SuppressWarnings("unused")
public class SciCfgLogin {
	public long Verified;
	public long AutoLogin;
	public long RemPass;		//<RemPass>0</RemPass>	
}
