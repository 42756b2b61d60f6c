package com.lantelio.base.bean.json;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The add-device steps of one product id ("data" of the server's add-step reply), bound by Gson.
 * Cached with Preferences.putObject under the pid.
 */
public class AddStepBean implements Serializable {

    private ArrayList<StepBean> list;

    public ArrayList<StepBean> getList() {
        return list;
    }

    //一个步骤：图片地址、类型、说明文字
    public static class StepBean implements Serializable {
        private String url;
        private String type;
        private String text;

        public String getUrl() {
            return url;
        }

        public String getType() {
            return type;
        }

        public String getText() {
            return text;
        }
    }
}
