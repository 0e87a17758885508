package cn.com.prinofen.android.model;

public class ClusterItem {
}
