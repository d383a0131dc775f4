/*
 * Application class that installs MultiDex as soon as the base context attaches. Its onCreate
 * calls the DexBridge hook before the framework onCreate, then plants a Timber debug tree so that
 * Timber logging elsewhere produces output.
 */
package com.galdelin.apps.learn;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import timber.log.Timber;

public class LearnApp extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/galdelin/apps/learn/LearnApp;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);

        super.onCreate();
        Timber.plant(new Timber.DebugTree());
    }
}
