/*
 * Friend-relation feed entry: a type code and the contacts involved; contacts starts as an empty
 * list, not null.
 */
package com.obvalin.beside.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友关系的消息的实体对象
 *
 */
public class FriendshipNews extends BaseData{

    private static final long serialVersionUID = 1L;
    public int type;
    public List<Contacts> contacts = new ArrayList<Contacts>();
}
