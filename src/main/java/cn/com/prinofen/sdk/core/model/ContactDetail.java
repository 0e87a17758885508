package cn.com.prinofen.sdk.core.model;

public class ContactDetail {
}
