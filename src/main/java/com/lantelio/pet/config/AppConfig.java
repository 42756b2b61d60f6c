/*
 * Process-wide constants and mutable static state shared across the app. The constants cover help
 * and upgrade URLs, string action codes 101 to 106, BLE UUIDs, scan timings and one-byte command
 * codes. The static collections and fields hold scanned BLE devices, device ID lists, a camera P2P
 * handle and an encryption key string. The mutable statics are not final, so any class can replace
 * or clear them, and nothing in this class synchronizes access to them.
 */
package com.lantelio.pet.config;

import com.clj.fastble.data.BleDevice;
import com.lantelio.base.bean.BleUserBean;
import com.lantelio.pet.bean.BoundIpcBean;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppConfig {

    // device information
    public static final String DEVICE_UPGRAPE_URL = "http://upgrade.vendor-one.example/";

    public static final String PIXI_HELP_URL = "https://www.brand-two.example/help/guide/";
    public static final String PIXI_FOUNTAIN_HELP_URL =
            "https://www.brand-two.example/help/fountain/";
    public static final String PIXI_FEEDER_HELP_URL =
            "https://www.brand-two.example/help/feeder/";
    public static final String PIXI_MEAL_FEEDER_HELP_URL =
            "https://www.brand-two.example/help/meal-feeder/";
    public static final String PIXI_VISION_FEEDER_HELP_URL =
            "https://www.brand-two.example/help/vision-feeder/";
    public static final String PIXI_CAMERA_HELP_URL =
            "https://www.brand-two.example/help/camera/";
    public static final String HAGEN_HELP_ADVICE_URL =
            "https://guide.brand-two.example/help/guide/";

    /**
     * Declared as int, so it holds 255; a byte constant given 0xff would hold -1.
     */
    public static final int CMD_UPGRADE = 0xff;

    // funny cat funny toy
    public static final String FUNNY_CAT_TIME = "101";
    public static final String FUNNY_CAT_MOVE_POSITION = "102";
    public static final String FUNNY_CAT_CONFIGURATION_RULES = "103";
    public static final String FUNNY_CAT_EXECUTION_MODE = "104";
    public static final String FUNNY_CAT_RED_SWITCH = "105";
    public static final String FUNNY_CAT_FACTORY_RESET = "106";

    public static final int LANGUAGE_VALUE_MAX = 14;

    // ble
    public static final String UUID_READ_NAME = "0000fff6-0000-1000-8000-00805f9b34fb";
    /**
     * These and UUID_READ_NAME follow the Bluetooth base UUID 0000xxxx-0000-1000-8000-00805f9b34fb
     * and differ only in the 16-bit part: fff0 for the service, and fff1, fff3, fff4 and fff6 for
     * the rest.
     */
    public static final String UUID_NOTIFY = "0000fff4-0000-1000-8000-00805f9b34fb";
    public static final String UUID_WRITE = "0000fff3-0000-1000-8000-00805f9b34fb";
    public static final String UUID_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String UUID_VERSION_UPGRADE = "0000fff1-0000-1000-8000-00805f9b34fb";

    public static final String BLE_DEVICE_NAME = "PetCat";
    public static final String BLE_DEFAULT_NAME = "Smart Dot";


    public static final int BLE_SCAN_TIME = 5000;
    /**
     * 1000 * 60 evaluates to 60000, twelve times BLE_SCAN_TIME.
     */
    public static final int SCAN_TIME_OUT = 1000 * 60;

    /**
     * Every command value from 0x01 to 0x11 fits in a signed byte, so the casts keep each value
     * unchanged.
     */
    public static final byte CMD_DATE = (byte) 0x01;
    public static final byte CMD_SET_RUN = (byte) 0x02;
    public static final byte CMD_SET_RULE = (byte) 0x03;
    public static final byte CMD_GET_RULE = (byte) 0x04;
    public static final byte CMD_PREVIEW = (byte) 0x05;
    public static final byte CMD_SET_NAME = (byte) 0x06;

    public static final byte CMD_SWITCH = (byte) 0x07;
    public static final byte CMD_ERROR_STATUS = (byte) 0x11;
    public static final byte CMD_FACTORY_SETTINGS = (byte) 0x0F;


    public static final HashMap<String, BleDevice> sBleDeviceMap = new HashMap<>();

    /**
     * Starts as an empty string rather than null.
     */
    public static String account = "";
    /**
     * Starts as a fresh instance, so reads see a non-null bean until a caller replaces it.
     */
    public static BleUserBean sBleUserBean = new BleUserBean();


    /**
     * Stays null until some caller assigns it.
     */
    public static ITuyaSmartCameraP2P sCameraP2P;

    // check if animate is moving
    public static boolean bleAnimationMove = false;

    /**
     * 缓存设备ID号
     */
    public static ArrayList<String> sDevIdList = new ArrayList<>();
    /**
     * 未被绑定的ipc设备ID列表
     */
    public static ArrayList<String> sUnboundIpcDevIds = new ArrayList<>();
    /**
     * 所有开启了悬浮窗的摄像头集合
     */
    public static ArrayList<BoundIpcBean> sAllOpenFloatingFrameList = new ArrayList<>();

    /**
     * Starts null, unlike account, which starts as an empty string.
     */
    public static String sEncryptKey;

    /**
     * K: 设备devId, V: UV关灯的时间戳
     */
    public static HashMap<String, Long> sHagenUvTimeMap = new HashMap<>();

    public static final String DEFAULT_HD_ID = "13070280cc50e314a7c7";
    /**
     * Typed as List rather than ArrayList like the other static lists, so a caller can assign any
     * List implementation.
     */
    public static List<TuYaDeviceBean> sTuyaDevList = new ArrayList<>();

    /**
     * APP网络配网失败的原因
     */
    public static String ADD_NET_ERROR_MESSAGE = "";

    /**
     * 标识App进程是否是新进程
     */
    public static boolean sIsNewProcess = true;

    /**
     * Starts false, and nothing in this class changes it.
     */
    public static boolean sIsKoreaRegion = false;
}
