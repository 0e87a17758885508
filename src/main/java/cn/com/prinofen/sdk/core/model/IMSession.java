package cn.com.prinofen.sdk.core.model;

public interface IMSession {
}
