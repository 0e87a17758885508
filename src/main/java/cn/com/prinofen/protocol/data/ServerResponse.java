package cn.com.prinofen.protocol.data;

public class ServerResponse {
}
