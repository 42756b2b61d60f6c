// Stand-in for EasyFloat 1.3.x: where the app float shows (FOREGROUND = only while the app is in the foreground).
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    FOREGROUND
}
