// Stand-in for Umeng push (PushAgent): there is no push server here; registering gives this install a local token and aliases are kept in memory.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Map<String, String> aliases = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String token;
    private Class<?> serviceClass;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    /**
     * This stub's body is empty; in Umeng push it names the package whose R resources the push
     * notifications use.
     */
    public void setResourcePackageName(String packageName) {
    }

    public void register(IUmengRegisterCallback callback) {
        // The token lives only in this object, so each new process gets a new one, unlike Umeng's
        // token from its push server.
        if (token == null) token = UUID.randomUUID().toString().replace("-", "");
        main.post(() -> callback.onSuccess(token));
    }

    /** The service that receives the pushes (UmengMessageService). */
    public void setPushIntentServiceClass(Class<?> service) {
        serviceClass = service;
    }

    public Class<?> getPushIntentServiceClass() {
        return serviceClass;
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
        boolean ok = !TextUtils.isEmpty(alias);
        if (ok) aliases.put(type, alias);
        main.post(() -> callback.onMessage(ok, ok ? "" : "alias is empty"));
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        boolean ok = alias != null && alias.equals(aliases.get(type));
        if (ok) aliases.remove(type);
        main.post(() -> callback.onMessage(ok, ok ? "" : "no such alias"));
    }
}
