// Stand-in for Google Analytics v4 hit builders: each builds the parameter map of one hit.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder<T>> {
        final Map<String, String> params = new HashMap<>();
        private int productCount;

        HitBuilder(String type) {
            params.put("&t", type);
        }

        @SuppressWarnings("unchecked")
        T set(String key, String value) {
            params.put(key, value);
            return (T) this;
        }

        public T setNewSession() {
            return set("&sc", "start");
        }

        /**
         * This stub writes each product's fields into the parameters at once and also stores the
         * product count under "&pr"; Google Analytics keeps the products and writes their indexed
         * fields only in build().
         */
        public T addProduct(Product product) {
            productCount++;
            product.putInto(params, "&pr" + productCount);
            return set("&pr", String.valueOf(productCount));
        }

        public T setProductAction(ProductAction action) {
            action.putInto(params);
            @SuppressWarnings("unchecked") T self = (T) this;
            return self;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }

        public EventBuilder setValue(long value) {
            return set("&ev", Long.toString(value));
        }
    }

    public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
        public ExceptionBuilder() {
            super("exception");
        }

        public ExceptionBuilder setDescription(String description) {
            return set("&exd", description);
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            return set("&exf", fatal ? "1" : "0");
        }
    }
}
