package cn.com.prinofen.engine.data;

public class DataService {
}
