package cn.com.prinofen.ftlb.core;

class ServerMsgHandler {
}
