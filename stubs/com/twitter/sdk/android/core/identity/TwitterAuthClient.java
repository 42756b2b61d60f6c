// Stand-in for Twitter Kit's TwitterAuthClient: as the kit does, sign-in is handed to the Twitter app's single sign-on screen, whose answer (token and secret) comes back through onActivityResult; without the Twitter app, sign-in reports failure.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    static final int REQUEST_CODE = 140;
    static final ComponentName SSO = new ComponentName("com.twitter.android", "com.twitter.android.SingleSignOnActivity");

    private Callback<TwitterSession> callback;

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        Intent intent = new Intent().setComponent(SSO);
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.failure(new TwitterException("Twitter sign-in is not available")));
            return;
        }
        this.callback = callback;
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** The sign-on screen's answer: extras "tk" and "ts" (token and secret) when the user agreed. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) return;
        Callback<TwitterSession> cb = callback;
        callback = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            cb.success(new Result<>(new TwitterSession(new TwitterAuthToken(data.getStringExtra("tk"), data.getStringExtra("ts")))));
        } else {
            cb.failure(new TwitterException("Authorize failed."));
        }
    }
}
