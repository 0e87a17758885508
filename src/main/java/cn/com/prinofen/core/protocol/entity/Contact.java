package cn.com.prinofen.core.protocol.entity;

public class Contact {
}
