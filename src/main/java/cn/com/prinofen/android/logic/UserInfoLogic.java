package cn.com.prinofen.android.logic;

public class UserInfoLogic {
}
