package cn.com.prinofen.android.logic.impl;

public class LoginLogic {
}
