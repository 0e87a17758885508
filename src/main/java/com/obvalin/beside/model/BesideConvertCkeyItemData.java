/*
 * Serializable record holding a user id, a domain string and a value named c.
 */
package com.obvalin.beside.model;

import java.io.Serializable;

/**
 * 心跳转换c数据
 */
public class BesideConvertCkeyItemData implements Serializable {

  private static final long serialVersionUID = -4443800811096880985L;
  public long userid;
  public String domain;
  public String c;
}
