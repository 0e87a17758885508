package cn.com.prinofen.android.common;

import java.util.ArrayList;

/**
 * The list of the contact groups, kept in order by its users, which insert at the index that
 * Utility.getGroupIndex finds.
 */
public class TreeList<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;
}
