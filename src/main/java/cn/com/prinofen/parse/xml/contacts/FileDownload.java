package cn.com.prinofen.parse.xml.contacts;

/**
 * Result of downloading one part of a file: "200" when the part arrived, the HTTP status code
 * when the server refused it, "-1" when the connection failed.
 */
public class FileDownload {

	private String resultcode;

	public String getResultcode() {
		return resultcode;
	}

	public void setResultcode(String resultcode) {
		this.resultcode = resultcode;
	}

	@Override
	public String toString() {
		return resultcode != null ? "resultcode:" + resultcode : "";
	}
}
