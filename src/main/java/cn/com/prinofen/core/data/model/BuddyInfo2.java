package cn.com.prinofen.core.data.model;

/**
 * A data element of the client core, with the members its screens use.
 */
public class BuddyInfo2 implements java.io.Serializable {

}
