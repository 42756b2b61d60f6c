package com.lantelio.pet.utils;

import com.lantelio.base.config.BaseConfig;

/**
 * Device type (the server's category) of a Tuya product id, and the default name and picture of a
 * type, all from the base app info maps in BaseConfig.
 */
public class DeviceUtil {

    /**
     * 0 when the product id is unknown.
     */
    public static int getTuyaDeviceType(String productId) {
        Integer type = BaseConfig.sPidMap.get(productId);
        return type == null ? 0 : type;
    }

    public static String getTuyaDeviceDefaultName(int deviceType) {
        String name = BaseConfig.sPid2DefaultNameMap.get(deviceType);
        return name == null ? "" : name;
    }

    public static String getTuyaDeviceDefaultImage(int deviceType) {
        String url = BaseConfig.sPid2IconMap.get(deviceType);
        return url == null ? "" : url;
    }
}
