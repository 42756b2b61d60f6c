package com.lantelio.pet.services;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit interfaces of the app maker's servers (ServiceUtils builds them). Every answer is a
 * JSON object {"code","msg",...}, code 200 on success.
 */
public interface UtilServices {

    /**
     * Latest teaching video (BASE_MINI_VIDEO host).
     */
    interface GetMiniVideo {
        @GET("api/mini_video")
        Call<JsonObject> getMiniVideo();
    }

    /**
     * Base app info: device categories and their product ids, banners, ad, update notice.
     */
    interface TestList {
        @GET("api/app/base_info")
        Call<JsonObject> getBaseAppInfo(@Query("oem") int oem, @Query("pid") String pid, @Query("version") String version,
                                        @Query("app_id") String appId, @Query("last_updated") String lastUpdated,
                                        @Query("series_id") String seriesId, @Query("language") int language,
                                        @Query("use_sy") boolean useSY);
    }

    /**
     * Add-device steps of one product id in one language.
     */
    interface AddNetStep {
        @GET("api/app/add_step")
        Call<JsonObject> getAddNetStep(@Query("pid") String pid, @Query("oem") int oem, @Query("language") int language,
                                       @Query("use_sy") boolean useSY);
    }
}
