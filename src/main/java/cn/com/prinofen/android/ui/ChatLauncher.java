package cn.com.prinofen.android.ui;

public class ChatLauncher {
}
