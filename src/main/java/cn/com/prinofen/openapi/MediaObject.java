/*
 * Base for shareable payloads: each reports a numeric type code and serializes itself into a
 * Bundle.
 */
package cn.com.prinofen.openapi;

import android.os.Bundle;

/**
 * 各种多媒体资源的抽象类，多媒体消息中的Object
 * 
 */
public abstract class MediaObject {
	
    /**
	 * MediaObject类型。
	 */
	public abstract int getType();

	public abstract Bundle toBundle();

}
