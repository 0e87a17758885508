package cn.com.prinofen.core.client.model;

public interface IMSession {
}
