package cn.com.prinofen.engine.data.model;

public class Cluster {
}
