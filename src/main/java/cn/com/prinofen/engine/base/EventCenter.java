package cn.com.prinofen.engine.base;

public class EventCenter {
}
