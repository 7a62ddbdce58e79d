// Stands in for Fast Android Networking's Priority: the priority a request builder carries
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
