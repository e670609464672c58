// Stand-in for Play Billing's com.android.billingclient.api.SkuDetails (no registry serves the library as a jar).
package com.android.billingclient.api;

public class SkuDetails {
}
