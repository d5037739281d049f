/*
 * Publishes the application context through a static field and ContextProvider as the process
 * starts, then starts the app-open ad manager.
 */
package com.camera.filter.ui;

import android.app.Application;
import android.content.Context;

import com.camera.filter.utils.OpenManager;
import com.zaltario.utils.ContextProvider;

/**
 * The application: keeps its context for the code that has none at hand and starts the manager of
 * the app-open ad.
 */
public class App extends Application {
    public static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else in onCreate, so code that reads the static context later finds
        // it set for the life of the process.
        appContext = this;
        ContextProvider.context = this;
        // OpenManager registers itself for the activity and process lifecycle events.
        new OpenManager(this);
    }
}
