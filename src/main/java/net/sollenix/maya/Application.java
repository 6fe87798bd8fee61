/*
 * Starts Airship push when the application process is created: onCreate loads the default config
 * options, forces production mode, calls takeOff, and only then enables push.
 */
package net.sollenix.maya;

import android.util.Log;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

/**
 * trampoline to setup UrbanAirship on application start
 */
public class Application extends android.app.Application {
    public Application() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
        options.inProduction = true;
        UAirship.takeOff(this, options);
        PushManager.enablePush();
        Log.d("application", "On Create"+this);
    }
}
