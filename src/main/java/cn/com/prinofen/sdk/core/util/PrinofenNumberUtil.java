package cn.com.prinofen.sdk.core.util;

public class PrinofenNumberUtil {
}
