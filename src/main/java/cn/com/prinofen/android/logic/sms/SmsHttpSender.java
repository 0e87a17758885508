package cn.com.prinofen.android.logic.sms;

public class SmsHttpSender {
}
