// Stand-in for the Tuya Home SDK: the routing service; keeps the URL interceptors the app registers.
package com.tuya.smart.api.service;

import com.tuya.smart.api.router.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

public class RedirectService {
    private final List<UrlInterceptor> interceptors = new ArrayList<>();

    public interface UrlInterceptor {
        void forUrlBuilder(UrlBuilder urlBuilder, InterceptorCallback callback);
    }

    public interface InterceptorCallback {
        void interceptor(String reason);

        void onContinue(UrlBuilder urlBuilder);
    }

    public void registerUrlInterceptor(UrlInterceptor interceptor) {
        interceptors.add(interceptor);
    }
}
