package cn.com.prinofen.core.service.model;

public class UserProperties {
}
