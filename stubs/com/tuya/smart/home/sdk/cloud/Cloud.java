// Stand-in for the Tuya cloud behind the Home SDK: one in-memory state per process (accounts, homes, devices, shares, timers, messages), seeded from the JSON file named by -Dtuya.seed.
package com.tuya.smart.home.sdk.cloud;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.camera.sdk.CameraStore;
import com.tuya.smart.android.common.utils.SHA256Util;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.INeedLoginListener;
import com.tuya.smart.sdk.api.wifibackup.api.bean.BackupWifiBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.Timer;
import com.tuya.smart.sdk.bean.message.DeviceAlarmNotDisturbVO;
import com.tuya.smart.sdk.bean.message.MessageBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

/**
 * Managers reach this state through get() and run their work through call(), which posts it to the
 * main looper, first drops accounts whose cancellation time has passed, and turns a thrown Fail
 * into the caller's error callback; nothing crosses the network, and the state ends with the
 * process, unlike the Tuya cloud, which keeps it on its servers.
 */
public final class Cloud {
    public static final String SEED_PROPERTY = "tuya.seed";
    private static final String TAG = "TuyaCloud";
    private static Cloud instance;

    public static synchronized Cloud get() {
        if (instance == null) instance = new Cloud(System.getProperty(SEED_PROPERTY));
        return instance;
    }

    // For tests: the last verification code sent to this e-mail (also written to the log), or null.
    public static String lastCode(String email) {
        return get().codes.get(key(email));
    }

    // For tests: the cloud's clock moves on by this much, e.g. past the day a cancelled account goes.
    public static void passTime(long millis) {
        get().clockOffset += millis;
    }

    public static final class Fail extends RuntimeException {
        public final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Err {
        void on(String code, String message);
    }

    interface Each {
        void on(IDevListener listener);
    }

    static final class Account {
        long id;
        String uid, email, password, phoneCode, nickName = "", headPic = "";
        boolean dnd;
        // A cancelled account goes at this time (cloud clock) unless it logs in before; 0: not cancelled.
        long deleteAt;
        final ArrayList<DeviceAlarmNotDisturbVO> dndList = new ArrayList<>();
    }

    static final class Home {
        long id, owner;
        String name;
        final List<String> devIds = new ArrayList<>();
    }

    static final class Share {
        String devId;
        long owner, receiver;
        boolean on;
    }

    private Application app;
    private INeedLoginListener needLogin;
    private long lastId = 100000;
    private long clockOffset;
    private final Random random = new Random();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>();
    // WeChat sign-in codes already taken.
    final Set<String> wechatCodes = new HashSet<>();
    Account current;
    final Map<Long, Home> homes = new LinkedHashMap<>();
    final Map<String, DeviceBean> devices = new LinkedHashMap<>();
    final Map<String, List<UpgradeInfoBean>> ota = new HashMap<>();
    final Map<String, String> wifi = new HashMap<>();
    final Map<String, List<BackupWifiBean>> backupWifi = new HashMap<>();
    final Map<String, ArrayList<Timer>> timers = new HashMap<>();
    final List<MessageBean> messages = new ArrayList<>();
    // Message id -> the account it was sent to (the device's owner then, or the seed's "to").
    final Map<String, Long> inbox = new HashMap<>();
    final List<Share> shares = new ArrayList<>();
    final Map<String, List<IDevListener>> listeners = new HashMap<>();
    final Map<String, String> pushTokens = new HashMap<>();
    // The MAC of a device's Wi-Fi module (seed "wifiMac"), which its cloud record reports; a device's
    // own "mac" is its BLE address.
    final Map<String, String> wifiMacs = new HashMap<>();
    // Feeders: dispense dp -> log dp (seed "dispense").
    final Map<String, JSONObject> feeders = new HashMap<>();
    JSONArray bleScan = new JSONArray();
    // Counts the BLE scans started or stopped (a stopped scan reports nothing more) and the pairings stopped.
    int bleScanRound;
    final Set<String> stoppedPairings = new HashSet<>();
    // Wi-Fi networks around the devices: ssid -> {passwd, signal}.
    JSONObject networks = new JSONObject();

