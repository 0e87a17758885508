package cn.com.prinofen.android.common;

public class AvatarUtils {
}
