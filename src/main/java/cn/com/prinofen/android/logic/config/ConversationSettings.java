package cn.com.prinofen.android.logic.config;

public class ConversationSettings {
}
