package cn.com.prinofen.engine.protocol.model;

/**
 * A conversation of the user, as the client core keeps it.
 */
public interface IMSession {

}
