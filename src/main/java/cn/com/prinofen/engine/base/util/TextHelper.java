package cn.com.prinofen.engine.base.util;

public class TextHelper {
}
