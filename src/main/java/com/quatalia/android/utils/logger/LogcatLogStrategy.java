/*
 * Empty type, referenced by the pretty format builder's logcatStrategy field.
 */
package com.quatalia.android.utils.logger;

public class LogcatLogStrategy {
}
