package cn.com.prinofen.core.service.model;

/**
 * A conversation of the user, as the client core keeps it.
 */
public interface IMSession {

}
