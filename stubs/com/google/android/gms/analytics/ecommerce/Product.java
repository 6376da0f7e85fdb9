// Stand-in for the Google Analytics v4 e-commerce product: the fields a purchase hit carries.
package com.google.android.gms.analytics.ecommerce;

import java.util.Map;

public class Product {
    private String id;
    private String name;
    private double price;
    private int quantity;

    public Product setId(String id) {
        this.id = id;
        return this;
    }

    public Product setName(String name) {
        this.name = name;
        return this;
    }

    public Product setPrice(double price) {
        this.price = price;
        return this;
    }

    public Product setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    /** Writes this product into a hit under the given prefix (e.g. "&pr1"). */
    public void putInto(Map<String, String> params, String prefix) {
        // Unset fields are still written (null, 0.0, 0); the public Product leaves them out.
        params.put(prefix + "id", id);
        params.put(prefix + "nm", name);
        params.put(prefix + "pr", Double.toString(price));
        params.put(prefix + "qt", Integer.toString(quantity));
    }
}
