/*
 * Specialty record with the same fields as the hobby entry, but extending BaseData for a generated
 * _id.
 */
package com.obvalin.beside.model;

public class BesideSpecialtyItemData extends BaseData {

  private static final long serialVersionUID = -86899904689882537L;
  public long userid;
  public String portraituri;
  public String name;
  public int id;
  public int praisestate;
  public int praisenum;
}
