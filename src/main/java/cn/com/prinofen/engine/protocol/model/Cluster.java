package cn.com.prinofen.engine.protocol.model;

/**
 * A cluster (group) of the user (the core's cn.com.prinofen.javacore.v11.models.Cluster).
 */
public interface Cluster extends BaseSession {

}
