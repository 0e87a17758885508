package cn.com.prinofen.client.core.model;

/**
 * The user's own account and settings.
 */
public class UserProperties implements java.io.Serializable {

}
