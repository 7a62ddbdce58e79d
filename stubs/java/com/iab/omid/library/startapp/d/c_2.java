// Stands in for the OMID SDK's object that the session manager e is built with and does not keep
package com.iab.omid.library.startapp.d;

public final class c_2 {
}
