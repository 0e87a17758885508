package cn.com.prinofen.core.engine.model;

/**
 * The user's own account and settings (see engine.protocol.model.UserProperties).
 */
public class UserProperties extends cn.com.prinofen.engine.protocol.model.UserProperties {
}
