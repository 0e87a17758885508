/*
 * Plain holder for a geocoding result: address text, business area, location, city code and
 * description.
 */
package com.obvalin.beside.model;

public class GeocodeAddress {

	public String formatted_address;
	public String business;
	public Location location;
	public String cityCode;
	public String sematic_description;

}
