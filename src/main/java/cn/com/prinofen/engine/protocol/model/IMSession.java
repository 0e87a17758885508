package cn.com.prinofen.engine.protocol.model;

public interface IMSession {
}
