/*
 * Holds one broadcast theme's id, title, counts, group id, creation time and top flag, with a
 * readable toString and a clone.
 */
package com.obvalin.beside.model;

public class ThemeModel extends BaseData implements Cloneable{
	private static final long serialVersionUID = 1L;

	/**
	 * 广播主题ID
	 */
	public long themeid;
	
	/**
	 * 广播主题名称 
	 */
	public String title;
	
	/**
	 * 广播主题包含的广播数
	 */
	public int feedcount;
	
	/**
	 * 广播主题关注数  
	 */
	public int attentioncount;
	
	/**
	 * 查看数
	 */
	public int viewcount;
	
	/**
	 * 群组Id 
	 */
	public int groupid;
	
	/**
	 * 标签创建时间 
	 */
	public String time;
	
	/**
	 * 0，未置顶，1置顶 
	 */
	public String top;
	
	public ThemeModel(){
		
	}

	@Override
	public String toString() {
		// Labels every field on one line starting with "Theme", such as Theme [themeid=5,
		// title=...], which suits logging.
		return "Theme [themeid=" + themeid + ", title=" + title
				+ ", feedcount=" + feedcount + ", attentioncount="
				+ attentioncount + ", viewcount=" + viewcount + ", groupid="
				+ groupid + ", time=" + time + ", top=" + top + "]";
	}

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to the inherited clone. Every field here is a primitive or a String, so a
        // field-by-field copy shares nothing mutable.
        return super.clone();
    }

}
