/*
 * Application object that stores itself in a static field for code without a Context, reports
 * whether a connected network is active, and logs analytics events under the tag "shutter".
 */
package com.eltavel.shutterbot;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Map;

/**
 * The application object. Analytics are not rebuilt here: logEvent writes the event and its
 * parameters to the log.
 */
public class AppHelper extends Application {
    /**
     * Assigned in onCreate, which runs before any activity, so getInstance returns null only
     * before the application object exists.
     */
    private static AppHelper instance = null;

    public static AppHelper getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void logEvent(String event, Map<String, String> params) {
        // The map is printed by its toString, for example {mode=instant}, which tests search for
        // in the log.
        Log.i("shutter", "event " + event + " " + params);
    }
}
