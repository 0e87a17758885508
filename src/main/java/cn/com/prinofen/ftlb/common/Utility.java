package cn.com.prinofen.ftlb.common;

public class Utility {
}
