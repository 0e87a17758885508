package cn.com.prinofen.android.logic.transfer;

public class MessageSendEvent {
}
