package cn.com.prinofen.core.data;

public class DataService {
}
