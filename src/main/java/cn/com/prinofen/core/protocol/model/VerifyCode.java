package cn.com.prinofen.core.protocol.model;

/**
 * A data element of the client core, with the members its screens use.
 */
public class VerifyCode implements java.io.Serializable {

}
