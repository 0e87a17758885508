package cn.com.prinofen.core.engine.data;

public class ChatMessage {
}
