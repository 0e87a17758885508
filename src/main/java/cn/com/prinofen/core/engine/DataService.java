package cn.com.prinofen.core.engine;

public class DataService {
}
