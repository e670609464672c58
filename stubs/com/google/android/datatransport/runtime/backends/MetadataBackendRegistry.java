// Stand-in for datatransport's com.google.android.datatransport.runtime.backends.MetadataBackendRegistry (transport-runtime is served only as an AAR, which is not usable on the class path); public here, package-private there.
package com.google.android.datatransport.runtime.backends;

import android.content.Context;

public class MetadataBackendRegistry implements BackendRegistry {
    public MetadataBackendRegistry(Context applicationContext, CreationContextFactory creationContextFactory) {
    }
}
