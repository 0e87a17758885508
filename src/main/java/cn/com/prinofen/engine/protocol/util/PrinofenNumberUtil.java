package cn.com.prinofen.engine.protocol.util;

public class PrinofenNumberUtil {
}
