// Stand-in for NetStatusBus: the network types a subscriber method listens for.
package com.sunchen.netbus.type;

public enum Mode {
    WIFI, MOBILE, MOBILE_CONNECT, NONE
}
