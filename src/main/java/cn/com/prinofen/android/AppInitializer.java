package cn.com.prinofen.android;

public class AppInitializer {
}
