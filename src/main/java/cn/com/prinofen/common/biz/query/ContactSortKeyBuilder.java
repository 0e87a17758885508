package cn.com.prinofen.common.biz.query;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.util.RegexUtil;

import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.lite.PinyinHelper;

class ContactSortKeyBuilder extends ContactSortBase {

    @Override
    protected void applySortKey(ContentValues values,String columName , String sortKey) {
        if (null != values) {
        	// An empty key falls back to the column's own value, so a caller may pass null to have
        	// the column read.
        	if (TextUtils.isEmpty(sortKey)) {
                sortKey = values.getAsString(columName);
        	}
            
            if (!TextUtils.isEmpty(sortKey)) {
                // 姓名里面如果都是空格，就不trim()
                if (!Pattern.matches("^ +$", sortKey)) {
                    sortKey = sortKey.trim();
                }
                
                // A key made only of spaces skips the trim and passes this check. encodeSortKey
                // later trims it to "", which leaves sort_key as a lone separator followed by the
                // marker and nothing else.
                if (sortKey.equals("")) {
                    return;
                }
                
                String sortKeyConvert = null;
                // Only the first character chooses the special_characters group; the rest of the
                // key does not affect it.
                char firstChar = sortKey.charAt(0);
                if (RegexUtil.isLetter(firstChar)) {
                    values.put("special_characters", 0);
                    if (RegexUtil.containsChinese(sortKey)) {
                        sortKeyConvert = PinyinHelper.getInstance().getPinyins(sortKey,"\u00dc");
                    }
                    PrinofenLog.debug(TAG,"resetContactValues.sortKey = " + sortKey + ", firstChar is letter" + ((null == sortKeyConvert) ? "" : (", pinyins = " + sortKeyConvert)));
                } else if (RegexUtil.isNumeric(String.valueOf(firstChar))) {
                    values.put("special_characters", 1);
                    if (RegexUtil.containsChinese(sortKey)) {
                        sortKeyConvert = PinyinHelper.getInstance().getPinyins(sortKey,"\u00dc");
                    }
                    PrinofenLog.debug(TAG,"resetContactValues.sortKey = " + sortKey + ", firstChar is digit" + ((null == sortKeyConvert) ? "" : (", pinyins = " + sortKeyConvert)));
                } else if (RegexUtil.isChinese(firstChar)) {
                    values.put("special_characters", 0);
                    sortKeyConvert = PinyinHelper.getInstance().getPinyins(sortKey,"\u00dc");
                    PrinofenLog.debug(TAG,"resetContactValues.sortKey = " + sortKey + ", firstChar is cjk, pinyins = " + sortKeyConvert);
                } else {
                    if (RegexUtil.containsChinese(sortKey)) {
                        sortKeyConvert = PinyinHelper.getInstance().getPinyins(sortKey,"\u00dc");
                    }
                    values.put("special_characters", 2);
                }

                // Pinyin replaces the key only when conversion produced text; otherwise the
                // original is encoded, so "Tom 2" becomes "Tom " plus char 223, with no
                // separators.
                sortKey = encodeSortKey(!TextUtils.isEmpty(sortKeyConvert) ? sortKeyConvert : sortKey);

                StringBuilder sortKeyTemp = new StringBuilder();

                // Stays true while consecutive empty segments are being read, so a run of them
                // adds just one separator.
                boolean inEmptyRun = false;

                // 取每段拼音的首字符，连续的空段只保留一个分隔符
                String[] tempStr = sortKey.split("\u00dc");
                // String.split drops trailing empty segments, so only leading or inner separator
                // runs reach the empty branch.
                for (String str : tempStr) {
                    if(TextUtils.isEmpty(str)){
                        if(!inEmptyRun){
                            sortKeyTemp.append("\u00dc");
                            inEmptyRun = true;
                        }
                    } else {
                        sortKeyTemp.append(str.charAt(0));
                        inEmptyRun = false;
                    }
                }

                // Example: the encoded "Tom " plus char 223 has one segment, so sort_key becomes
                // "T", the marker, then the full key; a converted key of the form a, separator, b
                // gives initials "ab".
                sortKey = sortKeyTemp.toString().concat("\u00da").concat(sortKey);

                values.put("sort_key", sortKey);
            }
        }       
    }


}
