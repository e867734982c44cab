/*
 * Wraps one store product, either an older SkuDetails or a newer ProductDetails, so the recharge
 * adapters can read its description and price the same way.
 */
package com.seltebex.texaspoker.ar.activity;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;

public class RechargeAdapterInfo {
    SkuDetails skuDetails;
    ProductDetails productDetails;

    public RechargeAdapterInfo(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }
    public RechargeAdapterInfo(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    public String getDescription(){
        // Each constructor sets only one field, so a non-null skuDetails is used and otherwise
        // productDetails is read.
        return skuDetails != null ? skuDetails.getDescription() : productDetails.getDescription();
    }
    public String getPrice(){
        // For ProductDetails the formatted price of the one-time purchase offer is used.
        return skuDetails != null ? skuDetails.getPrice() : productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
    }
}
