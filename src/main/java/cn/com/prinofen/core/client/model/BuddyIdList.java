package cn.com.prinofen.core.client.model;

public class BuddyIdList {
}
