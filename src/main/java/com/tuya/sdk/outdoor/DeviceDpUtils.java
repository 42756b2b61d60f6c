/*
 * Looks up a device's data-point schema by its code and reads or writes that point's value.
 * findSchema scans the device's schema map for a matching code, and the other three methods build
 * on it. buildDpJson writes a one-entry JSON object keyed by the schema id, not the code.
 * Raw-typed points are carried as hex: writes hex-encode the string's bytes and reads decode the
 * hex back into a string.
 */
package com.tuya.sdk.outdoor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.common.utils.HexUtil;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.Collection;

public class DeviceDpUtils {

    /**
     * Returns "" when the schema is missing or unsupported or the put fails. For a schema with
     * code "switch" and id "1", the value true yields {"1":true}.
     */
    public static String buildDpJson(DeviceBean deviceBean, String code, Object newValue) {
        SchemaBean schemaBean = findSchema(deviceBean, code);
        if (schemaBean == null || !isSupportedSchema(deviceBean, code)) {
            return "";
        }
        if ("raw".equals(schemaBean.type)){
            // The value is turned into text with String.valueOf and then into bytes in the
            // platform charset before hex encoding, so "AB" becomes the bytes 0x41 0x42 and the
            // hex digits 4142.
            newValue = HexUtil.bytesToHexString(String.valueOf(newValue).getBytes());
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(schemaBean.id, newValue);
        } catch (JSONException e) {
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * A point is supported when its schema exists and the device's dps map holds a value for its
     * id, except that raw points may have no value yet. It must also be raw-typed or have a schema
     * type of bool, enum, value or string.
     */
    public static boolean isSupportedSchema(DeviceBean deviceBean, String code) {

        if (TextUtils.isEmpty(code) || deviceBean == null) {
            return false;
        }

        SchemaBean schemaBean = findSchema(deviceBean, code);
        if (schemaBean == null
            ||(deviceBean.getDps().get(schemaBean.id)==null&&!"raw".equals(schemaBean.getType()))) {
            return false;
        }

        return "raw".equals(schemaBean.getType()) || "bool".equals(schemaBean.getSchemaType())
                || "enum".equals(schemaBean.getSchemaType()) || "value".equals(schemaBean.getSchemaType())
                || "string".equals(schemaBean.getSchemaType());
    }

    /**
     * Linear scan over the schema values that returns the first code match, so with duplicate
     * codes the map's iteration order decides. Returns null for an empty code, a null device or a
     * null map.
     */
    public static SchemaBean findSchema(DeviceBean deviceBean, String code) {
        if (TextUtils.isEmpty(code) || deviceBean == null || deviceBean.getSchemaMap() == null) {
            return null;
        }

        Collection<SchemaBean> collection = deviceBean.getSchemaMap().values();
        for (SchemaBean schemaBean : collection) {
            if (TextUtils.equals(schemaBean.code, code)) {
                return schemaBean;
            }
        }

        return null;
    }

    /**
     * A String target gets toString of the stored value; any other class is parsed from that text
     * as JSON with fastjson. Parse failures print the stack trace and return null.
     */
    public static <T> T getDpValue(DeviceBean deviceBean, String code, Class<T> clz){
        if(TextUtils.isEmpty(code) && deviceBean == null){
            return null;
        }
        SchemaBean schemaBean = findSchema(deviceBean,code);
        if(schemaBean==null){
            return null;
        }
        Object object = deviceBean.getDps().get(schemaBean.id);
        if(object == null){
            return null;
        }
        if(schemaBean.getType().equals("raw")){
            // Concatenating with "" turns a non-string stored value into text before the hex is
            // decoded back into the original string.
            object = new String(HexUtil.hexStringToBytes(""+object));
        }
        try {
            if(clz == String.class){
                return (T) object.toString();
            }else {
                return JSONObject.parseObject(object.toString(), clz);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
