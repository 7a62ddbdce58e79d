/*
 * Format strategy configured through a nested Builder whose fields hold the defaults: method
 * offset 0, thread info shown, a method count of 2, the tag PRETTY_LOGGER and no logcat strategy.
 */
package com.quatalia.android.utils.logger;

public class PrettyFormatStrategy implements FormatStrategy {

    public static class Builder {
             public int methodOffset = 0;
             public boolean showThreadInfo = true;
             public int methodCount = 2;
             public String tag = "PRETTY_LOGGER";
            public LogcatLogStrategy logcatStrategy;

        /**
         * Public, so the app can create a Builder.
         */
        public Builder() { }
    }

    public PrettyFormatStrategy(Builder builder) {
    }
}
