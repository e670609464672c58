// Stand-in for datatransport's com.google.android.datatransport.runtime.scheduling.persistence.EventStore (transport-runtime is served only as an AAR, which is not usable on the class path).
package com.google.android.datatransport.runtime.scheduling.persistence;

import com.google.android.datatransport.runtime.TransportContext;

public interface EventStore {
    Iterable<TransportContext> loadActiveContexts();
}
