package cn.com.prinofen.core.data.model;

public interface IMSession {
}
