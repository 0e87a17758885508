package cn.com.prinofen.engine.data.model;

public interface IMSession {
}
