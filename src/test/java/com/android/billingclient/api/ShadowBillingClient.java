package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test side of the billing stand-in (registered in robolectric.properties): the store answers a
 * purchase query with what a test says the user owns, bought elsewhere; nothing unless it says so.
 */
@Implements(BillingClient.class)
public class ShadowBillingClient {

    private static final Map<String, List<Purchase>> OWNED = new HashMap<>();

    /** The purchases of this product type the store reports as owned; none given, none owned. */
    public static void own(String productType, Purchase... purchases) {
        OWNED.put(productType, List.of(purchases));
    }

    @Implementation
    protected void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> list = new ArrayList<>(OWNED.getOrDefault(params.productType, List.of()));
        new Handler(Looper.getMainLooper()).post(() -> l.onQueryPurchasesResponse(new BillingResult(BillingClient.BillingResponseCode.OK), list));
    }
}
