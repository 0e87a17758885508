package cn.com.prinofen.android.entity;

public class SmsRequest {
}
