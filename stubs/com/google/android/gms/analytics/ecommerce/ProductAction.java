// Stand-in for the Google Analytics v4 e-commerce product action (purchase id and revenue).
package com.google.android.gms.analytics.ecommerce;

import java.util.Map;

public class ProductAction {
    public static final String ACTION_PURCHASE = "purchase";

    private final String action;
    private String transactionId;
    private double revenue;

    public ProductAction(String action) {
        this.action = action;
    }

    public ProductAction setTransactionId(String transactionId) {
        this.transactionId = transactionId;
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        this.revenue = revenue;
        return this;
    }

    /** Writes this action into a hit. */
    public void putInto(Map<String, String> params) {
        params.put("&pa", action);
        // Unset values are still written (null id, 0.0 revenue); the public ProductAction leaves
        // them out.
        params.put("&ti", transactionId);
        params.put("&tr", Double.toString(revenue));
    }
}
