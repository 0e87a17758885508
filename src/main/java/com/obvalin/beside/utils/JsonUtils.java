/*
 * Turns an object's public fields into a flat JSON object string by reflection, writing every
 * value as a JSON string; the reverse call parses a response, resolves the object's class and then
 * returns the object it was given. Both calls return null when the class lookup by name fails.
 */
package com.obvalin.beside.utils;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过反射，把object转换成json字符串
 */
public class JsonUtils {

    /**
     * Fields come from getFields in no set order; an object with no public fields gives "{}", and
     * a null argument throws NullPointerException at getClass.
     */
    public static String ObjToJson(Object mObject) {
        StringBuilder mJsonForm = new StringBuilder().append("{");
        Class<?> mClass = null;
        try {
            mClass = Class
                    .forName(mObject.getClass().getName());
        } catch (ClassNotFoundException e1) {
            System.out.println(mObject.getClass().toString()
                    .concat(" 未找到这个类"));

            e1.printStackTrace();
            return null;
        }
        Field[] fields = mClass.getFields();
        String mPre = "";
        for (Field mField : fields) {
            mJsonForm.append(mPre).append("\"").append(mField.getName())
                    .append("\":").append("\"");
            try {
                // quote escapes the text and adds its own quotes, which are cut off because quotes
                // are already written around the value here: a"b quotes to "a\"b" and a\"b is
                // appended; a null field value becomes the text null.
                String mQuoted = JSONObject.quote(String.valueOf(mField.get(mObject)));
                mJsonForm.append(mQuoted, 1, mQuoted.length() - 1);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            mJsonForm.append("\"");
            mPre = ",";
        }
        return mJsonForm.append("}").toString();

    }

    public static Object JsonToObj(String response, Object classObject) {
        JSONObject json;
        try {
            json = new JSONObject(response);
          json.getJSONObject("response").getJSONArray("data")
                    .getJSONObject(0);

            Class<?> clsObject = null;
            try {
                clsObject = Class
                        .forName(classObject.getClass().getName());
            } catch (ClassNotFoundException e) {
                System.out.println(classObject.getClass().toString()
                        .concat(" 未找到这个类"));

                e.printStackTrace();
                return null;
            }

            clsObject.getFields();
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return classObject;

    }

}
