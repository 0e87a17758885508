package cn.com.prinofen.core.protocol.response;

public interface IMSession {
}
