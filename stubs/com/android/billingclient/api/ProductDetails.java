// Stand-in for Play Billing's ProductDetails: the stand-in store lists any product id asked for,
// named after the id, with a price worked out from the id (0.99 to 9.99 euros, in the local format).
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;

public class ProductDetails {

    private final String productId;
    private final String productType;
    private final String name;
    private final String price;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
        String words = productId.replaceAll("[_.]+", " ").trim();
        this.name = words.isEmpty() ? productId : Character.toUpperCase(words.charAt(0)) + words.substring(1);
        NumberFormat euros = NumberFormat.getCurrencyInstance();
        euros.setCurrency(Currency.getInstance("EUR"));
        this.price = euros.format(Math.floorMod(productId.hashCode(), 10) + 0.99);
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        // Play Billing returns the description set for the product, whereas here it is the derived
        // name with the product type in brackets.
        return name + " (" + productType + ")";
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(productType) ? new OneTimePurchaseOfferDetails() : null;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(productType) ? List.of(new SubscriptionOfferDetails()) : null;
    }

    public class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() {
            return price;
        }
    }

    public class SubscriptionOfferDetails {
        public String getOfferToken() {
            // The offer token is built from the id here, whereas Play Billing's tokens are opaque
            // strings issued by the store.
            return productId + ":monthly";
        }

        public PricingPhases getPricingPhases() {
            return new PricingPhases();
        }
    }

    public class PricingPhases {
        public List<PricingPhase> getPricingPhaseList() {
            return List.of(new PricingPhase());
        }
    }

    public class PricingPhase {
        public String getFormattedPrice() {
            return price;
        }
    }
}
