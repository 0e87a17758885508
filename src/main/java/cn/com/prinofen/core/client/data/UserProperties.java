package cn.com.prinofen.core.client.data;

public class UserProperties {
}
