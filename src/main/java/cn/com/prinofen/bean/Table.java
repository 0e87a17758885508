/*
 * Mutable pair of a name and an SQL string, read and written only through plain accessors.
 */
package cn.com.prinofen.bean;

public class Table {
	private String mName;
	private String mSql;
	
	public String getName() {
		return mName;
	}
	
	public void setName(String name) {
		this.mName = name;
	}
	
	public String getSql() {
		return mSql;
	}
	
	public void setSql(String sql) {
		this.mSql = sql;
	}
	
}
