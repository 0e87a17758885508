/*
 * Serializable root of these models; ORMLite assigns _id itself when a subclass row is created.
 */
package com.obvalin.beside.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class BaseData implements Serializable {

  private static final long serialVersionUID = 7527916196468066495L;
  @DatabaseField(generatedId = true)
  public int _id;
}
