package cn.com.prinofen.core.model;

public class ServerResponse {
	public static class Contact {
	}
}
