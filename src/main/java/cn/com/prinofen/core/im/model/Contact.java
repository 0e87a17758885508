package cn.com.prinofen.core.im.model;

public class Contact {
}
