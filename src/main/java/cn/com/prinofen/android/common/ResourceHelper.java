package cn.com.prinofen.android.common;

public class ResourceHelper {
}
