package cn.com.prinofen.client.core;

public class DataService {
}
