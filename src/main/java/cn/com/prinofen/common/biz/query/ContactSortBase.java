/*
 * Base for contact sort handling. getSortCondition turns a match code into an ORDER BY string
 * through the shared SortRules. resetSortKeys picks a value from the given columns and hands it to
 * the subclass's applySortKey, which writes the sort columns. encodeSortKey moves ASCII digits to
 * code points 221 to 230, above all ASCII letters.
 */
package cn.com.prinofen.common.biz.query;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;

abstract class ContactSortBase {
    protected final String TAG = "Sort";
    /**
     * Returns null when SortRules has no rule for the match code, so callers must accept a missing
     * ORDER BY.
     */
    public final String getSortCondition(int match) {
        OrderByBuilder rules = findRules(match);
        return rules != null ? rules.build() : null;
    }

    public void resetSortKeys(ContentValues values,String... columNames){
        // Nothing is written when either the column list or the values are null or empty.
        if(columNames==null || columNames.length==0|| values==null || values.size() == 0){
            return;
        }
        // If no column holds a non-blank value, the loop ends on the last column and its raw
        // value, which is still passed on when not null; for columns (a, b) with a = "" and b = "
        // ", applySortKey receives b and " ".
        String sortKey = null;
        String columName = null;
        // 遍历之后能得到一个非空的字段sortKey取代sortKey参数
        for(int i=0 ; i < columNames.length ;++i){
            columName = columNames[i];
            sortKey = values.getAsString(columName);
            if(!TextUtils.isEmpty(sortKey) && sortKey.trim().length() > 0)
                break;
        }
        
        // The builder only feeds the debug log line below; it lists every column with its value
        // and changes nothing that is written.
        StringBuilder builder = new StringBuilder();
        for(int i=0 ; i< columNames.length ; ++i){
        	builder.append("sort column:").append(columNames[i]).append("  column value:").append(values.getAsString(columNames[i]));
        }
        PrinofenLog.debug("Sort", "---resetContactValues, sortKey = " + builder.toString());
        if(sortKey != null){
        	applySortKey(values,columName, sortKey);
        }
    }
    protected abstract void applySortKey(ContentValues values,String columName , String sortKey);
    // 数字字符映射为从221开始的字符
    protected String encodeSortKey(String sortKey) {
        String result = null;
        if(sortKey == null){
            result = null;
        }else if((sortKey = sortKey.trim()).equals("")){
            result = "";
        }else{
            // The key is trimmed first; null gives null and a blank key gives "". For example "a
            // 10" becomes "a " followed by chars 222 and 221, since '1' (49) maps to 49 - 48 +
            // 221.
            StringBuffer sb = new StringBuffer();
            char ch ;
            for(int i=0,len=sortKey.length() ; i<len ; ++i){
                ch = sortKey.charAt(i);
                if(Character.isDigit(ch)){
                    ch = (char)((int)ch - 48 + 221);
                }
                sb.append(ch);
            }
            result = sb.toString();
        }

        return result;
    }
    /**
     * Delegates to the single SortRules instance held by SortStrategies.
     */
    private OrderByBuilder findRules(int match){
    	return SortStrategies.getSortRules().buildOrderBy(match); 
    }
}
