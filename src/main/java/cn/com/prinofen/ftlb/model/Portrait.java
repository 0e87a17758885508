package cn.com.prinofen.ftlb.model;

public class Portrait {
}
