// Stand-in for NetStatusBus: watches ConnectivityManager and, when the network type changes, calls the registered objects' @NetSubscribe methods on the main thread.
package com.sunchen.netbus;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.Mode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NetStatusBus {
    private static final NetStatusBus INSTANCE = new NetStatusBus();

    private final Map<Object, List<Method>> mSubscribers = new LinkedHashMap<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private ConnectivityManager mConnectivityManager;
    private Mode mType;

    public static NetStatusBus getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        mConnectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        mConnectivityManager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                changed();
            }

            @Override
            public void onLost(Network network) {
                changed();
            }
        });
    }

    public void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        for (Method m : subscriber.getClass().getMethods()) {
            if (m.isAnnotationPresent(NetSubscribe.class) && m.getParameterTypes().length == 0) methods.add(m);
        }
        mSubscribers.put(subscriber, methods);
    }

    public void unregister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    private void changed() {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                Mode type = currentType();
                if (type == mType) return;
                mType = type;
                for (Map.Entry<Object, List<Method>> e : new ArrayList<>(mSubscribers.entrySet())) {
                    for (Method m : e.getValue()) {
                        Mode mode = m.getAnnotation(NetSubscribe.class).mode();
                        if (mode == type || (mode == Mode.MOBILE_CONNECT && type == Mode.MOBILE)) {
                            try {
                                m.invoke(e.getKey());
                            } catch (Exception ex) {
                                throw new RuntimeException(ex);
                            }
                        }
                    }
                }
            }
        });
    }

    // Cellular is MOBILE, any other connected network is WIFI, no connection is NONE.
    private Mode currentType() {
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return Mode.NONE;
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? Mode.MOBILE : Mode.WIFI;
    }
}
