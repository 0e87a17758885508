/*
 * Serializable education entry: degree, school name, id and join year, with the year kept as a
 * String.
 */
package com.obvalin.beside.model;

import java.io.Serializable;

/**
 * 个人详情教育经历
 */
public class BesideEduItemData implements Serializable {

  private static final long serialVersionUID = -9174933191325930098L;
  public String degree;
  public String schoolname;
  public int id;
  public String joinyear;
}
