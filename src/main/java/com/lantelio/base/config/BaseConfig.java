/*
 * Holds the app's shared constants and its process-wide mutable state: string data-point ids used
 * to read and write device functions, integer device-type codes, add-device step numbers, and
 * static fields that other classes set and read, such as the current device name and type, login
 * values, screen size and pid lookup maps. Nothing is computed here; each value is a literal or an
 * empty collection built when the class loads. The non-final statics act as a global store, so
 * what a read returns depends on which code wrote the field before it.
 */
package com.lantelio.base.config;

import com.lantelio.base.bean.FeedLogBean;
import com.lantelio.base.bean.json.AddStepBean;
import com.lantelio.base.bean.json.BaseAppBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every member is static and is reached through the class name; since no constructor is declared,
 * Java supplies a public no-argument one.
 */
public class BaseConfig {

    /*------------------工作模式-------------------------*/
    public static final String SOC_MODE_KEY = "2";
    /**
     * Carries the same "2" as SOC_MODE_KEY but is a separate name, so a future change to one
     * device family's id does not move the other.
     */
    public static final String UV_58_MODE_KEY = "2";
    /*------------------ 三个dp-------------------------*/
    public static final String SOC_POWER_KEY = "1";//电源开关
    public static final String WATER_ALERT_KEY = "103";//报警
    /**
     * Same id "108" as MINI_WATER_LEVEL, so code that matches on the raw string cannot tell the
     * two apart without knowing the device kind.
     */
    public static final String WATER_LEVEL = "108";//水位 --- 58升饮水机不用
    public static final String MINI_WATER_LEVEL = "108";//mini饮水机水位
    public static final String UV_KEY = "107";//紫外杀菌
    public static final String TDS_KEY = "106";//tds
    public static final String UV_RUN_TIME = "109";//杀菌时长
    public static final String UV_SECTION = "110";//杀菌区间

    /*------------------ expand panel -------------------------*/
    public static final String SOC_TDS_KEY = "13";
    /**
     * Expand-panel ids are short numbers ("9" to "15"), distinct from the three-digit ids above
     * for the same functions, so a panel has to pick the right set for its device.
     */
    public static final String SOC_UV_KEY = "14";
    public static final String SOC_WATER_LEVEL = "9";
    public static final String SOC_UV_RUN_TIME = "15";
    //mini饮水机
    public static final String POWER_KEY = "101";
    public static final String LED_SWITCH_KEY = "102";
    public static final String SOC_LED_SWITCH_KEY = "12";

    /**
     * Equal to POWER_KEY ("101") and MINI_LED_SWITCH_KEY equals LED_SWITCH_KEY ("102"), so either
     * name sends the same id.
     */
    public static final String MINI_SWITCH_KEY = "101";
    public static final String MINI_LED_SWITCH_KEY = "102";
    /*------------------three alert icon-------------------------*/
    //SOC饮水机
    public static final String SOC_WATER_ALERT_KEY = "101";//报警
    /**
     * The three SOC alert ids run "101" to "103" in order, with the water alert first.
     */
    public static final String SOC_FILTER_ALERT_KEY = "102";//滤芯滤网报警
    public static final String SOC_PUMP_ALERT_KEY = "103";//水泵使用时间提醒

    public static final String FILTER_ALERT_KEY = "104";//滤芯使用时间提醒
    public static final String MINI_FILTER_ALERT_KEY = "104";
    public static final String PUMP_ALERT_KEY = "105";//水泵使用时间提醒


    /*------------------执行完成后设置的key-------------------------*/

    public static final String WORK_TASK = "Work_Task";//开关打开后 完成逻辑的key
    /**
     * These task keys are plain words, not numbers, so they can never equal a numeric dp id when
     * both are stored in the same keyed collection.
     */
    public static final String LED_TASK = "Led_Task";//常亮打开后 完成逻辑的key

    /*------------------饮水机的t1,t2-------------------------*/
    public static final String SOC_WORK_TIME_KEY = "104";//SOC饮水长时间未使用提醒
    /**
     * Shares "104" with SOC_WORK_TIME_KEY, and the matching state keys below share "105", so the
     * two families use identical ids for these functions.
     */
    public static final String UV_58_WORK_TIME_KEY = "104";//58升饮水机长时间未使用提醒
    public static final String SOC_MINI_GEYSER_STATE_KEY = "105";//使能倒计时 -> 可以点击马上烧水, 停止倒计时
    public static final String UV_58_MINI_GEYSER_STATE_KEY = "105";
    public static final String MINi_WORK_TASK = "Mini_Work_Task";//mini饮水机 定时任务

