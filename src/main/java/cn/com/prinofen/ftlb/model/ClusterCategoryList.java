/*
 * Single shared holder for group category names and Ids, each kept as a table parsed from a string
 * split on ';' and then ':', plus a version and an init flag. getInstance creates the instance
 * lazily under a lock, so all callers get the same object.
 */
package cn.com.prinofen.ftlb.model;

import cn.com.prinofen.ftlb.common.Utility;

public class ClusterCategoryList {
	private boolean hadInit=false;
	private static ClusterCategoryList clusterCategoryList = null; 
	private static Object lock = new Object();

	private ClusterCategoryList() {
		
	}
	public static ClusterCategoryList getInstance() {
		// Locking on the static lock stops two threads from each creating an instance.
		synchronized(lock) {
			if(clusterCategoryList == null) {
				clusterCategoryList = new ClusterCategoryList(); 
			}
			return clusterCategoryList;
		}
	}
	public boolean isHadInit() {
		return hadInit;
	}
	

	public void setHadInit(boolean hadInit) {
		this.hadInit = hadInit;
	}
	
	private String[][] categoryList;
	/**
	 * Starts as "0" until setVersion is called.
	 */
	private String version = "0";
	public String getVersion() {
		return version;
	}
	public void setVersion(String mVersion) {
		this.version = mVersion;
	}

	public String[][] getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(String[][] mcategoryList) {
		this.categoryList = mcategoryList;
	}
	
	
	private String categoryString; //category names
	private String[][] category_Id;
	private String categoryIdString; //category ids

	public String[][] getCategory_Id() {
		return category_Id;
	}

	public void setCategory_Id(String[][] mcategory_Id) {
		this.category_Id = mcategory_Id;
	}
	
	public void setCategoryString(String category) {
	   this.categoryString= category;
	   // Null or empty text is stored but leaves categoryList as it was. Otherwise Utility.split
	   // cuts the text on ";" and each piece is cut again on ":", giving one row per piece.
	   if (categoryString!=null && categoryString.length()>0) {
		   String[] tagCategoryLists = Utility.split(category, ";");
		   String[][] categoryLists = new String[tagCategoryLists.length][];
		  for (int j=0;j<tagCategoryLists.length;j++) {
				categoryLists[j] = Utility.split(tagCategoryLists[j],":");
		   }
		   this.setCategoryList(categoryLists);
	    } 
	}
	
	public void setCategoryIdString(String categoryId) {
		this.categoryIdString=categoryId;
		// Same parsing as setCategoryString, but it fills category_Id; null or empty text leaves
		// category_Id as it was.
		if (categoryIdString!=null && categoryIdString.length()>0) {
			 String[] tagCategoryIds = Utility.split(categoryId, ";");
			 String[][] categoryIds = new String[tagCategoryIds.length][];
			for (int j=0;j<tagCategoryIds.length;j++) {
				categoryIds[j] = Utility.split(tagCategoryIds[j],":");
			}
			this.setCategory_Id(categoryIds);
		}
	}
	
}
