// Stand-in for datatransport's com.google.android.datatransport.Priority (transport-api is served only as an AAR, which is not usable on the class path).
package com.google.android.datatransport;

public enum Priority {
}
