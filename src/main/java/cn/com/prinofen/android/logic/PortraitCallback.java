package cn.com.prinofen.android.logic;

import cn.com.prinofen.android.interfaces.PortraitListener;

/**
 * Told by the portrait loader when a portrait that a list asked for has arrived.
 */
public interface PortraitCallback extends PortraitListener {
}
