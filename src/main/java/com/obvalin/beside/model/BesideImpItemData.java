/*
 * Serializable life-mark entry with the same fields as the hobby entry: owner, portrait, name, id
 * and praise data.
 */
package com.obvalin.beside.model;

import java.io.Serializable;

/**
 * 个人详情生活印记
 */
public class BesideImpItemData implements Serializable {

  private static final long serialVersionUID = -1574095352343142990L;
  public long userid;
  public String portraituri;
  public String name;
  public int id;
  public int praisestate;
  public int praisenum;
}
