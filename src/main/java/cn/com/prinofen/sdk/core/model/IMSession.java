package cn.com.prinofen.sdk.core.model;

/**
 * A conversation of the user, as the client core keeps it.
 */
public interface IMSession {

}
