package cn.com.prinofen.core.client.util;

public class PrinofenNumberUtil {
}
