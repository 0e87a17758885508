/*
 * One visited place in a footprint list: id, time text, place name, province, city and lat/longt
 * coordinates.
 */
package com.obvalin.beside.model;

public class FootPrint extends BaseData{

	private static final long serialVersionUID = 1L;
	  public int id;
	  public String time;

	  public String name;
	  public String province;
	  public String city;
	  public double lat;
	  public double longt;
	  
}
