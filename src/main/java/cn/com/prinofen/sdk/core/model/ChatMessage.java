package cn.com.prinofen.sdk.core.model;

/**
 * A message of a conversation.
 */
public class ChatMessage implements java.io.Serializable {

}
