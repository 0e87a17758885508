package cn.com.prinofen.core.protocol.entity;

public interface IMSession {
}
