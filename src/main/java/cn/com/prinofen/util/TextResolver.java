/*
 * Converts a numeric code or a name into text, one method for each.
 */
package cn.com.prinofen.util;

public interface TextResolver {
	String resolveCode(int code);
    String resolveName(String name);
}
