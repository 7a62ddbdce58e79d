// Stands in for Fast Android Networking's ANError: why a request gave no JSON answer
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(Throwable cause) {
        super(cause);
    }
}
