package cn.com.prinofen.util;

/**
 * What the beside screens ask the app about its user: the shown text for a session key and the
 * code text for an icon id. SessionValueResolver answers it.
 */
public interface IPrinofenUserChannel {
    String resolveName(String key);

    String resolveCode(int iconId);
}
