package cn.com.prinofen.connect.uni.model;

/**
 * Marks the models of the connect service (authors, comments, resources, services).
 */
public interface ConnectModel {
}
