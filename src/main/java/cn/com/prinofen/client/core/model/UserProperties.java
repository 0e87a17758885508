package cn.com.prinofen.client.core.model;

/**
 * The user's own account and settings, the object PrinofenApplication.getConnection() holds; its
 * members are those of engine.protocol.model.UserProperties, which every type the screens name
 * it by extends.
 */
public class UserProperties extends cn.com.prinofen.core.client.model.UserProperties {
}
