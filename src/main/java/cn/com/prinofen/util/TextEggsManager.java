package cn.com.prinofen.util;

/**
 * State of the text eggs (animations that certain words in a message start): whether their
 * resources are loaded. An effect that ends clears it, so the next egg loads them again.
 */
public final class TextEggsManager {

    public static volatile boolean initialized;

    private TextEggsManager() {
    }
}