    //mini饮水机
    public static final String MINI_PUMP_ALERT_KEY = "105";
    public static final String SOC_BRIGHT_TIME_KEY = "105";
    public static final String UV_58_BRIGHT_TIME_KEY = "101";
    public static final String UV_58_MINI_DEVICE_TYPE_KEY = "106";

    /**
     * Each device-type code in this block is distinct (0 and 1 to 25), so a switch over them has
     * no clashing case labels.
     */
    public static final int UV_DRINKING_WATER_DEVICE = 1;
    /**
     * 22 is listed here out of numeric order; the next code after SOFA_BEN_DEVICE (21) is 23, so
     * 22 is not free for a new type.
     */
    public static final int ZEUS_DRINKING_WATER_DEVICE = 22;
    public static final int MINI_WATER_DEVICE = 2;
    public static final int DRINKING_WATER_DEVICE = 3;
    public static final int FEED_DEVICE = 4;
    public static final int IPC_FEED_DEVICE = 5;

    public static final int AIR_MASTER_DEVICE = 6;
    public static final int FUNNY_CAT_DEVICE = 7;
    public static final int HAGEN_WATER_DEVICE = 8;
    public static final int SINGLE_IPC_DEVICE = 9;
    public static final int MINI_FEED_DEVICE = 10;
    public static final int MINI_VIDEO_FEED_DEVICE = 11;
    public static final int MULTIPLE_MEAL_PET_FEEDER_DEVICE = 12;
    public static final int BLE_ODOR_CLEAN_DEVICE = 13;
    public static final int BLE_WIFI_FEED_DEVICE = 14;
    public static final int SOC_DRINKING_WATER_DEVICE = 15;
    public static final int SOC_UV_DRINKING_WATER_DEVICE = 16;
    public static final int DOUBLE_MEAL_PET_FEEDER_DEVICE = 17;
    public static final int SOC_MINI_UV_DRINKING_WATER_DEVICE = 18;
    public static final int HAGEN_MULTIPLE_MEAL_PET_FEEDER_DEVICE = 19;
    public static final int HAGEN_IPC_FEED_DEVICE = 20;
    public static final int SOFA_BEN_DEVICE = 21;
    public static final int IPC_FEED_110050_DEVICE = 23;
    public static final int MINI_VIDEO_FEED_110056_DEVICE = 24;
    public static final int MINI_58_UV_DRINKING_WATER_DEVICE = 25;
    /**
     * Matches the default of DEVICE_TYPE below, so until some code assigns DEVICE_TYPE it reads as
     * UNKNOWN_DEVICE.
     */
    public static final int UNKNOWN_DEVICE = 0;

    /*------------------空气净化器功能dp-------------------------*/
    public static final String AIR_MASTER_SWITCH_KEY = "1";//开关
    public static final String AIR_MASTER_MODE_KEY = "3";//模式
    public static final String AIR_MASTER_SPEED_KEY = "4";//风速
    public static final String AIR_MASTER_LOCK_KEY = "7";//童锁
    public static final String AIR_MASTER_TURN_OFF_SCREEN_KEY = "8";//关闭屏幕
    public static final String AIR_MASTER_RESET_KEY = "11";//重置
    public static final String AIR_MASTER_VOC = "14";//VOC
    public static final String AIR_MASTER_FILTER_DAYS = "16";//滤芯天数
    public static final String AIR_MASTER_FAULT_KEY = "103";//故障告警
    public static final String AIR_MASTER_REMAINING_TIME = "105";//剩余时间
    /**
     * Word keys in the same style as WORK_TASK, kept apart from the numeric purifier ids above.
     */
    public static final String AIR_MASTER_WORK_TASK = "AirPurifer_Work_Task";
    public static final String AIR_MASTER_TURN_OFF_WORK_TASK = "AirPurifer_TurnOff_Screen_Task";

    /*------------------蓝牙除臭器功能dp-------------------------*/
    public static final String BLE_ODOR_CLEAN_BATTER_KEY = "7";//电量
    public static final String BLE_ODOR_CLEAN_LIVE_TIME_KEY = "101";
    public static final String BLE_ODOR_CLEAN_PRI_TIME_KEY = "102";
    public static final String BLE_ODOR_CLEAN_TRIGGER_TIME_KEY = "103";
    public static final String BLE_ODOR_CLEAN_RESET_KEY = "104";//重置

