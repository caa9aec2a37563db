/*
 * Stores strings and Java-serialized objects in SharedPreferences. getSharedPreferences caches the
 * "AAcar_preference" instance in a static field on its first call, so later Context arguments are
 * ignored. setDir and getDir use the key "aacar". The object helpers write an object's
 * ObjectOutputStream bytes as Base64 text under a caller-chosen key, and reverse that on read.
 */
package com.quavivia.client.model.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharePre {
    
    private static SharedPreferences mSharePreferences = null;
    
    public static SharedPreferences getSharedPreferences(Context context){
        if(mSharePreferences == null){
            // Only the first caller's context is used; every later call returns this same
            // instance.
            mSharePreferences = context.getSharedPreferences("AAcar_preference" ,Context.MODE_PRIVATE) ;
        }
        return mSharePreferences;
    }
    
    
    public static void setDir(Context context , String dir){
        SharedPreferences.Editor mEditor = getSharedPreferences(context).edit();
        mEditor.putString("aacar", dir) ;
        // commit writes synchronously on the calling thread; its boolean result is ignored.
        mEditor.commit();
    }
    
    public static String getDir(Context context){
        // Returns "" when nothing has been stored.
        return getSharedPreferences(context).getString("aacar", "");
            
    }
    
    public static void saveObjBySharedPreferences(SharedPreferences sp,Object obj,String key){
        ByteArrayOutputStream toByte = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(toByte);
            // obj must be Serializable; otherwise the exception is printed and nothing is stored.
            oos.writeObject(obj);
            String payCityMapBase64 = Base64.encodeToString(toByte.toByteArray(), Base64.DEFAULT);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, payCityMapBase64);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    public static Object getObjBySharedPreferences(SharedPreferences sp,String key){
        byte[] mobile_bytes;
        Object obj = null;
        try {
            // A missing key gives null here, and decoding null throws; that exception, like
            // corrupt or unreadable data, is caught, and the method returns null.
            mobile_bytes = Base64.decode(sp.getString(key, null),Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(mobile_bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            obj = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
