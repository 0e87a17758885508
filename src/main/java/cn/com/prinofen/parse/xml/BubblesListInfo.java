/*
 * Plain holder for a result code, a last-modified time string and a list of BubbleBean entries,
 * each with a getter and setter; toString prints all three fields.
 */
package cn.com.prinofen.parse.xml;

import java.util.List;

public class BubblesListInfo {

	private int code;
	private String lastmodifytime;
	private List<BubbleBean> list;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getLastmodifytime() {
		return lastmodifytime;
	}

	public void setLastmodifytime(String lastmodifytime) {
		this.lastmodifytime = lastmodifytime;
	}

	public List<BubbleBean> getList() {
		return list;
	}

	public void setList(List<BubbleBean> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "BubblesListInfo [code=" + code + ", lastmodifytime=" + lastmodifytime + ", list=" + list + "]";
	}

}
