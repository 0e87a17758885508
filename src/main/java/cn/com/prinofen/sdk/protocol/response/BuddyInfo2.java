package cn.com.prinofen.sdk.protocol.response;

public class BuddyInfo2 {
}
