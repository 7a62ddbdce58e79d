/*
 * Application class that sets up process-wide services before any activity runs. attachBaseContext
 * installs multidex and sets a VM policy. onCreate then sets the static instance, creates a single
 * ForceUpgradeManager, makes the ProcessLifecycleOwner call, initializes Fresco, passes four font
 * mappings to Utility.setDefaultFont and adds a pretty-format log adapter to Logger.
 */
package com.quatalia.android;

import android.content.Context;
import android.os.StrictMode;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import com.quatalia.android.utils.Utility;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.quatalia.android.utils.ForceUpgradeManager;
import com.quatalia.android.utils.logger.AndroidLogAdapter;
import com.quatalia.android.utils.logger.LogcatLogStrategy;
import com.quatalia.android.utils.logger.Logger;
import com.quatalia.android.utils.logger.PrettyFormatStrategy;

public class MyApplication extends MultiDexApplication implements LifecycleObserver {
    public static int launchCount = 0;
    public static MyApplication instance;
    public ForceUpgradeManager forceUpgradeManager;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run here, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(this);

        // An empty builder sets a VM policy with no checks enabled, replacing whatever policy was
        // active.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set on each process start; code that reads MyApplication.instance before this line sees
        // null.
        instance = this;
        WebClient.apiBaseUrl = getString(R.string.api_base_url);

        // The null check keeps a single ForceUpgradeManager for this instance.
        if (forceUpgradeManager == null) {
            forceUpgradeManager = new ForceUpgradeManager(this);
        }

        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        Fresco.initialize(this);

        // setDefaultFont gets the same font asset path under four labels: DEFAULT, MONOSPACE, SERIF
        // and SANS_SERIF.
        Utility.setDefaultFont(this, "DEFAULT", "fonts/OpenSans-Regular.ttf");
        Utility.setDefaultFont(this, "MONOSPACE", "fonts/OpenSans-Regular.ttf");
        Utility.setDefaultFont(this, "SERIF", "fonts/OpenSans-Regular.ttf");
        Utility.setDefaultFont(this, "SANS_SERIF", "fonts/OpenSans-Regular.ttf");

        // init logger
        PrettyFormatStrategy.Builder builder = new PrettyFormatStrategy.Builder();
        builder.showThreadInfo = false;
        // The formatter receives methodCount 2 and methodOffset 5, with thread info turned off,
        // all under one tag.
        builder.methodCount = 2;
        builder.methodOffset = 5;
        builder.tag = "PRETTY_LOGGER";
        // A LogcatLogStrategy is supplied only when the builder has no strategy yet.
        if (builder.logcatStrategy == null) {
            builder.logcatStrategy = new LogcatLogStrategy();
        }
        PrettyFormatStrategy formatStrategy = new PrettyFormatStrategy(builder);
        // The adapter is appended to the adapter list of Logger.printer, so each run of onCreate
        // adds one more.
        AndroidLogAdapter logAdapter = new AndroidLogAdapter(formatStrategy) {};
        Logger.printer.logAdapters.add(logAdapter);
    }

}
