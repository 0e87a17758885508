/*
 * A plain coordinate pair: longitude lng and latitude lat.
 */
package com.obvalin.beside.model;

public class Location
{ 
    public double lng;

    public double lat;
}
