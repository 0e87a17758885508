package cn.com.prinofen.protocol.client.data;

public class Contact {
}
