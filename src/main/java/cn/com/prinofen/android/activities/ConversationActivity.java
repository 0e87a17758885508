package cn.com.prinofen.android.activities;

public class ConversationActivity {
}
