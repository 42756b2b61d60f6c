/*
 * Stores and reads app settings in one private SharedPreferences file named by FILE_NAME, under
 * the key names grouped in PreKey. setParam and getParam pick the typed SharedPreferences call
 * from the runtime class of the value or default, and support String, Integer, Boolean, Float and
 * Long. putObject and getObject store any object by Java-serializing it and saving the bytes as a
 * Base64 string, so such a value can be read back only through getObject under the same key.
 * removeParam deletes one key from the same file.
 */
package com.lantelio.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * sharedPreferences
 */

public class Preferences {

    private final static  String FILE_NAME = "share_date";


    /**
     * Holds the key names shared by callers; LanguageManager reads and writes LANGUAGE through
     * setParam and getParam.
     */
    public final static class PreKey{

        //存储用户名
        public final static String USER_INFO_NAME ="name" ;

        //存储密码
        public final static String USER_INFO_PSD ="psd" ;

        //设备ipc ota需要验证的版本号
        public final static String VERSION = "appVersion";

        //是否三方登陆
        public final static String IS_THREE_LOGIN = "isThreeLogin";

        //推送的key （version_key、timestamp、kv_key）的拼接,设备使用
        public final static String RELATED_KEY = "relatedKey";

        public final static String TIMESTAMP = "timestamp";

        //新版本apps
        public final static String NEW_VERSION ="newVersion" ;

        public final static String ADD_NET_STEP ="addNetStep" ;

        public final static String UPDATE_APP_URL ="updateAppUrl" ;

        public final static String SERVER_VER ="serverVer" ;

        //三方账号登陆的信息
        public final static String MAIN_TUYA_BEAN = "mainLoginBean";

        //选择的国家区号和名字
        public final static String COUNTRY_ACCOUNT = "countryAccount";
        //选择是进入app是否是第一次，广告界面和隐私协议界面只显示一次
        public static final String SP_IS_FIRST_ENTER_APP = "SP_IS_FIRST_ENTER_APP";
        //是否显示功能猫引导界面
        public final static String IS_SHOW_FUN_CAT_GUIDE = "isShowFunCatGuide";

        //存储播放图片的格式（抓拍图片和录屏幕）
        public final static String IMG_TYPE = "imgType";

        //存储播放视频的格式
        public final static String VIDEO_TYPE = "videoType";

        //存储GIF的格式
        public final static String GIF_TYPE = "gifType";

        //存储语言（英语 中文之类的）
        public final static String LANGUAGE = "languages";

        //存储app用户基本信息
        public final static String BASE_APP_INFO = "baseAppInfo";

        //用户设备列表和图片设备列表界面切换的背景和文字
        public final static String DEVICE_AND_PIC_MAIN = "deviceAndPicMain";

        //是否显示设置设备参数提交界面提交的提醒（云端数据发生变化才第一次显示提醒）
        public final static String SHOW_BIND_REMIND = "showBindRemind";
        //不同登录方式的记录表
        public final static String MODE = "_mode";
        public final static String DEFAULT_EMAIL = "defaultEmail";

        public final static String IPC_COLOR_AXIS_VALUE = "ipcColorAxisValue_";

        public final static String IPC_CLARITY_IS_HD = "ipcClarityIsHD_";
    }

    /**
     * 存储信息
     * @param context    上下文
     * @param key        存储键
     * @param object     值
     */
    public static void setParam(Context context, String key, Object object){
        if (context==null || key ==null) return;        //做一下非空处理
        // The branch is chosen from the simple class name, so a primitive argument arrives as its
        // wrapper: for example, 3 becomes Integer and goes to putInt. Any other type, such as
        // Double, matches no case and nothing is written. A null object throws
        // NullPointerException here.
        String type = object.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        switch (type) {
            case "String":
                editor.putString(key, (String) object);
                break;
            case "Integer":
                editor.putInt(key, (Integer) object);
                break;
            case "Boolean":
                editor.putBoolean(key, (Boolean) object);
                break;
            case "Float":
                editor.putFloat(key, (Float) object);
                break;
            case "Long":
                editor.putLong(key, (Long) object);
                break;
        }
        // apply writes to disk asynchronously, but the new value is visible to later reads from
        // this file right away.
        editor.apply();
    }

    /**
     * 缓存对象
     *
     * @param context
     * @param key
     * @param obj     要保存的对象，只能保存实现了serializable的对象
     */
    public static void putObject(final Context context, final String key, final Object obj) {
        if (context == null || key == null) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                FILE_NAME, Context.MODE_PRIVATE);

        // 创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 创建对象输出流，并封装字节流
        ObjectOutputStream oos = null;
        try {
            // Serialization needs obj and everything it references to be Serializable. Otherwise
            // writeObject throws NotSerializableException, which the catch below prints, and
            // nothing is stored.
            oos = new ObjectOutputStream(baos);
            // 将对象写入字节流
            oos.writeObject(obj);
            // 将字节流编码成base64的字符窜
            String baseEncrypted = new String(Base64.encode(
                    baos.toByteArray(), Base64.DEFAULT));
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, baseEncrypted);
            // commit writes synchronously, unlike the apply used in setParam.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
                if (oos!=null)
                oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 从缓存中获得某个对象
     *
     * @param context
     * @param key
     * @param clazz
     * @return
     * @throws Exception
     */
    public static <T> T getObject(Context context, String key, Class<T> clazz)
            throws Exception {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                FILE_NAME, Context.MODE_PRIVATE);
        // A missing key returns null without decoding anything.
        if (sharedPreferences.contains(key)) {
            String baseDecrypted = sharedPreferences.getString(key, null);
            // 读取字节
            byte[] base64 = Base64.decode(baseDecrypted, Base64.DEFAULT);

            // 封装到字节流
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            ObjectInputStream ois = null; // 新建对象输入流
            Object result = null;
            try {
                ois = new ObjectInputStream(bais);
                result = ois.readObject(); // 从流中恢复对象
            } catch (Exception e) {
                // Decoding and class errors, including a value that putObject did not write,
                // propagate to the caller.
                throw e;
            } finally {
                try {
                    bais.close();
                    if (ois!=null)
                    ois.close(); // 关闭流
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The cast is unchecked, so a stored object of another type fails with
            // ClassCastException only where the caller assigns the result.
            return (T) result;
        }
        return null;
    }

    /**
     * 移除存储
     * @param context     上下文
     * @param key         存储的key
     */
    public static void removeParam(Context context, String key){

        SharedPreferences       sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor    editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * 得到存储的信息
     * @param context     上下文
     * @param key          存储的键
     * @param mDefault      默认值
     * @return            value
     */
    public static Object getParam(Context context, String key, Object mDefault){
        // The default sets both the type read and the type returned, so it must be non-null and
        // match the type that was written; SharedPreferences throws ClassCastException if the key
        // holds another type. An unsupported default type returns null. For example,
        // getParam(context, PreKey.LANGUAGE, 0) returns the stored Integer, or 0 if none is
        // stored.
        String type = mDefault.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        Object object = null;
        switch(type){
            case "String":
                object = sharedPreferences.getString(key, (String) mDefault);
                break;
            case "Integer":
                object = sharedPreferences.getInt(key, (Integer) mDefault);
                break;
            case "Boolean":
                object = sharedPreferences.getBoolean(key, (Boolean) mDefault);
                break;
            case "Float":
                object = sharedPreferences.getFloat(key, (Float) mDefault);
                break;
            case "Long":
                object = sharedPreferences.getLong(key, (Long) mDefault);
                break;
        }
        return object;
    }
}
