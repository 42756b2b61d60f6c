/*
 * Static helpers shared across the app. They cover clock and timestamp conversion, Wi-Fi band and
 * local subnet lookups, and parsing server JSON into shared BaseConfig fields. Others publish
 * key/value maps to Tuya devices, compare version strings, format sizes and colours, track cached
 * advertising media in Preferences and render QR bitmaps. The class keeps no state of its own:
 * what it shares lives in BaseConfig (sBaseAppBean, the pid maps, sAddStepBean, language,
 * DEVICE_TYPE) and in Preferences. getTotalSize and the get...ForJson readers only return real
 * data after parseStepInfoJSON has stored sAddStepBean. Many helpers swallow exceptions and fall
 * back to 0, "", false or null.
 */
package com.lantelio.pet.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lantelio.base.bean.json.AddStepBean;
import com.lantelio.base.bean.json.BaseAppBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.sahooz.library.Country;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StaticUtils {

    /**
     * Accepts 8 to 20 characters of any kind, as long as there is at least one lowercase letter,
     * one uppercase letter and one digit; "abcDEF12" matches, "abcdefgh" and "ABCDEF12" do not.
     */
    private static final String REGEX_PASSWORD = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[\\s\\S]{8,20}$";
    /**
     * The three lookaheads together demand at least two of letters, digits and non-word symbols
     * within 6 to 20 characters; "abc123" and "abc!!!" match, "abcdef" fails the third lookahead
     * and "123456" fails the second.
     */
    private static final String REGEX_NEW_PASSWORD = "^(?=.*[a-zA-Z0-9].*)(?=.*[a-zA-Z\\W].*)(?=.*[0-9\\W].*).{6,20}$";
    /**
     * File names for the cached advertising media in the advertising directory; getCommonMediaType
     * maps a type string ("mp4", "gif", anything else) to one of these three.
     */
    public static final String VIDEO_TYPE = "video.mp4";
    public static final String IMG_TYPE = "pictures.png";
    public static final String GIF_TYPE = "pictures.gif";

    /**
     * Builds a new formatter on every call, so callers never share a SimpleDateFormat instance,
     * which is not thread-safe.
     */
    public static SimpleDateFormat dateFormatForLocale(String pattern, Locale locale) {
        return new SimpleDateFormat(pattern, locale);
    }

    /**
     * Android only applies a pending transition when this is called right after startActivity or
     * finish, so callers must keep that order.
     */
    public static void exitAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Sets the forward slide transition and then finishes the activity, so the finish uses that
     * animation instead of the default one.
     */
    public static void enterAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        if (activity!=null){
            activity.finish();
        }
    }

    /**
     * ZONE_OFFSET is the raw offset in milliseconds and leaves out daylight saving; integer
     * division truncates to whole hours, so +05:30 (19800000 ms) gives 5.
     */
    public static int getZoneOff(){
        int zoneOffset = Calendar.getInstance(Locale.getDefault()).get(Calendar.ZONE_OFFSET);
        return zoneOffset/60/60/1000;
    }

    /**
     * Locale.UK pins the decimal point to '.' and digits to ASCII, whatever the device locale is;
     * any formatting failure, such as a format that does not match its arguments, yields ""
     * instead of an exception.
     */
    public static String stringFormat(String format, Object... args) {
        try {
            return String.format(Locale.UK, format, args);
        } catch (Exception e) {

        }

        return "";
    }

    public static String getCurrentDate() {
        // Locale.US keeps the digits ASCII even on devices whose locale uses other numerals.
        return dateFormatForLocale("yyyy-MM-dd", Locale.US).format(new Date());
    }
    public static String getCurrentDate(String format) {
        return dateFormatForLocale(format, Locale.US).format(new Date());
    }
    public static int getCurHour(){

        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getDefault());
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY); //时
        return hourOfDay;
    }

    public static int getCurMinute(){

        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getDefault());
        int minute = cal.get(Calendar.MINUTE); //分
        return minute;
    }



    /**
     * The 60 minutes are added before the field is read, so Calendar carries any day rollover; at
     * 23:30 this returns 0.
     */
    public static int getAfter60Minutes2Hour(){


        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE,60);
        cal.setTimeZone(TimeZone.getDefault());
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY); //时
        return hourOfDay;
    }

    /**
     * Same as the hour variant but returns the minute field after adding 60 minutes; at 23:30 it
     * returns 30.
     */
    public static int getAfter60Minutes2Minute(){


        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE,60);
        cal.setTimeZone(TimeZone.getDefault());
        int minute = cal.get(Calendar.MINUTE); //分
        return minute;
    }

    /**
     * Adds two hours before reading the hour, so 22:40 gives 0 and 23:10 gives 1.
     */
    public static int getAfter120Minutes2Hour(){


        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE,120);
        cal.setTimeZone(TimeZone.getDefault());
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY); //时
        return hourOfDay;
    }

    /**
     * Minute field two hours ahead; adding whole hours leaves the minute unchanged unless a
     * time-zone transition falls in between.
     */
    public static int getAfter120Minutes2Minute(){


        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE,120);
        cal.setTimeZone(TimeZone.getDefault());
        int minute = cal.get(Calendar.MINUTE); //分
        return minute;
    }
    /**
     * HH is the 24-hour field, so 1:05 pm formats as "13:05".
     */
    public static String getCurTimeStr(){
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getDefault());
        SimpleDateFormat sdf = new SimpleDateFormat(
                "HH:mm");//进行格式化
        String date = sdf.format(cal.getTimeInMillis());//将当前时间格式化为需要的类型
        return date;
    }

    /**
     * Minutes since local midnight, from 0 to 1439; 13:45 gives 13*60+45 = 825.
     */
    public static int getCurTime(){
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getDefault());
        int h = cal.get(Calendar.HOUR_OF_DAY); //时
        int m = cal.get(Calendar.MINUTE); //分
        return (h*60)+m;
    }

    /**
     * Returns Calendar.DAY_OF_WEEK, 1 for Sunday through 7 for Saturday. If the text does not
     * parse as yyyy-MM-dd, the calendar still holds the current moment, so today's weekday comes
     * back instead of an error.
     */
    public static int getSelectDayOfWeek(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        Date date = null; // 定义时间类型
        try {
            date = format.parse(time);

            calendar.setTime(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        int day = calendar.get(Calendar.DAY_OF_WEEK);

        return day;
    }


    /**
     * Decides whether the current Wi-Fi link is on 5 GHz by treating a frequency strictly between
     * 4900 and 5900 MHz as 5 GHz: 5180 gives true, 2437 gives false. Above API 21 the frequency
     * comes straight from WifiInfo. On older versions it is taken from the scan result whose SSID
     * matches. If nothing is found idx stays 0 and the answer is false.
     */
    public static boolean isWifi5G(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int idx = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            idx = wifiInfo.getFrequency();
        } else {
            String wifiSSID = wifiInfo.getSSID();
            if (wifiSSID!=null&&wifiSSID.length()>2) {
                // getSSID wraps the name in double quotes, so the first and last characters are
                // dropped before it is compared with ScanResult.SSID, which has no quotes.
                wifiSSID = wifiSSID.substring(1, wifiSSID.length() - 1);
                List<ScanResult> scanResults = wifiManager.getScanResults();
                for (ScanResult result : scanResults) {
                    if (result.SSID.equals(wifiSSID)) {
                        idx = result.frequency;
                        return ((idx > 4900) && (idx < 5900));
                    }
                }
            }
        }
        return ((idx > 4900) && (idx < 5900));
    }
    public static String getLocalIP(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        // WifiInfo packs the IPv4 address with the first octet in the lowest byte, which is the
        // order intToIp reads it in.
        return intToIp(info.getIpAddress());
    }
    /**
     * Builds only the first three octets, taking the lowest byte first: 0x0101A8C0 gives
     * "192.168.1".
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF);
    }
    public static String getIP(Context context) {
        return getLocalIP(MyApplication.getInstance()) + ".255";
    }
    /**
     * "12:30" gives ["12", "30"]; a null input throws inside the try and comes back as null.
     */
    public static String[] splitStr(String str) {
        try {
            return str.split("[:]");
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Only the fields declared on the runtime class itself are read, not inherited ones, and
     * static fields are included too. setAccessible lets private fields be read, and a field that
     * still cannot be read is stored with a null value.
     */
    public static Map<String, Object> objectToMap(Object obj) {
        Map<String, Object> map = new HashMap<String, Object>();
        Class<?> clazz = obj.getClass();
        System.out.println(clazz);
        for (Field field : clazz.getDeclaredFields()) {
            field.setAccessible(true);
            String fieldName = field.getName();
            Object value = null;
            try {
                value = field.get(obj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            map.put(fieldName, value);
        }
        return map;
    }
    /**
     * Parses with pattern "yyyy-MM-dd HH:mm:ss" in the default time zone and returns epoch
     * milliseconds; text that does not parse gives 0.
     */
    public static Long dateToStamp(String time) {
        Long timestamp = 0L;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = simpleDateFormat.parse(time);
            timestamp = date.getTime();
        } catch (ParseException e) {
            timestamp = 0L;
        }
        return timestamp;
    }

    /**
     * Same as the fixed-pattern version, but the caller supplies the pattern; a pattern and text
     * that do not agree give 0.
     */
    public static Long dateToStamp(String time, String fm) {
        Long timestamp = 0L;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fm);
            Date date = simpleDateFormat.parse(time);
            timestamp = date.getTime();
        } catch (ParseException e) {
            timestamp = 0L;
        }
        return timestamp;
    }

    /**
     * Epoch time in whole seconds as a string, truncated by integer division.
     */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static long getTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * timeStamp is in seconds; multiplying by a long 1000 keeps the product from overflowing int,
     * since 1600000000 * 1000 would not fit in 32 bits.
     */
    public static String timesDate(int timeStamp, String format) {
        SimpleDateFormat sdr = new SimpleDateFormat(format, Locale.getDefault());
        return sdr.format(new Date(timeStamp * ((long) 1000)));
    }

    /**
     * time is epoch milliseconds, formatted as a 24-hour time of day in the default time zone.
     */
    public static String getDateTime(long time) {
        SimpleDateFormat sdr = new SimpleDateFormat("HH:mm:ss");
        return sdr.format(time);
    }

    public static SimpleDateFormat dateFormat(String format) {
        return new SimpleDateFormat(format, Locale.getDefault());
    }

    /**
     * Counts days from 2000-01-01 to today's local date. When the years differ, it adds 366 or 365
     * for each whole year from 2000 up to the year before this one, then adds the day-of-year
     * difference: on 2001-01-01 that is 366 + (1 - 1) = 366. In the same year it returns the
     * difference plus 1, so 2000-01-01 itself gives 1.
     */
    public static int differentDays() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        Date date2 = null;

        try {
            date1 = simpleDateFormat.parse("2000-01-01");
            date2 = new Date(System.currentTimeMillis());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);

        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        if (year1 != year2) //不同年
        {
            int timeDistance = 0;
            for (int i = year1; i < year2; i++) {
                // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400; 2000
                // and 2024 are leap years, 2100 is not.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0)    //闰年
                {
                    timeDistance += 366;
                } else    //不是闰年
                {
                    timeDistance += 365;
                }
            }

            return timeDistance + (day2 - day1);
        } else    //同一年
        {
            return day2 - day1 + 1;
        }
    }

    /**
     * Minutes since the 2000 epoch in local time: a day count of 366 at 08:15 gives 366*1440 +
     * 8*60 + 15 = 527535. resetAirMasterDp sends this value under key "103".
     */
    public static int getMinuteFrom2000() {
        return differentDays() * 60 * 24 + getCurHour() * 60 + getCurMinute();
    }

    /**
     * Centres the dialog and sizes it to its content by editing the window's current attributes
     * and writing them back; the change only takes effect when setAttributes is called.
     */
    public static void setDialogWindowAttr(Dialog dlg) {
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度

        dlg.getWindow().setAttributes(lp);
    }


    /**
     * Sends one key/value pair as a JSON object built by fastjson; dp "1" with value true becomes
     * {"1":true}. Both callbacks close Tip's loading dialog, so a dialog shown before the call is
     * dismissed whether the publish succeeds or fails. With a null device the method returns early
     * and leaves any such dialog open.
     */
    public static <T> void controlDp(ITuyaDevice mDevice, String dp, final T value) {
        if (mDevice == null) return;
        Map<String, Object> map = new HashMap<>();
        map.put(dp, value);
        mDevice.publishDps(JSON.toJSONString(map), new IResultCallback() {
            @Override
            public void onError(String s, String s1) {
                Log.e(" publishDp", "    onError:" +dp+ "    :" + value +"    s:"+s+"   s1:"+s1);
                Tip.closeLoadDialog();
            }

            @Override
            public void onSuccess() {
                Log.e(" publishDp", "    onSuccess:" +dp+ "    :" + value);
                Tip.closeLoadDialog();
            }
        });
    }

    /**
     * Publishes seven keys in one JSON command. Key "103" is stamped with getMinuteFrom2000 at
     * call time and key "3" takes CommonUtils.getModeStr(0). There is no null guard here, so
     * mDevice must not be null.
     */
    public static void resetAirMasterDp(ITuyaDevice mDevice) {
        Map<String, Object> map = new HashMap<>();
        map.put("11", true);
        map.put("7", false);
        map.put("103", getMinuteFrom2000());
        map.put("1", true);
        map.put("4", "3");
        map.put("3", CommonUtils.getModeStr(0));
        map.put("8", false);
        mDevice.publishDps(JSON.toJSONString(map), new IResultCallback() {
            @Override
            public void onError(String s, String s1) {
                Tip.closeLoadDialog();
            }

            @Override
            public void onSuccess() {
                Tip.closeLoadDialog();
            }
        });
    }

    /**
     * Sends key "9" set to true; a null device returns early without closing the loading dialog.
     */
    public static void restoreFactory(ITuyaDevice mDevice) {
        if (mDevice == null) return;
        Map<String, Object> map = new HashMap<>();
        map.put("9", true);
        mDevice.publishDps(JSON.toJSONString(map), new IResultCallback() {
            @Override
            public void onError(String s, String s1) {
                Tip.closeLoadDialog();
            }

            @Override
            public void onSuccess() {
                Tip.closeLoadDialog();
            }
        });
    }

    /**
     * Sends four keys in one command with empty callbacks, so nothing is logged and no loading
     * dialog is closed; tuyaDevice must not be null.
     */
    public static void resetHagenWaterDp(ITuyaDevice tuyaDevice) {

        Map<String, Object> map = new HashMap<>();
        map.put("7", true);
        map.put("8", true);
        map.put("1", true);
        map.put("102", 1);
        tuyaDevice.publishDps(JSON.toJSONString(map), new IResultCallback() {
            @Override
            public void onError(String s, String s1) {

            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * Returns true only when deviceVer is strictly newer than onlineVer, comparing dot-separated
     * segments numerically from the left. The first segment that differs decides the result, and
     * segments that are not numbers count as 0 through parseInt. "1.10" against "1.9" gives true,
     * and equal versions give false. Either argument being empty gives false.
     */
    public static boolean compareVersions(String deviceVer, String onlineVer) {
        boolean flag = false;
        if (TextUtils.equals(deviceVer, "") || TextUtils.equals(onlineVer, "")) return false;
        String[] deviceVerAll = deviceVer.split("\\.");
        String[] onlineVerAll = onlineVer.split("\\.");
        // Same segment count: a fully equal walk ends with false at the last segment.
        if (deviceVerAll.length == onlineVerAll.length) {
            for (int i = 0; i < deviceVerAll.length; i++) {

                if (parseInt(deviceVerAll[i]) > parseInt(onlineVerAll[i])) {
                    flag = true;
                    break;
                } else if (parseInt(deviceVerAll[i]) < parseInt(onlineVerAll[i])) {
                    flag = false;
                    break;
                } else if (parseInt(deviceVerAll[i]) == parseInt(onlineVerAll[i])) {
                    if (deviceVerAll.length == 1) {
                        flag = false;
                        break;
                    } else {
                        if (i == deviceVerAll.length - 1) {
                            flag = false;
                            break;
                        }
                    }
                }

            }
        } else if (deviceVerAll.length > onlineVerAll.length) {
            for (int i = 0; i < onlineVerAll.length; i++) {

                if (parseInt(deviceVerAll[i]) > parseInt(onlineVerAll[i])) {
                    flag = true;
                    break;
                } else if (parseInt(deviceVerAll[i]) < parseInt(onlineVerAll[i])) {
                    flag = false;
                    break;
                } else if (parseInt(deviceVerAll[i]) == parseInt(onlineVerAll[i])) {
                    if (onlineVerAll.length == 1) {
                        flag = false;
                        break;
                    } else {
                        if (i == onlineVerAll.length - 1) {
                            for (i++; i < deviceVerAll.length; i++) {
                                if (parseInt(deviceVerAll[i]) != 0) {
                                    return true;
                                }
                                if (i == deviceVerAll.length - 1) {
                                    return false;
                                }
                            }
                        }
                    }
                }

            }
        } else {
            for (int i = 0; i < deviceVerAll.length; i++) {
                if (parseInt(deviceVerAll[i]) > parseInt(onlineVerAll[i])) {
                    flag = true;
                    break;
                } else if (parseInt(deviceVerAll[i]) < parseInt(onlineVerAll[i])) {
                    flag = false;
                    break;
                } else if (parseInt(deviceVerAll[i]) == parseInt(onlineVerAll[i])) {
                    if (deviceVerAll.length == 1) {
                        flag = false;
                        break;
                    } else {
                        if (i == deviceVerAll.length - 1) {
                            flag = false;
                            break;
                        }
                    }
                }

            }
        }
        return flag;
    }

    /**
     * 判断密码格式是否正确
     */
    public static boolean checkPassword(String password) {
        // Pattern.matches requires the whole string to match REGEX_PASSWORD, not just a substring
        // of it.
        return Pattern.matches(REGEX_PASSWORD, password);
    }

    public static boolean checkNewPassword(String password) {
        // Full-string match against the looser REGEX_NEW_PASSWORD rule.
        return Pattern.matches(REGEX_NEW_PASSWORD, password);
    }


    /**
     * Decodes the stream as GB2312 and rebuilds the text with "\n" after every line, including the
     * last one, so "\r\n" endings become "\n". The stream is not closed here; the caller owns it.
     */
    public static String readTextFromSDcard(InputStream is) throws Exception {
        InputStreamReader isr = new InputStreamReader(is, "GB2312");
        BufferedReader bufferedReader = new BufferedReader(isr);
        StringBuffer sBuffer = new StringBuffer("");
        String str = "";
        while ((str = bufferedReader.readLine()) != null) {
            sBuffer.append(str);
            sBuffer.append("\n");
        }
        return sBuffer.toString();
    }

    /**
     * Expects a wrapper object whose "data" member holds a BaseAppBean. It stores that bean in
     * BaseConfig and rebuilds the lookup maps from device_add_list. Each pid maps to its category,
     * and each category maps to its device name and image URL. sPidMap is cleared first, while the
     * name and icon maps are only overwritten per category. Any failure, such as a missing "data"
     * member, is logged, and whatever was stored before the failure stays in place.
     */
    public static void parseBaseInfoJSON(String jsonData) {
        try {
            Log.d("handleCitiesResponse", jsonData);

            if (!TextUtils.isEmpty(jsonData)) {
                JSONObject jsonObject = JSON.parseObject(jsonData);
                Object data = jsonObject.get("data");
                Gson gson = new Gson();
                BaseAppBean baseAppBean = gson.fromJson(data.toString(), BaseAppBean.class);
                if (baseAppBean != null) {
                    BaseConfig.sBaseAppBean = baseAppBean;
                    if (BaseConfig.sBaseAppBean == null) {
                        return;
                    }
                    BaseConfig.sPidMap.clear();
                    int size = BaseConfig.sBaseAppBean.getDevice_add_list().getList().size();
                    for (int i = 0; i < size; i++) {
                        BaseAppBean.DevBean devBean = BaseConfig.sBaseAppBean.getDevice_add_list().getList().get(i);
                        // Entries without a pid list add nothing to any of the three maps, not
                        // even a name or icon.
                        if (devBean.getPids() != null) {
                            int pids = devBean.getPids().size();

                            for (int j = 0; j < pids; j++) {
                                BaseConfig.sPidMap.put(devBean.getPids().get(j), devBean.getCategory());
                            }
                            BaseConfig.sPid2DefaultNameMap.put(devBean.getCategory(), devBean.getDevice_name());
                            BaseConfig.sPid2IconMap.put(devBean.getCategory(), devBean.getImage_url());
                        }
                    }

                }
            }
        } catch (Exception e) {
            Log.d("handleCitiesResponse", e.toString());
        }
    }

    /**
     * Stores the AddStepBean found under "data" as BaseConfig.sAddStepBean, which getTotalSize and
     * the get...ForJson readers depend on. The token is only checked for being non-empty and is
     * not used otherwise.
     */
    public static void parseStepInfoJSON(String jsonData, String jsonToken) {
        try {
            Log.d("handleCitiesResponse", jsonData);

            if (!TextUtils.isEmpty(jsonData) && !TextUtils.isEmpty(jsonToken)) {
                JSONObject jsonObject = JSON.parseObject(jsonData);
                Object data = jsonObject.get("data");
                Gson gson = new Gson();
                AddStepBean addStepBean = gson.fromJson(data.toString(), AddStepBean.class);
                if (addStepBean != null) {
                    BaseConfig.sAddStepBean = addStepBean;
                }
            }
        } catch (Exception e) {
            Log.d("handleCitiesResponse", e.toString());
        }
    }

    /**
     * Only minutes and seconds within the hour are kept, with no separator: 3725 s gives m =
     * 125/60 = 2 and s = 5, so "0205". Negative input instead returns "00:00", which does have a
     * colon.
     */
    public static String formatRunTime(long runTime) {
        if (runTime < 0) {
            return "00:00";
        } else {
            long m = (runTime % 3600) / 60;
            long s = runTime % 60;
            String strBuf = unitTimeFormat(m) +
                    unitTimeFormat(s);
            return strBuf;
        }
    }

    public static String unitTimeFormat(long time) {
        // Zero-pads to at least two digits: 5 gives "05", 123 stays "123".
        return stringFormat("%02d", time);
    }

    public static int getTotalSize() {
        // Returns 0 until parseStepInfoJSON has stored a bean that has a list.
        if (BaseConfig.sAddStepBean != null && BaseConfig.sAddStepBean.getList() != null) {
            return BaseConfig.sAddStepBean.getList().size();
        }
        return 0;
    }

    public static String getUrlForJson(int index) {
        try {
            // An index past the end gives ""; a negative index throws from get and is caught, so
            // it also gives "".
            if (BaseConfig.sAddStepBean == null || BaseConfig.sAddStepBean.getList() == null || BaseConfig.sAddStepBean.getList().size() <= index) {
                return "";
            }
            return BaseConfig.sAddStepBean.getList().get(index).getUrl();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getTypeForJson(int index) {
        try {
            if (BaseConfig.sAddStepBean == null || BaseConfig.sAddStepBean.getList() == null || BaseConfig.sAddStepBean.getList().size() <= index) {
                return "";
            }
            return BaseConfig.sAddStepBean.getList().get(index).getType();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getTextForJson(int index) {
        try {
            if (BaseConfig.sAddStepBean == null || BaseConfig.sAddStepBean.getList() == null || BaseConfig.sAddStepBean.getList().size() <= index) {
                return "";
            }
            return BaseConfig.sAddStepBean.getList().get(index).getText();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Parses a decimal string, zero-pads it to seven digits and splits it into single characters:
     * "101" gives "0000101", then ["0","0","0","0","1","0","1"]. Empty input means all seven flags
     * are "1". Text that is not a number parses as 0 and gives seven "0"s.
     */
    public static String[] getBinaryArr(String str) {
        if (TextUtils.isEmpty(str))
            return new String[]{"1", "1", "1", "1", "1", "1", "1"};
        int iv = parseInt(str);
        String ss = stringFormat("%07d", iv);
        String[] cycle = new String[7];
        for (int i = 1; i <= 7; i++) {
            int start = i - 1;
            cycle[start] = ss.substring(start, i);
        }
        return cycle;
    }

    /**
     * Takes the string as it is, one character per slot, but only when it is exactly seven
     * characters long; any other length falls back to all "1".
     */
    public static String[] getWeekCycleArr(String str) {
        if (TextUtils.isEmpty(str) || str.length() != 7)
            return new String[]{"1", "1", "1", "1", "1", "1", "1"};
        String[] cycle = new String[7];
        for (int i = 1; i <= 7; i++) {
            int start = i - 1;
            cycle[start] = str.substring(start, i);
        }
        return cycle;
    }

    /**
     * Inverse of getWeekCycleArr: joins the elements with no separator.
     */
    public static String array2Str(String[] week) {
        StringBuffer weekstring = new StringBuffer();
        for (String w : week) {
            weekstring.append(w);
        }
        return weekstring.toString();
    }

    /**
     * Encodes minutes and seconds within the hour as two hex pairs: 3725 s gives m = 2 and s = 5,
     * so "0205", and 59:59 gives "3b3b". Zero or negative input returns "0000".
     */
    public static String runTime2Str(long runtime) {
        if (runtime <= 0) return "0000";
        long m = (runtime % 3600) / 60;
        long s = runtime % 60;
        String strMinute = analyzeData(Integer.toHexString((int) m));
        String strSecond = analyzeData(Integer.toHexString((int) s));
        String strBuf = strMinute + strSecond;
        return strBuf;
    }

    /**
     * Pads a single hex digit to two characters; m and s are at most 59 (0x3b), so one leading
     * zero is always enough for runTime2Str.
     */
    public static String analyzeData(String data) {
        if (TextUtils.isEmpty(data)) return "";
        if (data.length() != 2) {
            data = "0" + data;
        }
        return data;
    }

    /**
     * Empty or non-numeric text, including values outside the int range, gives 0 instead of an
     * exception.
     */
    public static int parseInt(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return 0;
            }
            return Integer.parseInt(str);
        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * There is no empty check; null, empty or invalid text for the radix is caught and gives 0.
     */
    public static int parseInt(String str, int radix) {
        try {
            return Integer.parseInt(str, radix);
        } catch (Exception e) {
            return 0;
        }

    }


    //返回分钟数
    public static int getMinutes() {
        Calendar calendar = Calendar.getInstance();
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);

        int minute = h * 60 + m;
        return minute;
    }

    public static int getSecond() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.SECOND);
    }

    /**
     * Rebuilds a big-endian 32-bit value from four ints, keeping only the low byte of each: [0x5F,
     * 0x00, 0x00, 0x01] gives 0x5F000001. data must have at least four elements.
     */
    public static int bytes2Timestamp(int[] data) {
        int firstInt = (data[0] << 24) & 0xff000000;
        int secondInt = (data[1] << 16) & 0x00FF0000;
        int thirdInt = (data[2] << 8) & 0x0000FF00;
        int lastInt = (data[3]) & 0x000000FF;
        int timestamp = firstInt | secondInt | thirdInt | lastInt;

        return timestamp;
    }

    /**
     * Epoch seconds of today's local midnight.
     */
    public static int getTimesMorning() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return (int) (calendar.getTimeInMillis() / 1000);
    }

    public static int getTimesNight() {
        Calendar calendar = Calendar.getInstance();
        // The lenient Calendar rolls hour 24 over to 00:00 of the next day, so this returns the
        // epoch seconds at the end of today.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return (int) (calendar.getTimeInMillis() / 1000);
    }

    /**
     * Maps the exact strings "mp4" and "gif" to their cached file names; anything else, including
     * "png", falls back to IMG_TYPE.
     */
    public static String getCommonMediaType(String allUrl) {
        if (allUrl.equals("mp4")) {
            return VIDEO_TYPE;
        } else if (allUrl.equals("gif")) {
            return GIF_TYPE;
        }
        return IMG_TYPE;
    }

    /**
     * Remembers the source URL per media type so that isAlreadyDownload can later tell whether the
     * cached file came from the same URL.
     */
    public static void saveLocalUrl(String url, String type) {
        if (type.equals("mp4")) {
            Preferences.setParam(MyApplication.getInstance(), "videoType", url);
        } else if (type.equals("gif")) {
            Preferences.setParam(MyApplication.getInstance(), "gifType", url);
        } else {
            Preferences.setParam(MyApplication.getInstance(), "imgType", url);
        }
    }

    /**
     * True only when the cached file for the type exists in the advertising directory and the URL
     * stored by saveLocalUrl equals url; a new URL for the same type counts as not downloaded.
     */
    public static boolean isAlreadyDownload(String url, String type) {
        File div = new File(FileUtils.getAdvertisingDir(MyApplication.getInstance()), getCommonMediaType(type));
        if (!FileUtils.isFile(div)) {
            return false;
        }
        String localUrl;
        if (type.equals("mp4")) {
            localUrl = (String) Preferences.getParam(MyApplication.getInstance(), "videoType", "");
        } else if (type.equals("gif")) {
            localUrl = (String) Preferences.getParam(MyApplication.getInstance(), "gifType", "");
        } else {
            localUrl = (String) Preferences.getParam(MyApplication.getInstance(), "imgType", "");
        }
        return localUrl.equals(url);
    }

    /**
     * Multiplies the device bean's time by 1000L in long arithmetic. An empty id, or an unknown id
     * whose bean is null so that the dereference throws, gives 0.
     */
    public static long getTuyaActiveTime(String devId) {
        try {
            if (TextUtils.isEmpty(devId)) return 0;
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
            return deviceBean.getTime() * 1000L;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Like the other devId readers below, an empty id or any exception, including a null bean for
     * an unknown device, gives the neutral default instead of throwing.
     */
    public static String getTuyaName(String devId) {
        try {
            if (TextUtils.isEmpty(devId)) return "";
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
            return deviceBean.getName();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean getTuyaIsOnline(String devId) {
        try {
            if (TextUtils.isEmpty(devId)) return false;
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
            return deviceBean.getIsOnline();
        } catch (Exception e) {
            return false;
        }
    }

    public static String getHeadPic() {
        try {
            return TuyaHomeSdk.getUserInstance().getUser().getHeadPic();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getTuyaBleUuId(String devId) {
        try {
            if (TextUtils.isEmpty(devId)) return "";
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
            return deviceBean.getUuid();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getTuyaIp(String devId) {
        try {
            if (TextUtils.isEmpty(devId)) return "";
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
            return deviceBean.getIp();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isBluetooth(String devId) {
        try {
            if (TextUtils.isEmpty(devId)) return false;
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
            return deviceBean.isSingleBle();
        } catch (Exception e) {
            return false;
        }
    }

    public static DeviceBean getDeviceBean(String devId) {
        try {
            if (TextUtils.isEmpty(devId)) return null;
            return TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getProductId(String devId) {
        try {
            if (TextUtils.isEmpty(devId)) return "";
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
            return deviceBean.getProductId();
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Returns null unless the device bean is known; only then is the cached key/value map read.
     */
    public static Map<String, Object> getDps(String devId) {
        try {
            if (TextUtils.isEmpty(devId)) return null;
            if (getDeviceBean(devId) == null) return null;
            return TuyaHomeSdk.getDataInstance().getDps(devId);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Turns the user's phone code into a country string for the current BaseConfig.language; a
     * non-numeric code is looked up as 0, and any exception gives "".
     */
    public static String getCountryCode() {
        try {
            int pc = parseInt(TuyaHomeSdk.getUserInstance().getUser().getPhoneCode());
            return Country.getCountryStr(MyApplication.getInstance(), pc, BaseConfig.language);
        } catch (Exception e) {
            return "";
        }

    }


    public static String get102Value(int value) {
        // Two lowercase hex digits at minimum: 10 gives "0a" and 255 gives "ff", while larger
        // values produce more digits.
        return StaticUtils.stringFormat("%02x", value);
    }

    /**
     * Treats size as a count of MB: at least 1048576 gives TB, at least 1024 gives GB, and at
     * least 1 gives MB, below that "%d B". Above 100 in the chosen unit the decimal is dropped:
     * 2048 gives "2.0 GB", 150 gives "150 MB" and 0 gives "0 B".
     */
    public static String byteToMB(long size) {
        String FORMAT = "%.1f GB";
        if (size >= 1024 * 1024) {
            return stringFormat("%.1f TB", (float) size / (1024 * 1024));
        } else if (size >= 1024) {
            float sizeInMB = (float) size / 1024;
            return stringFormat(sizeInMB > 100 ? "%.0f GB" : FORMAT,
                    sizeInMB);
        } else if (size >= 1) {
            float sizeInMB = (float) size / 1;
            return stringFormat(sizeInMB > 100 ? "%.0f MB" : "%.1f MB",
                    sizeInMB);
        } else {
            return stringFormat("%d B", size);
        }
    }

    /**
     * Treats size as KB. Up to 1024 it is divided by 1024 and shown as MB, so 512 gives "0.5 MB".
     * From 1024*1024*1024 it shows TB, from 1024*1024 GB, and otherwise MB. Above 100 in the
     * chosen unit the decimal is dropped.
     */
    public static String byteToKB(long size) {
        String FORMAT = "%.1f GB";
        if (size <= 1024) {
            float sizeInMB = (float) size / 1024;
            return stringFormat(sizeInMB > 100 ? "%.0f MB" : "%.1f MB",sizeInMB);
        } else if (size >= 1024 * 1024 * 1024) {
            return stringFormat("%.1f TB", (float) size / (1024 * 1024 * 1024));
        } else if (size >= 1024 * 1024) {
            float sizeInMB = (float) size / (1024 * 1024);
            return stringFormat(sizeInMB > 100 ? "%.0f GB" : FORMAT,
                    sizeInMB);
        } else if (size >= 1024) {
            float sizeInMB = (float) size / 1024;
            return stringFormat(sizeInMB > 100 ? "%.0f MB" : "%.1f MB",
                    sizeInMB);
        } else {
            return stringFormat("%d B", size);
        }
    }

    /**
     * True if the text contains an '@', ':' or '/' anywhere; find() looks for any occurrence, not
     * a full match.
     */
    public static boolean checkInput(String regStr) {
        Pattern pattern = Pattern.compile("@|:|/");
        Matcher matc = pattern.matcher(regStr);
        return matc.find();
    }

    /**
     * Tests whether segment aa-bb crosses segment cc-dd using parametric positions. delta is the
     * cross product of the two direction vectors; namenda and miu are the positions along each
     * segment and must both lie in [0, 1]. For (0,0)-(2,2) against (0,2)-(2,0): delta = -8, and
     * namenda and miu are both 0.5, so the result is true. Touching at an endpoint counts as
     * crossing.
     */
    public static boolean isIntersect(PointF aa, PointF bb, PointF cc, PointF dd)
    {
        double delta = (bb.x - aa.x) * (dd.y - cc.y) - (bb.y - aa.y) * (dd.x - cc.x);
        // A zero cross product means the segments are parallel or collinear, and both cases are
        // reported as not crossing.
        if ( delta == 0)  // delta=0，表示两线段重合或平行
        {
            return false;
        }
        double namenda = ((aa.y - cc.y) * (dd.x - cc.x) - (aa.x - cc.x) * (dd.y - cc.y)) / delta;
        if ( namenda > 1 || namenda < 0)
        {
            return false;
        }
        double miu = ((aa.y - cc.y) * (bb.x - aa.x) - (aa.x - cc.x) * (bb.y - aa.y   )) / delta;
        if ( miu > 1 || miu < 0)
        {
            return false;
        }
        return true;
    }


    /**
     * Both lookups request TYPE_GRAVITY, so the result is true exactly when the device reports a
     * default gravity sensor.
     */
    public static boolean isSupportGravitySensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor linearAccelerationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        Sensor gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);

        if(gravitySensor != null || linearAccelerationSensor !=null){
            return true;
        }
        return false;
    }

    /**
     * Any text that is not a long, including null, gives 0.
     */
    public static long str2Long(String str) {
        try {
            return Long.parseLong(str);
        } catch (Exception e) {
            return 0L;
        }
    }


    /**
     * parseInt already swallows its own failures, so this always returns that value or 0.
     */
    public static int str2Int(String str) {
        try {
            int anInt = parseInt(str);
            return anInt;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Builds a "V"-prefixed firmware label from the first and last upgrade entries, treating an
     * empty value or the text "null" as missing. One entry gives "V" plus its version. With
     * several entries, the last comes first: last "1.2" and first "3.0" give "V1.2_3.0". If only
     * one of the two is present it is used alone, and if neither is present the result is "".
     */
    public static String getFirmwareVer(List<UpgradeInfoBean> upgradeInfoBeans) {

        if (upgradeInfoBeans == null || upgradeInfoBeans.size() == 0) return "";
        if (upgradeInfoBeans.size() == 1) {
            String currentVersion = upgradeInfoBeans.get(0).getCurrentVersion();

            if (TextUtils.isEmpty(currentVersion) || currentVersion.equals("null")) return "";
            return "V" + currentVersion;


        } else {

            String currentVersion = upgradeInfoBeans.get(upgradeInfoBeans.size() - 1).getCurrentVersion();
            if (TextUtils.isEmpty(currentVersion) || currentVersion.equals("null")) {
                currentVersion = upgradeInfoBeans.get(0).getCurrentVersion();
                if (TextUtils.isEmpty(currentVersion) || currentVersion.equals("null")) {
                    return "";
                } else {
                    return "V" + currentVersion;
                }
            }

            String currentVerison1 = upgradeInfoBeans.get(0).getCurrentVersion();
            if (!TextUtils.isEmpty(currentVerison1) && !currentVerison1.equals("null")) {
                return "V" + upgradeInfoBeans.get(upgradeInfoBeans.size() - 1).getCurrentVersion() + "_" + upgradeInfoBeans.get(0).getCurrentVersion();
            } else {
                return "V" + currentVersion;
            }
        }
    }

    /**
     * True when the first or last entry has upgrade status 1; entries in between are not checked.
     */
    public static boolean isNeedFirmwareUpgrade(List<UpgradeInfoBean> upgradeInfoBeans) {
        if (upgradeInfoBeans == null || upgradeInfoBeans.size() == 0) return false;
        try {
            if (upgradeInfoBeans.size() == 1) {
                return upgradeInfoBeans.get(0).getUpgradeStatus() == 1;
            } else {
                if (upgradeInfoBeans.get(0).getUpgradeStatus() == 1 || upgradeInfoBeans.get(upgradeInfoBeans.size() - 1).getUpgradeStatus() == 1) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * True when the first or last entry has upgrade type 2; entries in between are not checked.
     */
    public static boolean isForceUpgrade(List<UpgradeInfoBean> upgradeInfoBeans) {
        if (upgradeInfoBeans == null || upgradeInfoBeans.size() == 0) return false;
        try {
            if (upgradeInfoBeans.size() == 1) {
                return upgradeInfoBeans.get(0).getUpgradeType() == 2;
            } else {
                if (upgradeInfoBeans.get(0).getUpgradeType() == 2 || upgradeInfoBeans.get(upgradeInfoBeans.size() - 1).getUpgradeType() == 2) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * Opens fileName inside the app's external "Media" directory and passes the stream to
     * FileUtils, which adds it to the album for images and to movies otherwise. The stream is not
     * closed here, and failures such as a missing file are only logged.
     */
    public static void saveFor29(Context context,String fileName, boolean isImage) {
        try {
            File outFile = context.getExternalFilesDir(File.separator + "Media" + File.separator);
            File photoFile = new File(outFile,
                    fileName);
            FileInputStream fileInputStream = new FileInputStream(photoFile);
            if (isImage) {
                FileUtils.insert2Album(context, fileInputStream, fileName);
            } else {
                FileUtils.insert2Movies(context, fileInputStream, fileName);
            }
        } catch (Exception e) {
            Log.d("testInsert", e.getLocalizedMessage());
        }
    }

    /**
     * Same as the fixed-directory variant, but the directory under the app's external files dir is
     * given by path.
     */
    public static void saveFor29(Context context,String fileName, boolean isImage,String path) {
        try {
            File outFile = context.getExternalFilesDir(path);
            File photoFile = new File(outFile,
                    fileName);
            FileInputStream fileInputStream = new FileInputStream(photoFile);
            Log.d("testInsert", "   file:" + photoFile);
            if (isImage) {
                FileUtils.insert2Album(context, fileInputStream, fileName);
            } else {
                FileUtils.insert2Movies(context, fileInputStream, fileName);
            }
        } catch (Exception e) {
            Log.d("testInsert", e.getLocalizedMessage());
        }
    }

    /**
     * Returns the text after the first "Media/"; if "Media/" is absent, indexOf gives -1 and the
     * result is the path without its first five characters, and paths shorter than that give "".
     */
    public static String substringFor29(String path){
        try {
            return path.substring(path.indexOf("Media/")+6);
        }catch (Exception e){
            return "";
        }

    }

    public static float[] getHsv(int color) {

        float[] hsv = new float[3];
        // colorToHSV fills hue in [0, 360) and saturation and value in [0, 1].
        Color.colorToHSV(color, hsv);
        return hsv;

    }

    /**
     * Produces an 8-digit lowercase hex string in RRGGBBAA order, alpha last; pure red with alpha
     * 128 gives "ff000080". alpha is expected to be 0 to 255, since larger values give more than
     * two digits.
     */
    public static String getToNetColorString(int color,int alpha){
        String hr = Integer.toHexString(Color.red(color));//这只红色的颜色数字
        String hg = Integer.toHexString(Color.green(color));//这只绿色的颜色数字
        String hb = Integer.toHexString(Color.blue(color));//这只蓝色的颜色数字
        String ha = Integer.toHexString(alpha);//这只透明度的数字
        hr = StaticUtils.addZeroForNum(hr,2);
        hg = StaticUtils.addZeroForNum(hg,2);
        hb = StaticUtils.addZeroForNum(hb,2);
        ha = StaticUtils.addZeroForNum(ha,2);
        String netColorString2 = hr + hg + hb + ha;

        return  netColorString2;
    }
    /**
     * Left-pads with zeros up to strLength; strings already that long or longer come back
     * unchanged, so "a" with 2 gives "0a".
     */
    public static String addZeroForNum(String str, int strLength){
        int strLen = str.length();
        if(strLen < strLength){
            while(strLen < strLength){
                StringBuffer sb = new StringBuffer();
                sb.append("0").append(str);
                str = sb.toString();
                strLen = str.length();
            }
        }
        return str;
    }

    public static boolean isWeixinAvilible(Context context) {

        // The SDK check comes first; only if it reports the client as missing are the installed
        // packages scanned for its package name.
        final IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID_PLACEHOLDER");
        if(!iwxapi.isWXAppInstalled()) {
            PackageManager packageManager = context.getPackageManager();// 获取packagemanager
            List<PackageInfo>  pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
            if(pinfo != null){
                for(int i = 0; i < pinfo.size(); i++){
                    String pn = pinfo.get(i).packageName;
                    if(pn.equals("com.tencent.mm")){
                        return true;
                    }
                }

            }
            return false;
        }
        return true;
    }

    public static String getLanguage(){

        // Maps the BaseConfig.language index to a short code; 0 and any unmapped index give "en".
        switch (BaseConfig.language){
            default :
                return "en";
            case 1:
                return "cn";
            case 2:
                return "hk";
            case 3:
                return "jp";
            case 4:
                return "es";
            case 5:
                return "th";
            case 6:
                return "it";
            case 7:
                return "ru";
            case 8:
                return "de";
            case 9:
                return "fr";
            case 10:
                return "kr";
            case 11:
                return "nl";
            case 12:
                return "pl";

        }
    }

    public static String[] strSplitArr(String planBegin){

        // "08:30" gives ["08","30"]; a string without a colon gives ["00","00"], so callers can
        // always read two elements.
        if(!TextUtils.isEmpty(planBegin) && planBegin.contains(":")) return planBegin.split(":");
        return new String[]{"00","00"};
    }

    /**
     * Returns false only when the end time is earlier in the day than the start: "22:00" to
     * "06:00" gives 360 < 1320, so false. Empty inputs, equal times or text that fails to parse
     * all count as a plan for today.
     */
    public static boolean isTodayPlan(String planBegin,String planEnd){
        if(TextUtils.isEmpty(planBegin) || TextUtils.isEmpty(planEnd)) return true;
        try {
            String[] planBeginArr;
            String[] planEndArr;
            planBeginArr = StaticUtils.strSplitArr(planBegin);
            planEndArr = StaticUtils.strSplitArr(planEnd);
            int curMinute = Integer.parseInt(planEndArr[0])*60 + Integer.parseInt(planEndArr[1]);
            int curBeginMinute = Integer.parseInt(planBeginArr[0])*60 + Integer.parseInt(planBeginArr[1]);

            if ( curMinute < curBeginMinute){
                return false;
            }
        }catch (Exception e){

        }

        return true;
    }

    public static String setAlpha(int alpha) {
        // Turns a percentage into a 0-255 alpha: 50 gives round(127.5) = 128, which is "#80", and
        // 100 gives 255, which is "#ff". The result is only the "#" and the alpha pair, not a full
        // colour.
        int intAlpha = Math.round((alpha * 255) * 1.0f / 100f);

        String rr = Integer.toHexString(intAlpha);

        if (rr.length() < 2) {
            rr = "0" + rr;
        }

        rr = "#" + rr;

        return rr;
    }

    /**
     * 生成二维码
     *
     * @param content   二维码的内容
     * @param widthPix  生成二维码的宽
     * @param heightPix 生成二维码的高
     * @return 生成的Bitmap
     */

    public static Bitmap createQRImage(String content, int widthPix, int heightPix) {
        try {
            // Null or empty content returns null without calling the encoder.
            if (content == null || "".equals(content) || content.length() < 1) {

                return null;
            }
            // 配置参数
            Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 图像数据转换，使用了矩阵转换
            // 生成二维矩阵,编码时要指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix bitMatrix;
            // Encoding straight at the target size keeps the module edges sharp; scaling a small
            // bitmap afterwards would blur it.
            bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hst);

            // Row-major ARGB buffer: index y*widthPix + x, opaque black for set modules and opaque
            // white for the rest.
            int[] pixels = new int[widthPix * heightPix];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap;
            bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            // Only WriterException is caught; non-positive sizes or other runtime errors still
            // propagate.
            return null;
        }
    }

    /**
     * When FlavorUtils.isHagen() holds, DEVICE_TYPE values 9, 10, 19 and 20 each get their own
     * help page; any other type, and every other flavor, get the same default page.
     */
    public static String getHagenHelpUrl(){
        if (FlavorUtils.isHagen()){
            if(BaseConfig.DEVICE_TYPE == 9){
                return "https://www.vendor.example/help-advice/cameras/pixi-smart-mouse-camera/";
            }else if(BaseConfig.DEVICE_TYPE == 10){
                return "https://www.vendor.example/help-advice/feeders-dishes/pixi-smart-feeder/";
            }else if(BaseConfig.DEVICE_TYPE == 19){
                return "https://www.vendor.example/help-advice/feeders-dishes/pixi-smart-6-meal-feeder/";
            }else if(BaseConfig.DEVICE_TYPE == 20){
                return "https://www.vendor.example/help-advice/feeders-dishes/pixi-vision-smart-feeder/";
            }else {
                return "https://www.vendor.example/help-advice/drinking-fountains/pixi-smart-fountain/";
            }
        }else{
            return "https://www.vendor.example/help-advice/drinking-fountains/pixi-smart-fountain/";
        }

    }

    /**
     * Despite the name, it returns no value from the map: it is true only when the key is present
     * and its value is a Boolean. dp2String, dp2Double and dp2Integer do the same check for their
     * own types, so a number stored as Integer fails dp2Double.
     */
    public static boolean dp2Boolean(Map map, String dp) {

        if (map.containsKey(dp)) {
            if (map.get(dp) instanceof Boolean) {
                return true;
            }
        }
        return false;
    }

    public static boolean dp2String(Map map, String dp) {

        if (map.containsKey(dp)) {
            if (map.get(dp) instanceof String) {
                return true;
            }
        }
        return false;
    }

    public static boolean dp2Double(Map map, String dp) {

        if (map.containsKey(dp)) {
            if (map.get(dp) instanceof Double) {
                return true;
            }
        }
        return false;
    }

    public static boolean dp2Integer(Map map, String dp) {

        if (map.containsKey(dp)) {
            if (map.get(dp) instanceof Integer) {
                return true;
            }
        }
        return false;
    }

    public static <T> T cast(Object obj) {
        // Unchecked cast: a type mismatch only fails with ClassCastException where the caller
        // assigns or uses the result.
        return (T) obj;
    }

    public static int getValue(int data, int bit){
        // bit is 1-based from the least significant end: for data 6 (binary 110), bit 2 gives 1
        // and bit 1 gives 0.
        return (data >> (bit-1)) & 0x1;
    }
}
