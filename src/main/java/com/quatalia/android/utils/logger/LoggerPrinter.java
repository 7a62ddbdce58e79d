/*
 * Keeps a mutable list of log adapters, which is empty when the printer is created.
 */
package com.quatalia.android.utils.logger;

import java.util.ArrayList;
import java.util.List;

public class LoggerPrinter {
    public final List<AndroidLogAdapter> logAdapters;

    public LoggerPrinter() {
        logAdapters = new ArrayList<>();
    }

}
