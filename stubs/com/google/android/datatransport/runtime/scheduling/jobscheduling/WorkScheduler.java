// Stand-in for datatransport's com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler (transport-runtime is served only as an AAR, which is not usable on the class path).
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.TransportContext;

public interface WorkScheduler {
    void schedule(TransportContext transportContext, int attemptNumber);
}
