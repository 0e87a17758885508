package cn.com.prinofen.android.services;

public class NotifyTask {
}
