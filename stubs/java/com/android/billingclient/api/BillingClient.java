// Stands in for Play Billing's BillingClient: set up at once on startConnection, offers from a small catalogue
// table once set up; every purchase answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    /** The store's catalogue: product id, description, formatted price. */
    private static final String[][] CATALOGUE = {
            {"chips_1", "50,000 chips", "$0.99"}, {"chips_2", "280,000 chips", "$4.99"},
            {"chips_3", "600,000 chips", "$9.99"}, {"chips_4", "1,900,000 chips", "$29.99"},
            {"chips_5", "3,300,000 chips", "$49.99"}, {"gold_1", "10 gold", "$0.99"},
            {"gold_2", "55 gold", "$4.99"}, {"gold_3", "120 gold", "$9.99"},
            {"gold_4", "380 gold", "$29.99"}, {"gold_5", "660 gold", "$49.99"}};

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Succeeds at once and calls the listener before returning, unlike Play Billing, which binds
     * to the Play Store service and reports setup later.
     */
    public void startConnection(BillingClientStateListener l) {
        ready = true;
        l.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        if (!ready) {
            l.onProductDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), new ArrayList<ProductDetails>());
            return;
        }
        List<ProductDetails> found = new ArrayList<ProductDetails>();
        try {
            for (String id : params.productIds) {
                for (String[] row : CATALOGUE) {
                    if (row[0].equals(id)) {
                        found.add(new ProductDetails(new JSONObject().put("productId", id).put("description", row[1])
                                .put("oneTimePurchaseOfferDetails", new JSONObject().put("formattedPrice", row[2])).toString()));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        l.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    /**
     * Opens no purchase screen: the listener always gets USER_CANCELED with null purchases, where
     * Play Billing shows the purchase flow.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        return new BillingResult(BillingResponseCode.OK);
    }
}
