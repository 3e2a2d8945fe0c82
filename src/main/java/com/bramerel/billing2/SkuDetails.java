/*
 * Holds one catalog entry built from a JSON string, where the constructor copies productId, type,
 * price, title and description out of it and toString returns the raw JSON.
 */
package com.bramerel.billing2;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String sku;
    String type;
    String price;
    String title;
    String description;

    String json;

    /**
     * Malformed JSON throws JSONException, while a missing key gives an empty string through
     * optString; the sku argument is stored apart and is not compared with productId.
     */
    public SkuDetails(String sku, String json) throws JSONException {
        this.sku = sku;
        this.json = json;
        JSONObject o = new JSONObject(this.json);
        this.productId = o.optString("productId");
        this.type = o.optString("type");
        this.price = o.optString("price");
        this.title = o.optString("title");
        this.description = o.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    String productId;

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
