// Stand-in for the Tuya Home SDK: kinds of message.
package com.tuya.smart.sdk.bean.message;

public enum MessageType {
    MSG_REPORT
}
