// Stand-in for Facebook's AppEventsLogger: logs each app event (tag "FacebookLogger").
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Only logs here; Facebook's logger sends events to Facebook.
     */
    public void logEvent(String eventName) {
        Log.d("FacebookLogger", "logEvent " + eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d("FacebookLogger", "logEvent " + eventName + " " + parameters);
    }
}
