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

    // The UI bundles' router side (they are not present; tests call it): a route goes through the
    // interceptors in order and opens only when each of them continues.
    public boolean redirect(UrlBuilder urlBuilder) {
        for (UrlInterceptor interceptor : new ArrayList<>(interceptors)) {
            final boolean[] go = {false};
            interceptor.forUrlBuilder(urlBuilder, new InterceptorCallback() {
                @Override
                public void interceptor(String reason) {
                }

                @Override
                public void onContinue(UrlBuilder url) {
                    go[0] = true;
                }
            });
            if (!go[0]) return false;
        }
        return true;
    }
}
