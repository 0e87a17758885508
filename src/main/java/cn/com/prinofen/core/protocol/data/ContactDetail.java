package cn.com.prinofen.core.protocol.data;

public class ContactDetail {
}
