package cn.com.prinofen.em.shop.org.json;

import org.json.JSONException;

/**
 * org.json's JSONObject whose put throws no checked exception: a value that JSON cannot hold (a
 * null name, NaN) gives an IllegalArgumentException.
 */
public class JSONObject extends org.json.JSONObject {

    @Override
    public JSONObject put(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public JSONObject put(String name, int value) {
        return put(name, Integer.valueOf(value));
    }
}
