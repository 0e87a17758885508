package cn.com.prinofen.android.ui;

public class UiNavigator {
}