    /*------------------圆盘喂食器功能dp-------------------------*/
    public static final String BLE_FEED_MEAL_PLAN_KEY = "1"; // 喂食计划
    public static final String BLE_FEED_QUICK_FEED_KEY = "2";   //快速喂养
    public static final String BLE_FEED_BATTERY_PERCENTAGE_KEY = "11";   //电池电量百分比
    public static final String BLE_FEED_HISTORY_KEY = "15";   //历史记录
    public static final String BLE_FEED_LANGUAGE_KEY = "101";   //多语言
    /**
     * BLE_FEED_KEY and BLE_FEED_GET_RULE_KEY both hold "103", so a handler that switches on the
     * incoming id sees one case for both.
     */
    public static final String BLE_FEED_KEY = "103";   //喂食
    public static final String BLE_FEED_REPORT_KEY = "102";   //喂食报告
    public static final String BLE_FEED_GET_RULE_KEY = "103";    //获取规则
    public static final String BLE_FEED_VOICE_TIMES_KEY = "18"; //语音播报次数

    /*------------------双盘喂食器功能dp-------------------------*/
    public static final String DOUBLE_MEAL_PET_SET_RULE_KEY = "101";    //设置规则
    public static final String DOUBLE_MEAL_PET_GET_COUNTDOWN_KEY = "102";   //获取倒计时
    public static final String DOUBLE_MEAL_PET_GET_HISTORY_KEY = "103";   //获取历史记录
    public static final String DOUBLE_MEAL_PET_BUZZER_SWITCH_KEY = "104";   //蜂鸣器设置

    /*------------------沙发床功能dp-------------------------*/
    public static final String SOFA_BED_SWITCH_KEY = "1";//开关
    public static final String SOFA_BED_WORK_STATUS_KEY = "101";//工作状态
    public static final String SOFA_BED_ENVIRONMENT_TEMP_KEY = "102";//环境温度
    public static final String SOFA_BED_LED_WORK_TIME_KEY = "103";//工作时间
    public static final String SOFA_BED_PLANNING_RULES_KEY = "104";//规划规则
    public static final String SOFA_BED_WORK_MODE_KEY = "7";//工作模式
    public static final String SOFA_BED_TARGET_TEMP_KEY = "8";//目标温度
    public static final String SOFA_BED_CURRENT_TEMP_KEY = "16";//当前温度
    public static final String SOFA_BED_FAULT_ALARM_KEY = "22";//故障告警

    /*------------------IPC功能dp-------------------------*/
    public static final String IPC_STATUS_LIGHT_KEY = "101";   //状态灯光
    /**
     * "188" is far outside the other IPC ids, so range checks on the ids should not be assumed to
     * cover it.
     */
    public static final String IPC_ANTI_FLICKER_KEY = "188";  //防闪烁
    public static final String IPC_INFRARED_NIGHT_VISION_KEY = "108";   //红外夜视

    public static final String IPC_FEED_BEEP_KEY = "231";   //喂食的蜂鸣声

    /**
     * Same "231" as IPC_FEED_BEEP_KEY above; which meaning applies is decided by the device the id
     * is sent to, not by the string.
     */
    public static final String IPC_RECORDING_KEY = "231";   //NAS录制开关
    public static final String IPC_110050_RECORDING_KEY = "237"; //OPP录制开关
    public static final String IPC_FEEDING_RECORDING_KEY = "238"; //OPP喂食录制开关
    /**
     * Equal to IPC_FEEDING_RECORDING_KEY ("238"), so the 110050 model and the default model use
     * one id for this switch.
     */
    public static final String IPC_110050_FEEDING_RECORDING_KEY = "238"; //OPP喂食录制开关
    public static final String IPC_FLOW_PROTECTION_KEY = "233"; //TF卡串流保护
    public static final String IPC_HZ_SWITCH_KEY = "234";   //自动60HZ/50HZ开关
    public static final String IPC_SET_VOLUME_KEY = "160";   //音量设置

    /*--------------悬浮球开关------------------------*/
    public static final String IPC_FLOATING_FRAME_KEY = "236";   //悬浮球开关

    /*------------------ 移动侦测dp-------------------------*/
    public static final String IPC_MOTION_INTERVAL_KEY = "133";   //侦测间隔
    public static final String IPC_MOTION_SENSITIVITY_KEY = "106";   //移动侦测灵敏度
    public static final String IPC_MOTION_SWITCH_KEY = "134";   //移动侦测开关
    public static final String IPC_MOTION_TIMER_SETTING_KEY = "114";   //移动侦测定时设置

