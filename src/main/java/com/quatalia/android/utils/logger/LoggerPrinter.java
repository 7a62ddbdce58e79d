package com.quatalia.android.utils.logger;

import java.util.ArrayList;
import java.util.List;

public class LoggerPrinter {
    public final List<?> LOG_SETTINGS;

    public LoggerPrinter() {
        new ThreadLocal<>();
        // The reference is final, but the list starts empty and its contents can still change.
        LOG_SETTINGS = new ArrayList<>();
    }

}
