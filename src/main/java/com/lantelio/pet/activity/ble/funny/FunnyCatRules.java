package com.lantelio.pet.activity.ble.funny;

import com.lantelio.base.bean.TimerBean;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.utils.StaticUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The toy's play timers. The tree shows only the command codes, the Tuya dp ids and the 66-byte
 * length of the CC2541 rule reply, so the layout here is this app's own: a record is hour, minute,
 * enable (1/0) and run mode, one byte each. Tuya dp 103 holds the records as hex ("0d1e0102" is
 * 13:30, on, mode 2); the CC2541 rule frames carry the execution mode and 15 records.
 */
final class FunnyCatRules {

    static final int MAX_TIMERS = 15;

    private FunnyCatRules() {
    }

    static List<TimerBean> fromHex(String hex) {
        List<TimerBean> list = new ArrayList<>();
        for (int i = 0; i + 8 <= hex.length(); i += 8) {
            list.add(new TimerBean(StaticUtils.parseInt(hex.substring(i, i + 2), 16) * 60 + StaticUtils.parseInt(hex.substring(i + 2, i + 4), 16),
                    StaticUtils.parseInt(hex.substring(i + 4, i + 6), 16) == 1, StaticUtils.parseInt(hex.substring(i + 6, i + 8), 16)));
        }
        return list;
    }

    static String toHex(List<TimerBean> timers) {
        StringBuilder builder = new StringBuilder();
        for (TimerBean timer : timers) {
            builder.append(StaticUtils.stringFormat("%02x%02x%02x%02x", timer.getTime() / 60, timer.getTime() % 60, timer.getEnable() ? 1 : 0, timer.getRunMode()));
        }
        return builder.toString();
    }

    /**
     * Reply to CMD_GET_RULE: 0x0F, length, 0x04, 0x00, mode, 15 records, checksum. Empty slots
     * have run mode 0.
     */
    static List<TimerBean> fromFrame(byte[] frame) {
        List<TimerBean> list = new ArrayList<>();
        for (int i = 0; i < MAX_TIMERS; i++) {
            int at = 5 + i * 4;
            if (frame[at + 3] != 0) {
                list.add(new TimerBean(frame[at] * 60 + frame[at + 1], frame[at + 2] == 1, frame[at + 3]));
            }
        }
        return list;
    }

    static int modeOfFrame(byte[] frame) {
        return frame[4];
    }

    static byte[] getRuleFrame() {
        return Cc2541Frame.build(AppConfig.CMD_GET_RULE, (byte) 0x00);
    }

    static byte[] setRuleFrame(int mode, List<TimerBean> timers) {
        byte[] body = new byte[2 + MAX_TIMERS * 4];
        body[1] = (byte) mode;
        for (int i = 0; i < timers.size() && i < MAX_TIMERS; i++) {
            TimerBean timer = timers.get(i);
            body[2 + i * 4] = (byte) (timer.getTime() / 60);
            body[3 + i * 4] = (byte) (timer.getTime() % 60);
            body[4 + i * 4] = (byte) (timer.getEnable() ? 1 : 0);
            body[5 + i * 4] = (byte) timer.getRunMode();
        }
        return Cc2541Frame.build(AppConfig.CMD_SET_RULE, body);
    }
}
