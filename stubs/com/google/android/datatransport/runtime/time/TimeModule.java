// Stand-in for datatransport's com.google.android.datatransport.runtime.time.TimeModule (transport-runtime is served only as an AAR, which is not usable on the class path); public here, package-private there.
package com.google.android.datatransport.runtime.time;

public abstract class TimeModule {
    public static Clock eventClock() {
        return new Clock() {};
    }

    public static Clock uptimeClock() {
        return new Clock() {};
    }
}
