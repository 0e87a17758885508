package cn.com.prinofen.core.im.model;

/**
 * A conversation of the user, as the client core keeps it.
 */
public interface IMSession {

}
