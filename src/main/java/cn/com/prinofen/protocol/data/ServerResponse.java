package cn.com.prinofen.protocol.data;

/**
 * A data element of the client core, with the members its screens use.
 */
public class ServerResponse implements java.io.Serializable {

}
