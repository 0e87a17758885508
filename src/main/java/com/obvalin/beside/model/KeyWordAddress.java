/*
 * One place found by keyword: name, business area, district, city and city id.
 */
package com.obvalin.beside.model;

public class KeyWordAddress {

    public String cityid;//":"316" ,
    public String city;//"上海" ,
    public String name;//":"人民广场" ,
    public String business;//":"人民广场" ,
    public String district;//":"虹口" 
}
