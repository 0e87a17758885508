package cn.com.prinofen.protocol.model;

public class AddBuddyRefused {
}
