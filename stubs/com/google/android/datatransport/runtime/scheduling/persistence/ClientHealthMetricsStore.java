// Stand-in for datatransport's com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore (transport-runtime is served only as an AAR, which is not usable on the class path).
package com.google.android.datatransport.runtime.scheduling.persistence;

public interface ClientHealthMetricsStore {
}
