package cn.com.prinofen.engine.protocol.model;

/**
 * A cluster (group) of the user.
 */
public class Cluster implements java.io.Serializable {

}
