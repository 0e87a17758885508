package cn.com.prinofen.core.protocol.entity;

/**
 * A conversation of the user, as the client core keeps it.
 */
public interface IMSession {

}
