package cn.com.prinofen.sdk.model.cluster;

public class Cluster {
}
