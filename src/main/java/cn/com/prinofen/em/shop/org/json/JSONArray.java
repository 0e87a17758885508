package cn.com.prinofen.em.shop.org.json;

/**
 * org.json's JSONArray, beside the JSONObject of this package.
 */
public class JSONArray extends org.json.JSONArray {
}
