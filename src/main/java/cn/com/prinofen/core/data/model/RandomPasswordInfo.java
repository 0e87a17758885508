package cn.com.prinofen.core.data.model;

public class RandomPasswordInfo {
}
