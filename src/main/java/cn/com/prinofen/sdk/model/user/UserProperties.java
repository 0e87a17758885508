package cn.com.prinofen.sdk.model.user;

public class UserProperties {
}
