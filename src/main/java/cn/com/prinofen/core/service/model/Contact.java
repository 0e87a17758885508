package cn.com.prinofen.core.service.model;

public class Contact {
}
