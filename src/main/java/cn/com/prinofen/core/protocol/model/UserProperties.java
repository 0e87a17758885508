package cn.com.prinofen.core.protocol.model;

public class UserProperties {
}
