/*
 * Package-private constant interface; every new SearchOptions instance starts with SEPARATOR_CHAR
 * as its escapeChar.
 */
package cn.com.prinofen.common.biz.query;

interface SearchConstants {
	// LIKE 查询默认使用的转义字符
	Character SEPARATOR_CHAR = 219;
}
