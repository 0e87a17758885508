package cn.com.prinofen.core.engine.model;

public class VerifyCode {
}
