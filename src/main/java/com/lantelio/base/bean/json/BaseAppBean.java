package com.lantelio.base.bean.json;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The app config from the server's base info ("data"), bound by Gson, so field names are the JSON
 * keys. Cached whole with Preferences.putObject under "baseAppInfo".
 */
public class BaseAppBean implements Serializable {

    private String version;
    private String support_email;
    // The list keeps MainFragment's default colours until base info has arrived.
    private DeviceList device_list = new DeviceList();
    private HomeBanner home_banner;
    private Advertising advertising;
    private AppUpdate app_update;
    private DeviceAddList device_add_list;

    public String getVersion() {
        return version;
    }

    public String getSupport_email() {
        return support_email;
    }

    public DeviceList getDevice_list() {
        return device_list;
    }

    public HomeBanner getHome_banner() {
        return home_banner;
    }

    public Advertising getAdvertising() {
        return advertising;
    }

    public AppUpdate getApp_update() {
        return app_update;
    }

    public DeviceAddList getDevice_add_list() {
        return device_add_list;
    }

    //设备列表的背景色和字体颜色
    public static class DeviceList implements Serializable {
        private String back_color = "#ffffff";
        private String font_color = "#7E7E7E";

        public String getBack_color() {
            return back_color;
        }

        public String getFont_color() {
            return font_color;
        }
    }

    public static class HomeBanner implements Serializable {
        private ArrayList<BannerBean> list;

        public ArrayList<BannerBean> getList() {
            return list;
        }
    }

    public static class BannerBean implements Serializable {
        private String imageUrl;
        private String title;
        private String titleColor;
        private String text;
        private String href;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public String getText() {
            return text;
        }

        public String getHref() {
            return href;
        }
    }

    /**
     * Splash ad. type is the file type ("mp4" plays as video), duration in seconds, start_time and
     * end_time Unix seconds (end_time 0 = no end).
     */
    public static class Advertising implements Serializable {
        private String url;
        private String type;
        private String link_url;
        private int duration;
        private long start_time;
        private long end_time;

        public String getUrl() {
            return url;
        }

        public String getType() {
            return type;
        }

        public String getLink_url() {
            return link_url;
        }

        public int getDuration() {
            return duration;
        }

        public long getStart_time() {
            return start_time;
        }

        public long getEnd_time() {
            return end_time;
        }
    }

    /**
     * App update notice. notice_type "remind" or "force" shows a dialog; time is stored as the
     * "timestamp" sent with the next request.
     */
    public static class AppUpdate implements Serializable {
        private String notice_type;
        private String url;
        private String time;
        private Message message;

        public String getNotice_type() {
            return notice_type;
        }

        public String getUrl() {
            return url;
        }

        public String getTime() {
            return time;
        }

        public Message getMessage() {
            return message;
        }
    }

    public static class Message implements Serializable {
        private String title;
        private String info;
        private String ver;

        public String getTitle() {
            return title;
        }

        public String getInfo() {
            return info;
        }

        public String getVer() {
            return ver;
        }
    }

    public static class DeviceAddList implements Serializable {
        private ArrayList<DevBean> list;

        public ArrayList<DevBean> getList() {
            return list;
        }
    }

    /**
     * One addable device kind: every product id in pids maps to category (the device type of
     * BaseConfig).
     */
    public static class DevBean implements Serializable {
        private int category;
        private String device_name;
        private String image_url;
        private ArrayList<String> pids;

        public int getCategory() {
            return category;
        }

        public String getDevice_name() {
            return device_name;
        }

        public String getImage_url() {
            return image_url;
        }

        public ArrayList<String> getPids() {
            return pids;
        }
    }
}
