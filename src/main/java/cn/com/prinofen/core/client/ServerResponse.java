package cn.com.prinofen.core.client;

public class ServerResponse {
	public static class ChatMessage {
	}
	public static class Contact {
	}
	public static class IMSession {
	}
}
