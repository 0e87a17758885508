package cn.com.prinofen.android.data;

public class DataStore {
}
