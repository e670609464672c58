// Stand-in for datatransport's com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig (transport-runtime is served only as an AAR, which is not usable on the class path); its two getters are public here, package-private there.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.time.Clock;

import java.util.Map;

public abstract class SchedulerConfig {
    public abstract Clock getClock();

    public abstract Map<Priority, ConfigValue> getValues();

    public abstract static class ConfigValue {
    }
}
