/*
 * Lists NAT types with integer codes, each registered at construction in a code-to-type map.
 */
package cn.com.prinofen.nat;

import java.util.HashMap;

public enum NatType {
	OpenInternet(2),FullCone(3),RestrictedCone(5),PortRestrictedCone(4),SymmetricUdpFirewall(6),Symmetric(7),UdpBlocked(1);
	
	private int code;
	private static HashMap<Integer, NatType> valueMap;
	
	
	/**
	 * Lazy creation is required because enum constants are constructed before static field
	 * initializers run.
	 */
	private static synchronized HashMap<Integer, NatType> getValueMap(){
		if(valueMap==null) {
			valueMap=new HashMap<Integer, NatType>();
		}
		return valueMap;
	}
	
	private NatType(int code){
		this.code=code;
		getValueMap().put(this.code, this);
	}
	
	public int getCode(){
		return code;
	}
}
