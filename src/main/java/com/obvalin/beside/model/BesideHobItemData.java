/*
 * Serializable hobby entry: owner id, portrait, name, id, and praise state and count.
 */
package com.obvalin.beside.model;

import java.io.Serializable;

/**
 * 个人详情兴趣爱好
 */
public class BesideHobItemData implements Serializable {

  public long userid;
  public String portraituri;
  public String name;
  public int id;
  public int praisestate;
  public int praisenum;
}
