package cn.com.prinofen.android.logic.data;

public class OnlineCount {
}
