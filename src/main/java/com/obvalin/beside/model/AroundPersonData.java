/*
 * Plain serializable record for a nearby person: profile text, longt and lat coordinates, distance
 * as both a String and an int, and a list of Appointment records.
 */
package com.obvalin.beside.model;

import java.util.List;

public class AroundPersonData extends BaseData {
  public String portraituri;
  public int age;
  public String constellation;
  public long sid;
  public double longt;
  public double lat;
  public String sex;
  public List<Appointment> appointments;
  public int isfriend;
  public String nickname;
  public String uri;
  public String distance;
  public String mood;
  public String school;
  public String position;
  public long userid;
  public int distanceInt;
}