    /*------------------ 侦测区域dp-------------------------*/
    public static final String IPC_WHETHER_DETECTION_AREA_KEY = "168";   //是否开启检测区域
    public static final String IPC_DETECTION_AREA_KEY = "169";   //侦测区域

    /*------------------ 录像录制策略dp-------------------------*/
    public static final String IPC_RECORD_MODE_KEY = "151";   //录像策略：事件录像/全时录像
    public static final String IPC_RECORD_SWITCH_KEY = "150";   //录像开关


    /*------------------ 定时定点定巡dp-------------------------*/
    public static final String IPC_MOTION_TIMER_SWITCH_KEY = "135";   //定时定点定巡开关

    /*------------------ 设备重启dp-------------------------*/
    public static final String IPC_DEVICE_RESTART_KEY = "162";   //设备重启

    /*------------------ sd卡存储dp-------------------------*/
    public static final String IPC_SD_STORAGE_KEY = "109";   //sd卡存储
    public static final String IPC_SD_STATUS_KEY = "110";   //sd卡状态
    public static final String IPC_SD_FORMAT_KEY = "111";   //sd卡格式化
    public static final String IPC_SD_FORMAT_STATE_KEY = "117";   //sd卡格式化状态

    //界面刷新
    public static final String IPC_TIME_WATERMARK_KEY = "104";   //时间水印
    public static final String IPC_SCREEN_FLIP_KEY = "103";   //画面翻转

    /*------------------ 本地存储dp-------------------------*/
    public static final String IPC_110046_RECORDING_KEY = "241";   //nas录制开关
    public static final String IPC_110046_PLAY_SOUND_KEY = "242";   //播放录音
    public static final String IPC_NAS_TF_KEY = "232";   //nas TF卡存储
    //PID
    public static final String PEPE_IPC_PID = "cnnmgvltkxicdmcb";
    /**
     * PIDs are compared as exact strings, so case and every character must match the device's
     * reported id.
     */
    public static final String IPC_110034_PID = "1i2i6gmjoiane3xq";

    public static final String IPC_FEED_CONTROL_KEY = "201";   //喂食控制
    public static final String IPC_ONLINE_PEOPLE_KEY = "235";   //在线人数
    /**
     * Shares "235" with IPC_ONLINE_PEOPLE_KEY, so the meaning depends on which IPC model is in
     * use.
     */
    public static final String IPC_110046_MODULATION_KEY = "235";   //调制

    public static final String IPC_FEED_REALTIME_DATA_KEY = "204";   //IPC实时数据
    public static final String IPC_FEED_WEIGHT_KEY = "205";   //真实体重
    public static final String IPC_FEED_HISTORY_RECORD_KEY = "206";   //历史记录

    /**
     * "241" is also IPC_110046_RECORDING_KEY and, for the 110056 model, both the timer and
     * image-rotation ids below.
     */
    public static final String IPC_110050_MOTION_TIMER_SETTING_KEY = "241";   //ipc投喂定时器
    public static final String IPC_FEED_PLAN_LIST_KEY = "207";   //定时喂食列表
    public static final String IPC_NAS_PATH_KEY = "240";   //NAS路径

    public static final String MINI_IPC_FEED_BEEP_KEY = "232";   //蜂鸣声
    public static final String MINI_IPC_FEED_PLAN_LIST_KEY = "234";   //定时喂食列表
    public static final String MINI_IPC_110056_FEED_CONTROL_KEY = "234";   //喂食控制
    public static final String MINI_IPC_110056_FEED_REALTIME_DATA_KEY = "235";   //实时数据
    public static final String MINI_IPC_110056_FEED_WEIGHT_KEY = "237";   //秤重
    public static final String MINI_IPC_110056_FEED_HISTORY_RECORD_KEY = "238";   //历史记录
    public static final String MINI_IPC_110056_FEED_BEEP_KEY = "239";   //蜂鸣声
    public static final String MINI_IPC_110056_RECORDING_KEY = "232";   //录制开关
    public static final String MINI_IPC_110056_FEEDING_RECORDING_KEY = "231";   //喂食录制开关
    public static final String MINI_IPC_110056_FEED_PLAN_LIST_KEY = "240";   //定时喂食列表
    public static final String MINI_IPC_110056_FEED_MOTION_TIMER_SETTING_KEY = "241";   //ipc投喂定时器
    /**
     * Same "241" as the timer id on the line above, so both names send the same dp on this model.
     */
    public static final String MINI_IPC_110056_FEED_IMAGE_ROTATION_KEY = "241";   //图形翻转

