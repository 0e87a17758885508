package cn.com.prinofen.core.engine.request;

public class ServerRequest {
}