    private Cloud(String seedPath) {
        if (seedPath == null) {
            Log.w(TAG, "no -D" + SEED_PROPERTY + ": the cloud starts empty");
            return;
        }
        try (Scanner in = new Scanner(new File(seedPath), "UTF-8")) {
            load(JSON.parseObject(in.useDelimiter("\\A").next()));
        } catch (FileNotFoundException e) {
            throw new IllegalStateException("Tuya seed not found: " + seedPath, e);
        }
    }

    private void load(JSONObject seed) {
        for (JSONObject u : seed.getJSONArray("users").toJavaList(JSONObject.class)) {
            addAccount(key(u.getString("email")), u.getString("email"), u.getString("password"), u.getString("countryCode")).nickName = u.getString("nickName");
        }
        for (JSONObject h : seed.getJSONArray("homes").toJavaList(JSONObject.class)) {
            Home home = new Home();
            home.id = h.getLongValue("homeId");
            home.owner = accounts.get(key(h.getString("owner"))).id;
            home.name = h.getString("name");
            homes.put(home.id, home);
            for (JSONObject d : h.getJSONArray("devices").toJavaList(JSONObject.class)) {
                home.devIds.add(addDevice(d).devId);
            }
        }
        for (JSONObject m : seed.getJSONArray("messages").toJavaList(JSONObject.class)) {
            JSONArray videos = m.getJSONArray("attachVideos");
            messages.add(new MessageBean(m.getString("id"), m.getString("msgType"), m.getString("msgSrcId"), m.getString("msgContent"),
                    m.getLongValue("time"), m.getString("attachPics"), videos == null ? null : videos.toArray(new String[0])));
            inbox.put(m.getString("id"), m.containsKey("to") ? accounts.get(key(m.getString("to"))).id : owner(m.getString("msgSrcId")));
        }
        bleScan = seed.getJSONArray("bleScan");
        networks = seed.getJSONObject("wifi");
    }

    DeviceBean addDevice(JSONObject d) {
        DeviceBean b = new DeviceBean();
        b.devId = d.getString("devId");
        b.name = d.getString("name");
        b.productId = d.getString("productId");
        b.iconUrl = d.getString("iconUrl");
        b.isOnline = d.getBooleanValue("online");
        b.isShare = false;
        b.localKey = d.getString("localKey");
        b.mac = d.getString("mac");
        b.uuid = d.getString("uuid");
        b.ip = d.getString("ip");
        b.time = d.getLongValue("time");
        b.singleBle = d.getBooleanValue("singleBle");
        b.dps = new LinkedHashMap<>();
        b.schemaMap = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : d.getJSONObject("dps").entrySet()) {
            Object v = dpValue(e.getValue());
            b.dps.put(e.getKey(), v);
            SchemaBean s = new SchemaBean();
            s.id = s.code = e.getKey();
            s.type = "obj";
            s.schemaType = v instanceof Boolean ? "bool" : v instanceof Integer ? "value" : "string";
            b.schemaMap.put(s.id, s);
        }
        devices.put(b.devId, b);
        List<UpgradeInfoBean> modules = new ArrayList<>();
        JSONArray o = d.getJSONArray("ota");
        for (int i = 0; o != null && i < o.size(); i++) {
            JSONObject m = o.getJSONObject(i);
            modules.add(new UpgradeInfoBean(m.getIntValue("upgradeStatus"), m.getIntValue("upgradeType"), m.getString("currentVersion"), m.getString("version")));
        }
        ota.put(b.devId, modules);
        if (d.containsKey("ssid")) wifi.put(b.devId, d.getString("ssid"));
        if (d.containsKey("dispense")) feeders.put(b.devId, d.getJSONObject("dispense"));
        if (d.containsKey("wifiMac")) wifiMacs.put(b.devId, d.getString("wifiMac"));
        List<BackupWifiBean> backups = new ArrayList<>();
        JSONArray w = d.getJSONArray("backupWifi");
        for (int i = 0; w != null && i < w.size(); i++) {
            backups.add(wifiEntry(b, w.getJSONObject(i).getString("ssid"), w.getJSONObject(i).getString("passwd")));
        }
        backupWifi.put(b.devId, backups);
        for (String where : new String[]{"sdClips", "cloudClips"}) {
            JSONArray clips = d.getJSONArray(where);
            for (int i = 0; clips != null && i < clips.size(); i++) {
                CameraStore.kept(b.devId, where.equals("cloudClips"), clips.getJSONArray(i).getIntValue(0), clips.getJSONArray(i).getIntValue(1));
            }
        }
        return b;
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // Runs op on the main thread; a Fail thrown by it becomes the caller's error callback.
    static void call(Err err, Runnable op) {
        post(() -> {
            try {
                get().dropCancelledAccounts();
                op.run();
            } catch (Fail f) {
                err.on(f.code, f.getMessage());
            }
        });
    }

