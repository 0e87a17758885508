package cn.com.prinofen.ftlb.interfaces;

/**
 * <dl>
 * 客户端能力标识接口
 * define constants and inner interface for client implementation
 * 标识客户端的能力
 * </dl>
 */
public interface  IAbility {
}
