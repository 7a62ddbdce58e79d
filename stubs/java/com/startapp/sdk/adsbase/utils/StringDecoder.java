// Stands in for the ad SDK's StringDecoder, which hides a string: it decodes nothing and gives the
// encoded numbers back as they are, in text form
package com.startapp.sdk.adsbase.utils;

import java.util.Arrays;

public final class StringDecoder {

    public static String decode(int[] encoded) {
        return Arrays.toString(encoded);
    }
}
