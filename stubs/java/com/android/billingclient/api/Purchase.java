// Stands in for Play Billing's Purchase: a completed purchase (the stand-in store never makes one).
package com.android.billingclient.api;

public class Purchase {
    Purchase() {
    }
}
