package cn.com.prinofen.client.core.api;

public class PrinofenClient {
}
