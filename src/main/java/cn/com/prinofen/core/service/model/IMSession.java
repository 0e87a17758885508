package cn.com.prinofen.core.service.model;

public interface IMSession {
}
