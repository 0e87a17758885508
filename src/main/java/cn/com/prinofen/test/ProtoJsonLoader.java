/*
 * Loads a JSON file from the external storage root and turns it into an object with Gson, choosing
 * the target class from the file name. The constructor fixes the Context and file name, and
 * loadObject does the read and conversion, so "Foo.json" becomes an instance of
 * cn.com.prinofen.protobuf.Foo.
 */
package cn.com.prinofen.test;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;

import cn.com.prinofen.text.FileUtils2;

import java.io.File;

/**
 * Json装载器
 */
public class ProtoJsonLoader {
    private final String targetName;
    private final Context context;

    public ProtoJsonLoader(Context context, String targetName) {
        this.targetName = targetName;
        this.context = context;
    }

    /**
     * Returns null when targetName is null, the file reads as null or the class is not found.
     */
    public <T> Object loadObject() {
        Object result = null;

        if (targetName != null) {
            String sdcard = Environment.getExternalStorageDirectory().getPath() + File.separator;
            String json = FileUtils2.readString(new File(sdcard + targetName));

            Class<?> tclass = null;
            try {
                int index = targetName.lastIndexOf(".");
                // Only the text after the last dot is dropped, so "a.b.json" looks up class
                // cn.com.prinofen.protobuf.a.b.
                String fixedName = index != -1 ? targetName.substring(0, targetName.lastIndexOf(".")) : targetName;
                tclass = Class.forName("cn.com.prinofen.protobuf." + fixedName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            
            if (json != null && tclass != null) {
                result = new Gson().fromJson(json, tclass);
            }
        }

        return result;
    }
}
