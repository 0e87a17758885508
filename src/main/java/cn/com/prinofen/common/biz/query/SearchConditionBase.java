/*
 * Builds SQL WHERE text for keyword search. buildLikeClause escapes the keyword and wraps it with
 * the given start and end strings. It then ORs a pinyin-encoded LIKE on sort_key, with separators
 * removed, with a plain LIKE on each named column, and places caller clauses before or after the
 * group. Its encodeSortKey matches ContactSortBase's, so the pattern gets the same digit shift as
 * the stored sort_key values.
 */
package cn.com.prinofen.common.biz.query;

import android.text.TextUtils;

import java.util.Set;

import cn.com.prinofen.common.biz.query.SearchOptions.Clause;
import cn.com.prinofen.common.biz.query.SearchOptions.Position2;

import net.sourceforge.pinyin4j.lite.PinyinHelper;

abstract class SearchConditionBase {
	protected final String TAG = SearchConditionBase.class.getSimpleName();
	
	public abstract String buildCondition(String keyword, SearchOptions options,String... sortColumnName);

	/**
	 * tailing goes before the keyword and heading after it; LikeConditionBuilder passes "%" for
	 * both.
	 */
	protected final String buildLikeClause(String tailing , String heading , String joiner  , String keyword , String separator ,SearchOptions options,String... columnNames){
		StringBuilder strBuilder = null;
		String result = null;
		// The keyword is trimmed; a null, empty or blank keyword takes the clauses-only branch at
		// the end.
		if(!TextUtils.isEmpty(keyword = keyword != null ? keyword.trim() : keyword)){
			if(options == null){
				options = new SearchOptions(false);
			}
			boolean escapeEnabled = options.escapeEnabled;			
			String escapeChar = options.escapeChar == null ? "" : String.valueOf(options.escapeChar);
			if(escapeEnabled){
				// Each % and _ gets the escape char in front so it matches literally; with a null
				// escapeChar the prefix is "" and nothing changes.
				keyword = keyword.replace("%", escapeChar + "%").replace("_", escapeChar + "_");
			}
			tailing = tailing == null ? "" : tailing;
			heading = heading == null ? "" : heading;
			joiner = joiner == null ? "" : joiner;
			strBuilder = new StringBuilder(tailing);
			int len = keyword.length() , count =len - 1;
			for(int i = 0 ; i < len ; ++i){
				char cur = keyword.charAt(i);
				// An escape char gets no joiner after it, which keeps it next to the character it
				// escapes; with joiner "%" and escape char x, "ax_b" becomes "a%x_%b".
				if(escapeEnabled && cur == options.escapeChar){
					strBuilder.append(cur);
				}else{
					strBuilder.append(cur);
					if(i < count)
						strBuilder.append(joiner);
				}
			}		
			strBuilder.append(heading);
			String temp =  strBuilder.toString();
			// temp still holds the wildcards, so they pass through getPinyins and encodeSortKey
			// into the pattern.
			String pingyin = encodeSortKey(PinyinHelper.getInstance().getPinyins(temp,separator));
			strBuilder.delete(0, strBuilder.length()).append("(")
			.append("replace(")
			.append("sort_key")
			.append(",'")
			.append(separator)
			.append("','")
			.append("')")
			.append(" LIKE '").append(pingyin).append("'");
			// escapeChar is a String built above and never null here, so every LIKE gets an ESCAPE
			// clause.
			if(escapeChar != null){
				strBuilder.append(" ESCAPE '")
				.append(escapeChar)
				.append("'");
			}
			
			//追加对其它列的查询
			if(columnNames != null){
				// Other columns are matched against the unconverted temp rather than the pinyin
				// pattern; blank column names are skipped.
				for(String columnName : columnNames){
					if(!TextUtils.isEmpty(columnName)){
						strBuilder.append(" or ")
						.append(columnName)
						.append(" LIKE '")
						.append(temp)
						.append("'");
						if(escapeChar != null){
							strBuilder.append(" ESCAPE '")
							.append(escapeChar)
							.append("'");
						}
					}
				}				
			}	
			strBuilder.append(")");
			//将用户自定义的where条件加入
			Set<Clause>  clauses = options.clauses;
			if(clauses != null && !clauses.isEmpty()){
				// Prefix clauses are inserted at the front as value plus connector, and suffix
				// clauses are appended as connector plus value; the set's iteration order decides
				// their sequence. For example, prefix (and, "x=1") yields "x=1  and (...)".
				for(Clause _clause : clauses){
					if(_clause.position == Position2.prefix){
						strBuilder.insert(0, _clause.render());
					}else{
						strBuilder.append(_clause.render());
					}
				}				
			}
			result = strBuilder.toString();
		}else{
			//关键字为空时只拼接用户自定义的条件
			if(options != null){
				Set<Clause>  clauses = options.clauses;
				if(clauses != null && !clauses.isEmpty()){
					// With no keyword, the first clause goes in as its bare value, with no
					// connector, so the result neither starts nor ends with "and" or "or". The result is
					// null when there are neither a keyword nor clauses.
					result = "";
					for(Clause _clause : clauses){
						if(TextUtils.isEmpty(result)){
							result = _clause.value;
						}else if(_clause.position == Position2.prefix){
							result = _clause.render() + result;
						}else{
							result += _clause.render();
						}
					}					
				}				
			}
		}
		return result;
	}
	
    // 数字字符映射为从221开始的字符
    protected String encodeSortKey(String sortKey) {
        String result = null;
        if(sortKey == null){
            result = null;
        }else if((sortKey = sortKey.trim()).equals("")){
            result = "";
        }else{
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

}
