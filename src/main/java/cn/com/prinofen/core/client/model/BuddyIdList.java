package cn.com.prinofen.core.client.model;

/**
 * A data element of the client core, with the members its screens use.
 */
public class BuddyIdList extends java.util.ArrayList {

}
