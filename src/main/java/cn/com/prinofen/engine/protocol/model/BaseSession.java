package cn.com.prinofen.engine.protocol.model;

/**
 * A data element of the client core, with the members its screens use.
 */
public class BaseSession implements java.io.Serializable {

}
