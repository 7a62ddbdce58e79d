// Stands in for the OMID SDK's session context, which the volume observer takes and does not keep
package com.iab.omid.library.startapp.d;

public final class AdSessionContext {
}
