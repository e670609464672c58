// Stand-in for datatransport's com.google.android.datatransport.runtime.backends.CreationContextFactory (transport-runtime is served only as an AAR, which is not usable on the class path); public here, package-private there.
package com.google.android.datatransport.runtime.backends;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;

public class CreationContextFactory {
    public CreationContextFactory(Context applicationContext, Clock wallClock, Clock monotonicClock) {
    }
}
