/*
 * Serializable specialty entry: content text, a count and a URL.
 */
package com.obvalin.beside.model;

import java.io.Serializable;

/**
 * 个人详情专长
 */
public class BesideSpeItemData implements Serializable {

  public String content;
  public int count;
  public String url;
}
