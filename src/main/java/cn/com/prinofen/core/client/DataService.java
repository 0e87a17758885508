package cn.com.prinofen.core.client;

public class DataService {
}
