package cn.com.prinofen.core.model.contact;

public class Contact {
}
