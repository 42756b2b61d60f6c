/*
 * Converts JSON payloads into plain Java values: a fastjson object string into a HashMap, an
 * energy history object into a list of floats aligned with requested time keys, and a device
 * message into a TuyaBaseIpcBean. The last two read org.json objects through
 * StaticUtils.objectToMap and its nameValuePairs entry rather than through JSONObject getters.
 */
package com.lantelio.pet.utils;

import com.alibaba.fastjson.JSON;
import com.lantelio.pet.bean.tuya.TuyaBaseIpcBean;
import com.lantelio.pet.utils.logger.ILogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParseUtils {

    public static Map<Object, Object> parseTuyaPlugTimingValue(String tuyaPlugTaskValue){
        Map<Object, Object> map = new HashMap<>();

        // Text that does not parse to a JSON object fails this cast; the entries are then copied
        // into a new HashMap.
        Map<Object, Object> parse = (Map) JSON.parse(tuyaPlugTaskValue);
        for (Map.Entry<Object, Object> entry : parse.entrySet()) {
            map.put(entry.getKey(),entry.getValue());
        }
        return map;
    }

    /**
     * Returns one float per entry of times, in the same order, with 0.0 wherever no data matches.
     */
    public static List<Float> parseTuyaHistoryEnergy(JSONObject dps102,List<String> times){
        List<Float> energyList = new ArrayList<>();
        for (int i = 0; i < times.size(); i++) {
            energyList.add(0.0f);
        }
        try {
            // The layout is chosen by a substring test on the serialized object. The "total"
            // layout has parallel values and days arrays matched by equal strings: with days [a,
            // b] and values [1.5, 2], a times entry equal to b gets 2.0.
            if(dps102.toString().contains("total")){
                JSONArray jsonArray1 = dps102.getJSONArray("values");
                JSONArray jsonArray2 = dps102.getJSONArray("days");
                for (int i = 0; i < jsonArray2.length(); i++) {
                    for (int j = 0; j < times.size(); j++) {
                        if(jsonArray2.getString(i).equals(times.get(j))){
                            energyList.set(j, Float.parseFloat(jsonArray1.getString(i)));
                        }
                    }
                }
                ILogger.d(energyList);
            }else if(dps102.toString().contains("thisDay")){
                JSONObject jsonObject = dps102.getJSONObject("years");
                for (int i = 0; i < times.size(); i++) {
                    // In the other layout the first four characters of each time key select an
                    // entry in years, and the rest selects the day inside it; keys shorter than
                    // four characters throw here.
                    String year = times.get(i).substring(0,4);
                    String day = times.get(i).substring(4);
                    if(jsonObject.toString().contains(year)){
                        Object o = jsonObject.get(year);
                        Iterator<String> keys = new JSONObject(o.toString()).keys();
                        while (keys.hasNext()){
                            String next = keys.next();
                            if(next.equals(day)){
                                // The day value is read as a String from the year object's
                                // nameValuePairs map, then parsed to a float.
                                LinkedHashMap<String,Object> nameValuePairs = (LinkedHashMap<String, Object>) StaticUtils.objectToMap(jsonObject.get(year)).get("nameValuePairs");
                                energyList.set(i,Float.parseFloat((String) nameValuePairs.get(day)));
                            }
                        }
                    }
                }

            }
        } catch (JSONException e) {
            // A missing key or array stops parsing; values already set are kept and the rest stay
            // 0.0.
            e.printStackTrace();
        }
        return energyList;
    }

    public static TuyaBaseIpcBean parseTuyaIpcBaseMsg(JSONObject message) {
        TuyaBaseIpcBean tuyaBaseIpcBean = new TuyaBaseIpcBean();

        // The top-level fields and the nested p2pConfig fields are both read from the
        // nameValuePairs map that StaticUtils.objectToMap yields for each object.
        HashMap<String, Object> nameValuePairs = (HashMap<String, Object>) StaticUtils.objectToMap(message).get("nameValuePairs");
        HashMap<String, Object> p2pConfigMap = (HashMap<String, Object>) StaticUtils.objectToMap(nameValuePairs.get("p2pConfig")).get("nameValuePairs");
        tuyaBaseIpcBean.setP2pId((String) nameValuePairs.get("p2pId"));
        tuyaBaseIpcBean.setPassword((String) nameValuePairs.get("password"));
        tuyaBaseIpcBean.setInitStr((String) p2pConfigMap.get("initStr"));
        tuyaBaseIpcBean.setP2pKey((String)p2pConfigMap.get("p2pKey"));
        return tuyaBaseIpcBean;
    }

}
