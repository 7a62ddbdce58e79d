package com.iab.omid.library.startapp.b;

public final class e implements com.iab.omid.library.startapp.a.a_2, b_2.a_2 {

    public static e a;
    public a_2 d;
    public com.iab.omid.library.startapp.a.b_2 c;
    /**
     * Last volume fraction pushed from a.b_2; it stays 0 until the first change.
     */
    public float b = 0.0f;

public e(com.startapp.common.b.c_2 deviceHolder, com.iab.omid.library.startapp.d.c_2 viewabilityTracker)
{

}
    /**
     * Creates the shared instance on the first call. The check is not synchronized.
     */
    public static e a() {
        if (a == null) {
            com.iab.omid.library.startapp.d.c_2 viewabilityTracker = new com.iab.omid.library.startapp.d.c_2();
            com.startapp.common.b.c_2 deviceHolder = new com.startapp.common.b.c_2();
            a = new e(deviceHolder, viewabilityTracker);
        }
        return a;
    }
}
