package com.Renrivo.android.slitte;

import android.app.Application;
import android.content.Context;

/**
 * The manifest's Application; keeps the application context for code that has no other.
 */
public class SlitteApp extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

}
