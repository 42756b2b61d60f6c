package com.lantelio.pet.tool;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class FrescoManager {

    /**
     * Sets Fresco up again, after the Tuya bundles, with an image pipeline that scales large
     * pictures down while decoding.
     */
    public static void initFresco(Context context) {
        Context appContext = context.getApplicationContext();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(appContext)
                .setDownsampleEnabled(true)
                .build();
        Fresco.initialize(appContext, config);
    }
}
