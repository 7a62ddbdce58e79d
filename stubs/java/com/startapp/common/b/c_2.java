package com.startapp.common.b;

// Stands in for the ad SDK's object that the OMID session manager e is built with and does not keep
public final class c_2 {
}
