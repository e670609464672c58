// Stand-in for datatransport's com.google.android.datatransport.runtime.time.Clock (transport-runtime is served only as an AAR, which is not usable on the class path).
package com.google.android.datatransport.runtime.time;

public interface Clock {
}
