package com.iab.omid.library.startapp.d;

// Stands in for the OMID SDK's session context, which the volume observer takes and does not keep
public final class a_2 {
}
