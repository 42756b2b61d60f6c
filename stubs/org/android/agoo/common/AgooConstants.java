// Stand-in for Umeng push's message keys: the intent extra that carries a push message's JSON.
package org.android.agoo.common;

public class AgooConstants {
    public static final String MESSAGE_BODY = "body";
}
