/*
 * Holds the format strategy for log output; a null strategy is rejected when constructed.
 */
package com.quatalia.android.utils.logger;

import java.util.Objects;

public class AndroidLogAdapter {
    public final FormatStrategy formatStrategy;

    public AndroidLogAdapter(FormatStrategy strategy) {
        this.formatStrategy = Objects.requireNonNull(strategy);
    }

}
