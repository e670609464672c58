// Stand-in for datatransport's com.google.android.datatransport.runtime.synchronization.SynchronizationGuard (transport-runtime is served only as an AAR, which is not usable on the class path).
package com.google.android.datatransport.runtime.synchronization;

public interface SynchronizationGuard {
    interface CriticalSection<T> {
        T execute();
    }

    <T> T runCriticalSection(CriticalSection<T> criticalSection);
}
