// Stand-in for the Tuya outdoor SDK: product icons of outdoor devices.
package com.tuya.smart.outdoor.bean;

public class ProductMap {
}
