package com.leadtone.gegw.aoi.protocol.factory;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The client's user agent: "KEY=value" pairs separated by ';' (e.g. "AOIP=2.0;OS=android").
 */
public class UserAgent {

    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public static UserAgent getUAfromString(String text) {
        UserAgent ua = new UserAgent();
        if (text != null) {
            for (String part : text.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    ua.values.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
        return ua;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
