/*
 * Plain stand-in for an outside location SDK's client (the app keeps one in MyApplication and stops
 * it when the home tab goes away). Location is a device service that is not rebuilt here: the client
 * can be started and stopped, and it never reports a place.
 */
package com.location;

import android.content.Context;

public class LocationClient {

    private boolean started;

    public LocationClient(Context context) {
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
