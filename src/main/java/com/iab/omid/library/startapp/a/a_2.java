package com.iab.omid.library.startapp.a;

/**
 * Callback type for b_2; b_2.b() assumes the instance is an e.
 */
public interface a_2 {
}
