/*
 * Created once by MyApplication; it holds the application and does nothing more.
 */
package com.quatalia.android.utils;

import com.quatalia.android.MyApplication;

public class ForceUpgradeManager {
    private final MyApplication application;

    public ForceUpgradeManager(MyApplication application) {
        this.application = application;
    }
}
