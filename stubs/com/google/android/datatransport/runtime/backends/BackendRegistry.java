// Stand-in for datatransport's com.google.android.datatransport.runtime.backends.BackendRegistry (transport-runtime is served only as an AAR, which is not usable on the class path).
package com.google.android.datatransport.runtime.backends;

public interface BackendRegistry {
}