    /**
     * Non-final and starting empty; any class may overwrite it, and later readers see the last
     * value written.
     */
    public static String MAIN_DEVICE_NAME = "";
    public static String MIAN_FRAGMENT_URL = "";
    /**
     * Final marker string, unlike the mutable name fields around it.
     */
    public static final String TUYA_PLUG_BY_NEW_VERSION = "Smart"; //新版本插件标记
    public static String DEVICE_NAME = "";
    /**
     * Starts at 0, which is UNKNOWN_DEVICE, until some code sets the current device type.
     */
    public static int DEVICE_TYPE = 0;
    public static boolean IS_CC2541_TYPE = false;
    public static int countryCode = 0;

    public static final int GPS_REQUEST_CODE = 0x10;
    public static int language = 0;
    public static boolean isEnterApp = false;
    /**
     * No initializer, so it reads as 0L until a value is assigned.
     */
    public static long homeId;

    /**
     * 添加设备流程开始
     */
    public static final int STEP1 = 101;
    /**
     * STEP1 to STEP5 are consecutive (101 to 105), so the current add-device step can be compared
     * with < or > and advanced by adding one.
     */
    public static final int STEP2 = 102;
    public static final int STEP3 = 103;
    public static final int STEP4 = 104;
    public static final int STEP5 = 105;
    /**
     * 添加设备流程结束
     */

    /*----------------- 58升饮水机---------------------*/
    public static final String UV_58_POWER_KEY = "1";    //电源

    /**
     * Each alert id has its own reset id: filter alert "3" pairs with reset "5", pump alert "4"
     * with reset "6".
     */
    public static final String UV_58_FILTER_ALERT_KEY = "3";//滤芯报警
    public static final String UV_58_FILTER_ALERT_RESET_KEY = "5";//滤芯报警重置
    public static final String UV_58_PUMP_ALERT_KEY = "4";    //水泵报警
    public static final String UV_58_PUMP_ALERT_RESET_KEY = "6";//水泵报警重置

    public static final String UV_58_WATER_LEVEL = "9";    //水位
    public static final String UV_58_UV_KEY = "14";   //uv开关
    public static final String UV_58_LED_SWITCH_KEY = "12";//氛围灯
    public static final String UV_58_UV_RUN_TIME = "15";//uv运行时间
    /**
     * Starts empty and is shared across the process; a read returns whatever value was last
     * stored.
     */
    public static String TOKEN = "";
    /**
     * One list created at class load and shared by every caller; entries persist until someone
     * removes them.
     */
    public static ArrayList<String> sNeedUpdateDevList = new ArrayList<>();
    public static boolean isNeedShowFirmwareUpdateDialog = false;
    /**
     * Built when the class loads, so it is non-null unless some code assigns null to it.
     */
    public static BaseAppBean sBaseAppBean = new BaseAppBean();
    /*--------------- 添加设备步骤---------------------*/
    public static AddStepBean sAddStepBean = new AddStepBean();

    /*----------------------新喂食器---------------------------*/
    public static final String NEW_FEED_WEIGHT_KEY = "101";//重量计算和显示
    /**
     * New-feeder ids mix three-digit custom ids ("101" to "103") with short standard ids ("1" to
     * "15").
     */
    public static final String NEW_FEED_MANUAL_ENABLE_KEY = "102";//手动使能
    public static final String NEW_FEED_BEEP_KEY = "103";//设备提示音
    public static final String NEW_FEED_FAULT_KEY = "14";//故障告警
    public static final String NEW_FEED_HISTORY_DATA_KEY = "15";//历史记录
    public static final String NEW_FEED_SCHEDULE_KEY = "1";//执行计划规则
    public static final String NEW_FEED_EXPRESS_FEED_KEY = "3";//快速投喂次数
    public static final String NEW_FEED_RESTORE_KEY = "9";//出厂设置，恢复初始状态

