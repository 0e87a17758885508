/*
 * Turns each sort kind into an ORDER BY fragment for OrderByBuilder. Column fragments start with
 * ", " so they can be chained, and DESC adds " DESC" to the previous fragment.
 */
package cn.com.prinofen.common.biz.query;

import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;

public enum SortType {
     TYPE_TEXT_SORT(1),//sort_key 升序排序        比如可以用于排序中文全文拼音排序
     TYPE_FIRST_LETTER_SORT(2),//提取sort_key的仅仅首个字符排序  可以用于排序中文字符全文首个拼音字母排序
     TYPE_COLUM_NNAME_SORT(3),//需要传递进一个列名 升序排序  对于表中某个指定列排序一般用这个
     TYPE_DESC_SORT(4);
     
     int code;
     SortType(int code) {
        this.code = code; 
    }
     
     String buildClause(Object value){
    	 String result = null;
    	 if(this == TYPE_TEXT_SORT){
    		 //这个实现似乎方便用于排序中文全文拼音排序
        	 result = ", LOWER(SUBSTR(sort_key, LENGTH(RTRIM(sort_key,REPLACE(sort_key,'\u00da','')))+1 ))";
         }else if(code == TYPE_FIRST_LETTER_SORT.code){
        	 //这个实现似乎方便用于排序中文字符全文首个拼音字母排序
        	 result = ", LOWER(SUBSTR(sort_key, LENGTH(RTRIM(sort_key,REPLACE(sort_key,'\u00da','')))+1,1 ))";
         }else if(this == TYPE_DESC_SORT){       
        	 result = " DESC";
         }else if(this == TYPE_COLUM_NNAME_SORT){
             // A null or blank column name throws a RuntimeException, so every byColumn call must
             // pass a real column.
             final String _temp = value == null ? null : String.valueOf(value).trim();
             if(TextUtils.isEmpty(_temp)){
            	 PrinofenLog.error("SortType", "SortType.genearteValue()  更具columName生成orderBy语句节点  columName为空");
            	 throw new RuntimeException("获取按列名排序时没有传列名进来");
             }
        	 result = ", "+_temp;
         }
    	 return result;
     }
}
