package cn.com.prinofen.core.data.response;

public class Contact {
}
