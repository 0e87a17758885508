package cn.com.prinofen.core.client.model;

/**
 * A conversation of the user, as the client core keeps it.
 */
public interface IMSession {

}
