package cn.com.prinofen.android.logic.contact;

public class BossList {
}
