/*
 * Serializable result of GameUpdateStatusParser: the version and sign come from tag attributes,
 * and the apps and subjects versions from tag text. A field stays null when its tag is missing.
 */
package cn.com.prinofen.parse.xml;

import java.io.Serializable;

public class GameUpdateStatusInfo implements Serializable {
	/**
	 * A fixed id keeps serialized instances readable after compatible class changes.
	 */
	private static final long serialVersionUID = 1L;
	private String sign;
	private String version;
	private String appsVersion;	
    private String subjectsVersion;
    
    public GameUpdateStatusInfo(){
    	
    }

	public String getVersion() {
		return version;
	}

	public String getSign() {
		return sign;
	}

	public String getAppsVersion() {
		return appsVersion;
	}

	public String getSubjectsVersion() {
		return subjectsVersion;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setAppsVersion(String appsVersion) {
		this.appsVersion = appsVersion;
	}

	public void setSubjectsVersion(String subjectsVersion) {
		this.subjectsVersion = subjectsVersion;
	}
}