    static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.US);
    }

    // Value dps are whole numbers: every number is kept as an Integer.
    static Object dpValue(Object v) {
        return v instanceof Number ? Integer.valueOf(((Number) v).intValue()) : v;
    }

    long newId() {
        return ++lastId;
    }

    public void init(Application application) {
        // A new Application is a new process: the device listeners of the last one went with it.
        if (application != app) listeners.clear();
        app = application;
    }

    public Application app() {
        return app;
    }

    public void setNeedLogin(INeedLoginListener listener) {
        needLogin = listener;
    }

    // The SDK is torn down: device listeners are dropped.
    public void destroy() {
        listeners.clear();
    }

    Account addAccount(String key, String email, String password, String phoneCode) {
        Account a = new Account();
        a.id = newId();
        a.uid = "ay" + a.id;
        a.email = email;
        a.password = password;
        a.phoneCode = phoneCode;
        accounts.put(key, a);
        return a;
    }

    long now() {
        // The cloud's clock is the phone's clock plus the passTime offset, not server time.
        return System.currentTimeMillis() + clockOffset;
    }

    // Accounts whose cancellation date has come go with their homes, their devices and every share
    // they take part in.
    private void dropCancelledAccounts() {
        for (Account a : new ArrayList<>(accounts.values())) {
            if (a.deleteAt == 0 || now() < a.deleteAt) continue;
            accounts.values().remove(a);
            for (Home h : homes.values()) {
                if (h.owner == a.id) for (String devId : new ArrayList<>(h.devIds)) removeDevice(devId);
            }
            homes.values().removeIf(h -> h.owner == a.id);
            shares.removeIf(s -> s.receiver == a.id);
        }
    }

    Account account(long id) {
        for (Account a : accounts.values()) if (a.id == id) return a;
        throw new Fail("USER_NOT_EXIST", "The account does not exist");
    }

    Account me() {
        if (current == null) {
            if (needLogin != null) needLogin.onNeedLogin(app);
            throw new Fail("USER_SESSION_LOSS", "Session expired, please log in again");
        }
        return current;
    }

    User user(Account a) {
        return new User(a.uid, UUID.nameUUIDFromBytes(a.uid.getBytes()).toString(), a.email, a.phoneCode, a.nickName, a.headPic);
    }

    void sendCode(String email) {
        // No e-mail is sent, unlike the Tuya cloud: the six-digit code is only stored, replacing
        // any earlier one for that address, and logged.
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(key(email), code);
        Log.i(TAG, "verification code for " + email + ": " + code);
    }

    void checkCode(String email, String code) {
        // A code stays valid until the next one for that address is sent, with no expiry, unlike
        // the Tuya cloud's codes.
        if (code == null || !code.equals(codes.get(key(email)))) throw new Fail("CODE_INVALID", "Invalid verification code");
    }

    DeviceBean device(String devId) {
        DeviceBean d = devices.get(devId);
        if (d == null) throw new Fail("DEVICE_NOT_EXIST", "The device does not exist");
        return d;
    }

    long owner(String devId) {
        for (Home h : homes.values()) if (h.devIds.contains(devId)) return h.owner;
        return -1;
    }

    Home homeOf(String devId) {
        for (Home h : homes.values()) if (h.devIds.contains(devId)) return h;
        return null;
    }

    Share share(String devId, long owner, long receiver) {
        for (Share s : shares) if (s.devId.equals(devId) && s.owner == owner && s.receiver == receiver) return s;
        return null;
    }

    // The device as the logged-in user sees it: own devices as they are, received ones as a shared copy
    // (same dps map); null when the user cannot see it.
    public DeviceBean view(String devId) {
        DeviceBean d = devices.get(devId);
        if (d == null || current == null) return null;
        long owner = owner(devId);
        if (owner == current.id) return d;
        Share s = share(devId, owner, current.id);
        return s != null && s.on ? shared(d) : null;
    }

    private static DeviceBean shared(DeviceBean d) {
        DeviceBean c = new DeviceBean();
        c.devId = d.devId;
        c.name = d.name;
        c.productId = d.productId;
        c.iconUrl = d.iconUrl;
        c.isOnline = d.isOnline;
        c.isShare = true;
        c.localKey = d.localKey;
        c.mac = d.mac;
        c.uuid = d.uuid;
        c.ip = d.ip;
        c.time = d.time;
        c.singleBle = d.singleBle;
        c.bleOnline = d.bleOnline;
        c.dps = d.dps;
        c.schemaMap = d.schemaMap;
        return c;
    }

    HomeBean homeBean(Home h) {
        List<DeviceBean> own = new ArrayList<>();
        for (String id : h.devIds) own.add(devices.get(id));
        List<DeviceBean> received = new ArrayList<>();
        for (Share s : shares) if (s.receiver == current.id && s.on) received.add(shared(devices.get(s.devId)));
        return new HomeBean(h.id, h.name, own, received);
    }

    void removeDevice(String devId) {
        devices.remove(devId);
        for (Home h : homes.values()) h.devIds.remove(devId);
        for (int i = shares.size() - 1; i >= 0; i--) if (shares.get(i).devId.equals(devId)) shares.remove(i);
    }

    BackupWifiBean wifiEntry(DeviceBean d, String ssid, String passwd) {
        BackupWifiBean b = new BackupWifiBean();
        b.ssid = ssid;
        b.passwd = passwd;
        b.hash = SHA256Util.getBase64Hash(d.localKey + ssid + passwd);
        return b;
    }

    // A device joins a network only with its password.
    void joinWifi(String ssid, String passwd) {
        JSONObject n = networks.getJSONObject(ssid);
        // Joining depends only on the seed's wifi networks: the ssid must be listed with exactly
        // this password, where a real device tries the network itself.
        if (n == null || !n.getString("passwd").equals(passwd)) throw new Fail("WIFI_CONNECT_FAIL", "The device could not join " + ssid);
    }

    ArrayList<Timer> timers(String devId, String task) {
        device(devId);
        String k = devId + "/" + task;
        if (!timers.containsKey(k)) timers.put(k, new ArrayList<>());
        return timers.get(k);
    }

    // A feeder given portions on a dispense dp adds a record "DD HH MM NN SS" (day of month, hour,
    // minute, portions, 01 = done; hex) to its log dp, which is reported with them.
    void dispense(DeviceBean d, Map<String, Object> changed) {
        JSONObject feeds = feeders.get(d.devId);
        if (feeds == null) return;
        for (String feed : feeds.keySet()) {
            if (!(changed.get(feed) instanceof Integer)) continue;
            String log = feeds.getString(feed);
            Calendar now = Calendar.getInstance();
            Object old = d.dps.get(log);
            changed.put(log, (old instanceof String ? old : "") + String.format(Locale.US, "%02x%02x%02x%02x01",
                    now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), changed.get(feed)));
        }
    }

    void each(String devId, Each each) {
        List<IDevListener> list = listeners.get(devId);
        if (list != null) for (IDevListener l : new ArrayList<>(list)) each.on(l);
    }

    // Generic cloud API (requestWithApiName and Business); only the device record is known.
    public Object api(String name, Map<String, Object> params, boolean session) {
        if (session) me();
        if ("tuya.m.device.get".equals(name)) {
            DeviceBean d = view((String) params.get("devId"));
            if (d == null) throw new Fail("DEVICE_NOT_EXIST", "The device does not exist");
            JSONObject o = new JSONObject(true);
            o.put("devId", d.devId);
            o.put("name", d.name);
            o.put("productId", d.productId);
            o.put("uuid", d.uuid);
            o.put("mac", d.mac == null ? wifiMacs.get(d.devId) : d.mac);
            o.put("ip", d.ip);
            o.put("isOnline", d.isOnline);
            o.put("activeTime", d.time);
            return o;
        }
        throw new Fail("API_NOT_FOUND", "Unknown API " + name);
    }
}
