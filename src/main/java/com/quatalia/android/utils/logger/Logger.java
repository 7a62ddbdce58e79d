/*
 * Holds one shared LoggerPrinter, created when the class loads.
 */
package com.quatalia.android.utils.logger;

public final class Logger {

    public static LoggerPrinter printer = new LoggerPrinter();
}
