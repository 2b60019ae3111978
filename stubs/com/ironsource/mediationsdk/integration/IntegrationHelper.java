// Stand-in for the IronSource SDK's IntegrationHelper: logs that the integration of the activity's app was checked.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "validateIntegration " + activity.getPackageName());
    }
}
