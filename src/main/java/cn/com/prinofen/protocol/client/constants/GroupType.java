package cn.com.prinofen.protocol.client.constants;

public class GroupType {
}
