package cn.com.prinofen.connect.uni.service;

import java.util.Hashtable;

/**
 * The icon (a drawable id) that marks the source of a feed, by source name. A source without an
 * entry gets the default source icon.
 */
public class SourceIcons {

	public static final Hashtable icons = new Hashtable();
}
