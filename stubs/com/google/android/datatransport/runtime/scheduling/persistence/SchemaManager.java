// Stand-in for datatransport's com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager (transport-runtime is served only as an AAR, which is not usable on the class path); public here, package-private there.
package com.google.android.datatransport.runtime.scheduling.persistence;

import android.content.Context;

public final class SchemaManager {
    public SchemaManager(Context context, String dbName, int schemaVersion) {
    }
}
