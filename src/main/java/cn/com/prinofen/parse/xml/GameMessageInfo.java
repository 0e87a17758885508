package cn.com.prinofen.parse.xml;

import java.io.Serializable;

/**
 * A message of the game platform as the message list shows it; markread is 1 once read.
 */
public class GameMessageInfo implements Serializable {

	private String msg_id;
	private String msg_title;
	private String msg_content;
	private String msg_url;
	private String msg_icon;
	private String msg_date;
	private String app_id;
	private String statisticsId;
	private String domain;
	private int markread;
	private int authentication;


	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public String getMsg_title() {
		return msg_title;
	}

	public void setMsg_title(String msg_title) {
		this.msg_title = msg_title;
	}

	public String getMsg_content() {
		return msg_content;
	}

	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}

	public String getMsg_url() {
		return msg_url;
	}

	public void setMsg_url(String msg_url) {
		this.msg_url = msg_url;
	}

	public String getMsg_icon() {
		return msg_icon;
	}

	public void setMsg_icon(String msg_icon) {
		this.msg_icon = msg_icon;
	}

	public String getMsg_date() {
		return msg_date;
	}

	public void setMsg_date(String msg_date) {
		this.msg_date = msg_date;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getStatisticsId() {
		return statisticsId;
	}

	public void setStatisticsId(String statisticsId) {
		this.statisticsId = statisticsId;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public int getMarkread() {
		return markread;
	}

	public void setMarkread(int markread) {
		this.markread = markread;
	}

	public int getAuthentication() {
		return authentication;
	}

	public void setAuthentication(int authentication) {
		this.authentication = authentication;
	}
}
