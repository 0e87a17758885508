/*
 * Maps a numeric match code to a chained OrderByBuilder; unknown codes return null, which
 * SearchSortUtil passes on as a null sort condition.
 */
package cn.com.prinofen.common.biz.query;

abstract class SortRules {
	
	public OrderByBuilder buildOrderBy(int match){
		 OrderByBuilder orderByBuilder = new OrderByBuilder();
		 OrderByBuilder result = null;
         // match 为查询的投影类型编号
         switch (match) {
         case 4:
         case 60:
             // 联系人按特殊字符-拼音首字母排序,并且VIP用户拍在拼音首字母中的首位
             result = orderByBuilder.bySpecialCharacters().byFirstLetter().byColumn("is_vip").byDescending().byText();
	         break;
         case 5:
         case 48:
         case 73:
         case 74:
             // After build removes the leading comma, this case gives " send_sort_key".
             result = orderByBuilder.byColumn("send_sort_key");
             break;
         case 6:
             // 消息置顶时间、最后活动时间、send_sort_key 依次倒序
             result = orderByBuilder.byColumn("message_top_time").byDescending().byColumn("last_active_date").byDescending().byColumn("send_sort_key").byDescending();
             break;
         case 7:
         case 9:
         case 11:
         case 43:
        	 result = orderByBuilder.bySpecialCharacters().byText();
             break;
		 case 10:
			 result = orderByBuilder.byColumn("sort_key");
		     break;
		 case 34:
		     result = orderByBuilder.byColumn("is_vip").byDescending().bySpecialCharacters().byText();
		     break;
		 case 42:
			 // Ascending throughout: identify_sort, then is_top, then the special_characters
			 // group, then the full sort-key text.
			 result = orderByBuilder.byColumn("identify_sort").byColumn("is_top").bySpecialCharacters().byText();
		     break;
		 case 58:
		 	 result = orderByBuilder.byColumn("identity").bySpecialCharacters().byText();
		     break;
         case 77:
             result = orderByBuilder.byColumn("identify").byDescending().bySpecialCharacters().byText();
             break;
         // Any other code leaves result null, and the builder created above is discarded.
         default:
         	break;
         }
		 return result;
	}

}
