/*
 * Callback interface notified with an int page number when the page changes.
 */
package com.obvalin.beside.prinofen;

public interface PageChangeListener {
	
	
	public void onPageChanged(int page);
}
