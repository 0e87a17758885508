package cn.com.prinofen.android.logic.cluster;

public class ClusterManager {
}
