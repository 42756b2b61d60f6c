/*
 * Holds the string names of the five data-point value types: enum, raw, value, string and bool.
 */
package com.tuya.sdk.outdoor;

/**
 * 物模型
 */
public class DpType {
    static public final String TYPE_ENUM = "enum";
    static public final String TYPE_RAW = "raw";
    static public final String TYPE_VALUE = "value";
    static public final String TYPE_STRING = "string";
    static public final String TYPE_BOOL = "bool";
}
