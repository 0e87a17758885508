/*
 * Flat holder of fourteen public fields, four ints and ten strings, with no GenericResponse base.
 */
package com.obvalin.beside.json.response;

public class ShareGameToBroadcastJson {
	public int type;
	public String content;
	public String msgkey;
	public String uri;
	public int category;
	public int range;
	public String ckey;
	public String source;
	public String author;
	public String title;
	public int clienttype;
	public String version;
	public String thumburi;
	public String broadcastcontent;

}
