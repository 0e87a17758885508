/*
 * Serializable praise record linking puserid and pusername to userid and username, with an item id
 * and name.
 */
package com.obvalin.beside.model;

import java.io.Serializable;

public class BesidePersonalPraiseData implements Serializable {

    public long puserid;
    public String pusername;
    public long userid;
    public String username;
    public int id;
    public String name;
}
