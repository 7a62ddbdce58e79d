/*
 * Marker type for how log lines are formatted; it declares no methods.
 */
package com.quatalia.android.utils.logger;

public interface FormatStrategy {

}
