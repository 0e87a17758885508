package cn.com.prinofen.parse.xml;

import java.io.Serializable;

/**
 * A game that the user has authorized: the client, its token and its scopes.
 */
public class GameOauthInfo implements Serializable {

	private String clientId;
	private String expiresIn;
	private String token;
	private String scopes;
	private String icon;
	private String appname;
	private String statisticsid;


	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getScopes() {
		return scopes;
	}

	public void setScopes(String scopes) {
		this.scopes = scopes;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getStatisticsid() {
		return statisticsid;
	}

	public void setStatisticsid(String statisticsid) {
		this.statisticsid = statisticsid;
	}
}
