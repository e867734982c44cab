// Stands in for Play Billing's Purchase: a completed purchase (made only when a test sets paid).
package com.android.billingclient.api;

public class Purchase {
    Purchase() {
    }
}
