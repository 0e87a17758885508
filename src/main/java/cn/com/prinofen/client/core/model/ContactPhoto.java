package cn.com.prinofen.client.core.model;

public class ContactPhoto {
}
