package cn.com.prinofen.android.services;

public class SendInBackgroundTask {
}
