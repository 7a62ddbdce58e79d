package com.androidnetworking.common;

// Stands in for Fast Android Networking's Priority: the priority a request builder carries
public enum Priority {
    MEDIUM
}
