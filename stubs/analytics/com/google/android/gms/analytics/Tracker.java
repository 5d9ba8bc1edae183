/*
 * STAND-IN for Google Analytics' Tracker (play-services-analytics is not served here, and the
 * analytics service is not rebuilt). Only the members the app calls; it sends nothing anywhere:
 * send logs the hit with the screen name under the log tag "Tracker".
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.i("Tracker", "screen " + screenName + ": " + params);
    }
}