    /*----------------------喂食器---------------------------*/
    public static String WLAN_SSID = "";
    /**
     * Holds the Wi-Fi name and password as plain strings in static fields for as long as the
     * process lives.
     */
    public static String WLAN_PWD = "";
    public static final String FEED_REALTIME_DATA_KEY = "102"; //实时数据
    public static final String FEED_CONTROL_KEY = "101"; //控制
    public static final String FEED_HISTORY_RECORD_KEY = "109"; //历史记录
    public static final String FEED_WEIGHT_KEY = "110"; //体重数据
    public static final String FEED_KEY = "104"; //投喂时间开关
    /**
     * Same "104" as FEED_KEY, so a quick feed and the feed-time switch send the same dp id.
     */
    public static final String FEED_FAST_FEED_KEY = "104";//快速投喂
    /**
     * A word key, not a dp id, so it can sit in the same keyed data as numeric ids without
     * clashing.
     */
    public static final String FEED_CONTROL_TASK = "StandardRule_Task"; //自定义 临时key 用来让Fragment 使用写集群下发dp

    /**
     * Fixed encoded payload kept final, so every sender of the empty feed plan uses the identical
     * string.
     */
    public static final String FEED_PLAN_EMPTY_DATA = "AQEBAQEBAQAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA==";

    public static String FEED_RESET = "0000000000";

    /*-------------------- hagenwater  ---------------------*/
    public static final String HAGEN_WATER_TYPE = "102";//工作状态
    public static final String HAGEN_WATER_STATE = "103";//滤芯更换提示
    /**
     * Hagen water ids reuse small numbers ("1" to "12") that other devices use for other
     * functions, so they only make sense for this device type.
     */
    public static final String HAGEN_FILTER_LIFE_KEY = "4";//滤芯寿命
    public static final String HAGEN_FILTER_RESET_KEY = "7";//滤芯重置窗口
    public static final String HAGEN_PUMP_TIME_KEY = "5";//水泵寿命
    public static final String HAGEN_PUMP_RESET_KEY = "8";//水泵重置窗口
    public static final String HAGEN_WATER_LEVEL = "12";//缺水告警
    public static final String HAGEN_UV_KEY = "10";//消毒模式
    public static final String HAGEN_UV_RUN_TIME = "11";//消毒时长
    public static final String HAGEN_MINI_SWITCH_KEY = "1";//开关
    //PID
    public static final String NEW_IPC_PID = "fjlhswqxejkgwlup;aievozvzljf9apwy";

    /****----- hagen_ipc -----*/
    public static final String HAGEN_IPC_SET_LIGHT_COLOR_KEY = "232";//设置灯光颜色
    public static final String HAGEN_IPC_MOTION_TIMER_SETTING_KEY = "233";//设置侦测计划

    public static final String HAGEN_MINI_WORK_TASK = "Hagen_Mini_Work_Task";
    /**
     * Exact pid string for the Hagen 110036 model, matched in full like the other PIDs.
     */
    public static final String HAGEN_110036_PID = "exvil2tebm4wvrac";

    /**
     * Starts false and is shared; after a third-party login, code can set it to hide the
     * auto-login hint.
     */
    public static boolean isAutomaticLogin = false;//从三方登录后 隐藏自动登录功能提示
    /**
     * Starts at 0 until a login path assigns a mode; WX_CODE likewise starts empty.
     */
    public static int THREE_LOGIN_MODE = 0;
    public static String WX_CODE = "";

    /*------------------系统配置 适配-------------------------*/
    //横竖屏 宽高
    public static int sScreenWidth = 0;
    /**
     * Both sizes are 0 until assigned, so code that scales by them must not run before they are
     * set.
     */
    public static int sScreenHeight = 0;
    public static boolean sIsFirstInit = false;

    public final static String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Written in hex, 0x6D, which is 109 in decimal.
     */
    public final static int QUERY_FAILURE = 0x6D;
    /**
     * Defaults to true, so intercom is treated as one-way unless some code sets it false.
     */
    public static boolean sIsOneWayIntercom = true;//是否单向对讲

    public static boolean sISShowFloatingFrame = true;

    /*-----------------列表加载完成 判断状态---------------------------*/
    public static boolean sISLoadingDone = false;

    /**
     * Three shared maps created empty at class load; lookups return null for any pid or type that
     * has not been put in yet.
     */
    public static HashMap<String, Integer> sPidMap = new HashMap<>();
    public static HashMap<Integer, String> sPid2DefaultNameMap = new HashMap<>();
    public static HashMap<Integer, String> sPid2IconMap = new HashMap<>();
    /**
     * Shared list of feed-log entries, created empty and kept for the life of the process unless
     * cleared.
     */
    public static ArrayList<FeedLogBean> sFeedLogBean = new ArrayList<>();
    /**
     * Shared flag that starts false until some code sets it.
     */
    public static boolean isAuto = false;
}
