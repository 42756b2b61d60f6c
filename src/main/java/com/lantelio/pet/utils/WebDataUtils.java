package com.lantelio.pet.utils;

import android.util.Log;

import com.google.gson.JsonObject;
import com.lantelio.base.bean.json.BaseAppBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.BuildConfig;
import com.lantelio.pet.MyApplication;

import java.io.InputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The server's base app info (device categories, banners, ad, update notice) with its two
 * fallbacks: the copy cached under "baseAppInfo" and the copy bundled in assets.
 */
public class WebDataUtils {

    /**
     * Bundled base info, the same {"code","msg","data"} envelope the server answers with.
     */
    private static final String BASE_INFO_ASSET = "base_app_info.json";
    /**
     * Bundled add-device steps, same envelope; "data" holds one AddStepBean.
     */
    private static final String STEP_INFO_ASSET = "add_step_info.json";

    /**
     * Query suffix asking the image server for a copy scaled to fit width x height pixels.
     */
    public static String limitedImageSize(int width, int height) {
        return "?x-oss-process=image/resize,m_lfit,w_" + width + ",h_" + height;
    }

    /**
     * Asks the server for the base info; a good answer replaces BaseConfig's copy and the cache,
     * anything else falls back to getLocalBaseAppInfo.
     */
    public static void getBaseAppInfo(final boolean useSY) {
        String timestamp = (String) Preferences.getParam(MyApplication.getInstance(), Preferences.PreKey.TIMESTAMP, "0");
        String serverVersion = (String) Preferences.getParam(MyApplication.getInstance(), Preferences.PreKey.SERVER_VER, "1.0.0");
        ServiceUtils.getBaseAppInfo(CommonUtils.getVer(MyApplication.getInstance()), BuildConfig.APPLICATION_ID, timestamp, serverVersion,
                "Android", BaseConfig.language, useSY, new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        JsonObject body = response.body();
                        if (response.isSuccessful() && body != null && body.has("code") && body.get("code").getAsInt() == 200 && body.has("data")) {
                            StaticUtils.parseBaseInfoJSON(body.toString());
                            Preferences.putObject(MyApplication.getInstance(), Preferences.PreKey.BASE_APP_INFO, BaseConfig.sBaseAppBean);
                        } else {
                            getLocalBaseAppInfo(useSY);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        getLocalBaseAppInfo(useSY);
                    }
                });
    }

    /**
     * Loads the cached base info, or the bundled one when nothing is cached, into BaseConfig.
     * useSY only selects a server variant, so both local copies serve either value.
     */
    public static void getLocalBaseAppInfo(boolean useSY) {
        try {
            BaseAppBean bean = Preferences.getObject(MyApplication.getInstance(), Preferences.PreKey.BASE_APP_INFO, BaseAppBean.class);
            if (bean == null || bean.getDevice_add_list() == null) {
                readBaseInfoJSONFromAssets();
                return;
            }
            BaseConfig.sBaseAppBean = bean;
            BaseConfig.sPidMap.clear();
            for (BaseAppBean.DevBean devBean : bean.getDevice_add_list().getList()) {
                if (devBean.getPids() == null) continue;
                for (String pid : devBean.getPids()) {
                    BaseConfig.sPidMap.put(pid, devBean.getCategory());
                }
                BaseConfig.sPid2DefaultNameMap.put(devBean.getCategory(), devBean.getDevice_name());
                BaseConfig.sPid2IconMap.put(devBean.getCategory(), devBean.getImage_url());
            }
        } catch (Exception e) {
            Log.e("WebDataUtils", "local base info: " + e);
        }
    }

    public static void readBaseInfoJSONFromAssets() {
        StaticUtils.parseBaseInfoJSON(readAsset(BASE_INFO_ASSET));
    }

    /**
     * Bundled steps for a product the server could not answer for.
     */
    public static void readStepInfoFromAssets(String pid) {
        StaticUtils.parseStepInfoJSON(readAsset(STEP_INFO_ASSET), pid);
    }

    private static String readAsset(String name) {
        try (InputStream is = MyApplication.getInstance().getAssets().open(name)) {
            return StaticUtils.readTextFromSDcard(is);
        } catch (Exception e) {
            Log.e("WebDataUtils", "asset " + name + ": " + e);
            return "";
        }
    }
}
