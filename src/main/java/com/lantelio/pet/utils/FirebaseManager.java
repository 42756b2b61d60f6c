/*
 * Holds one lazily created instance that reports whether Google Play services are usable and
 * starts Firebase.
 */
package com.lantelio.pet.utils;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.firebase.FirebaseApp;

/**
 * Firebase (push tokens) works only where Google Play services are installed.
 */
public class FirebaseManager {
    private static FirebaseManager sInstance;

    /**
     * Synchronized, so two threads asking at once still get the same instance.
     */
    public static synchronized FirebaseManager getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseManager();
        }
        return sInstance;
    }

    public boolean isGoolgePlayServiceAvailable(Context context) {
        // Any result other than SUCCESS, such as services missing, disabled or outdated, counts as
        // unavailable.
        return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public void init(Context context) {
        // Initialises only when no FirebaseApp exists yet, so repeated init calls do nothing.
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
    }
}
