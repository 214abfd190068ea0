package com.lantetec.yuehuweike.app;

import android.app.Application;

/** The app's Application (manifest android:name); getInstance() hands it to code with no Context. */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is null until this line runs. ContentProviders are created before onCreate
        // and see null.
        instance = this;
    }
}
