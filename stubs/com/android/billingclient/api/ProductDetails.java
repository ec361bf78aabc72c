// Stand-in for a Play Billing subscription's details: one offer with its pricing phases.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class ProductDetails {
    private final String productId;
    private final String name;
    private final List<SubscriptionOfferDetails> offers = new ArrayList<>();

    ProductDetails(String productId, String name, String offerToken, List<String> formattedPrices) {
        this.productId = productId;
        this.name = name;
        List<PricingPhase> phases = new ArrayList<>();
        for (String price : formattedPrices) phases.add(new PricingPhase(price.trim()));
        offers.add(new SubscriptionOfferDetails(offerToken, new PricingPhases(phases)));
    }

    public String getProductId() {
        return productId;
    }

    /** getName. */
    public String e() {
        return name;
    }

    /**
     * Always one subscription offer here, even for a one-time product, unlike Play Billing, which
     * gives null offer details for one-time products.
     */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return offers;
    }

    public static class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static class PricingPhase {
        private final String formattedPrice;

        PricingPhase(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
