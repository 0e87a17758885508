package cn.com.prinofen.core.protocol.response;

public class ContactGroup {
}
