// Stand-in for Twitter Kit's Twitter: holds the configuration given at start-up.
package com.twitter.sdk.android.core;

import android.util.Log;

public class Twitter {

    private static TwitterConfig config;

    public static void initialize(TwitterConfig config) {
        Twitter.config = config;
        log(Log.DEBUG, "initialized, debug=" + config.debug);
    }

    private static void log(int priority, String msg) {
        if (config.logger != null) config.logger.log(priority, "Twitter", msg);
    }
}
