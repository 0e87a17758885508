package cn.com.prinofen.core.protocol;

public class ServerResponse {
	public static class Contact {
	}
	public static class ContactGroup {
	}
	public static class UserProperties {
	}
}
