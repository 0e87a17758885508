package cn.com.prinofen.ftlb.model;

import java.io.Serializable;

/**
 * 
 * 序列化模型
 * 
 */
public interface ISerializable extends Serializable {

}
