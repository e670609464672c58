// Stand-in for Play Billing's com.android.billingclient.api.Purchase (no registry serves the library as a jar).
package com.android.billingclient.api;

public class Purchase {
}
