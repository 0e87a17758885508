package cn.com.prinofen.android.entity;

public class SmsEntity {
}
