/*
 * Accumulates an ORDER BY list by appending the SortType fragment for each chained call. build
 * then removes the comma that starts the first fragment.
 */
package cn.com.prinofen.common.biz.query;

public class OrderByBuilder{
	private StringBuilder builder = new StringBuilder();

	private OrderByBuilder appendType(SortType sortType,Object value){
		if(sortType != null){
			final String result = sortType.buildClause(value);
			builder.append(result);
		}
		return this;
	}
	private OrderByBuilder appendType(SortType sortType){
		return appendType(sortType, null);
	}
	
	public OrderByBuilder bySpecialCharacters() {
		return appendType(SortType.TYPE_COLUM_NNAME_SORT, "special_characters");
	}

	public OrderByBuilder byFirstLetter(){
		return appendType(SortType.TYPE_FIRST_LETTER_SORT);
	}
	public OrderByBuilder byColumn(String columnName){
		return appendType(SortType.TYPE_COLUM_NNAME_SORT, columnName);
	}
	public OrderByBuilder byText(){
		return appendType(SortType.TYPE_TEXT_SORT);
	}
	public OrderByBuilder byDescending(){
		return appendType(SortType.TYPE_DESC_SORT,null);
	}
	/**
	 * Needs at least one appended fragment: on an empty builder charAt(0) throws
	 * IndexOutOfBoundsException. For example, byColumn("sort_key") builds " sort_key".
	 */
	String build(){
		if(builder.charAt(0) == ',')
			builder.deleteCharAt(0);
		return builder.toString();
	}
}
