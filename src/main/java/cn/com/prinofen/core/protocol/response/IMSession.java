package cn.com.prinofen.core.protocol.response;

/**
 * A conversation of the user, as the client core keeps it.
 */
public interface IMSession {

}
