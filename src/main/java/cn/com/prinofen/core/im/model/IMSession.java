package cn.com.prinofen.core.im.model;

public interface IMSession {
}
