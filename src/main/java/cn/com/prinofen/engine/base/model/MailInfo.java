package cn.com.prinofen.engine.base.model;

public class MailInfo {
}
