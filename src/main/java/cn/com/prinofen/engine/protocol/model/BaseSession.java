package cn.com.prinofen.engine.protocol.model;

public class BaseSession {
}
