/*
 * Issues asynchronous Retrofit requests over one shared OkHttpClient. For the add-network steps,
 * it stores the result in BaseConfig, with fallbacks to cached and bundled data. Each request
 * method builds a fresh Retrofit for its base URL, enqueues the call with the caller's callback,
 * and returns the Call so it can be cancelled. getAddNetStep(pid) chains these steps: it clears
 * BaseConfig.sISLoadingDone, then fetches. On success it caches the bean in Preferences under the
 * pid and sets the flag; on any failure it falls back to getLocalAddNetStep.
 */
package com.lantelio.pet.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lantelio.base.bean.json.AddStepBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.services.UtilServices;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceUtils {

    // -Dvendor.server points the maker's servers at a local replacement (README).
    public static final String BASE_HOST = System.getProperty("vendor.server", "https://api.devices.example");

    /**
     * Built lazily by setOkHttpClient and shared by every request.
     */
    private static OkHttpClient okHttpClient;

    /**
     * synchronized so that concurrent first calls build only one client. BODY-level logging writes
     * full request and response bodies to the log, and retryOnConnectionFailure retries quietly
     * after connection problems.
     */
    private static synchronized OkHttpClient setOkHttpClient() {
        if (okHttpClient == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(logging)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30,TimeUnit.SECONDS)
                    .writeTimeout(30,TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
        }
        return okHttpClient;
    }

    /**
     * -----------------------------------------获取最新的小视频 interface GetMiniVideo-----------------------------------------
     */
    private static final String BASE_MINI_VIDEO = System.getProperty("vendor.server", "https://www.vendor.example");

    public static Call<JsonObject> getMiniVideo(Callback<JsonObject> callback) {
        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(BASE_MINI_VIDEO)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Call<JsonObject> call = retrofit.create(UtilServices.GetMiniVideo.class).getMiniVideo();
        // enqueue runs the request on OkHttp's dispatcher threads; on Android, Retrofit's default
        // executor delivers the callback on the main thread.
        call.enqueue(callback);
        return call;
    }

    public static Call<JsonObject> getBaseAppInfo(String pid, String version, String appId, String lastUpdated,
                                                  String seriesId, int language, boolean useSY, Callback<JsonObject> callback) {
        // Language codes above 14 are reset to 0 before sending, and negative values pass through
        // unchanged: 17 is sent as 0, 14 as 14.
        if (language > 14) {
            language = 0;
        }
        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(BASE_HOST)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Call<JsonObject> call = retrofit.create(UtilServices.TestList.class)
                .getBaseAppInfo(14, pid, version, appId, lastUpdated, seriesId, language, useSY);
        call.enqueue(callback);
        return call;
    }



    /**
     * -----------------------------------------获取指定语言的添加网关步骤 interface AddNetStep-----------------------------------------
     */

    public static Call<JsonObject> getAddNetStep(String pid, boolean useSY, int language, Callback<JsonObject> callback) {
        // Same language clamp as in getBaseAppInfo.
        if (language > 14) {
            language = 0;
        }
        Retrofit retrofit = new Retrofit.Builder()
                .client(setOkHttpClient())
                .baseUrl(BASE_HOST)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Call<JsonObject> call = retrofit.create(UtilServices.AddNetStep.class).getAddNetStep(pid, 14, language, useSY);
        call.enqueue(callback);
        return call;
    }




    public static void getAddNetStep(String pid) {
        // A null pid returns before the loading flag is touched.
        if (pid == null) return;
        // Cleared before the request. This method sets it back to true only on the success path.
        BaseConfig.sISLoadingDone = false;
        getAddNetStep(pid, false, BaseConfig.language, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // body() is null for non-2xx responses, so that case throws and is caught
                    // below. The bean is accepted only when the HTTP status is successful and the
                    // body's own code field equals 200.
                    int code = response.body().get("code").getAsInt();
                    if (response.isSuccessful() && code == 200) {
                        AddStepBean bean = new Gson().fromJson(response.body().getAsJsonObject("data"),
                                AddStepBean.class);
                        if (bean != null) {
                            // Cached under the pid, so getLocalAddNetStep can restore it when a
                            // later request fails.
                            Preferences.putObject(MyApplication.getInstance(), pid, bean);
                            BaseConfig.sAddStepBean = bean;
                            BaseConfig.sISLoadingDone = true;
                        } else {
                            getLocalAddNetStep(pid);
                        }
                    } else {
                        getLocalAddNetStep(pid);
                    }
                } catch (Exception e) {
                    getLocalAddNetStep(pid);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failure: fall back to local data.
                getLocalAddNetStep(pid);
            }
        });
    }


    public static void getLocalAddNetStep(String pid) {
        try {
            // The bean cached by the last successful fetch for this pid is tried first; the assets
            // reader runs only when none is stored.
            BaseConfig.sAddStepBean = Preferences.getObject(MyApplication.getInstance(), pid, AddStepBean.class);
            if (BaseConfig.sAddStepBean == null) {
                WebDataUtils.readStepInfoFromAssets(pid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
