package com.androidnetworking.error;

// Stands in for Fast Android Networking's ANError: why a request gave no JSON answer
public class ANError extends Exception {

    public ANError(Throwable cause) {
        super(cause);
    }
}
