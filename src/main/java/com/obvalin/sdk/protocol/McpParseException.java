/*
 * Checked exception whose only constructor passes a message string to Exception.
 */
package com.obvalin.sdk.protocol;

public class McpParseException extends Exception {
	public McpParseException(String msg) {
		super(msg);
	}
}
