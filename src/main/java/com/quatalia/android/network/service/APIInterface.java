/*
 * The Retrofit service that SplashActivity and GetViewsFirstActivity create; no caller uses a
 * call of it, so it declares none.
 */
package com.quatalia.android.network.service;

public interface APIInterface {
}
