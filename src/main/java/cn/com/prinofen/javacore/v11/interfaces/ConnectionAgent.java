package cn.com.prinofen.javacore.v11.interfaces;

/**
 * Marker type with no methods. HttpAgent and SocketAgent extend it, so PrinofenAgent.start can
 * accept either.
 */
public interface ConnectionAgent {

	
}
