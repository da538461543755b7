package com.seldavex.Core.Billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item's details as the billing service gives them in JSON.
 */
public class IabSkuDetails {
    String mJson;
    String mSku;

    public IabSkuDetails(String json) throws JSONException {
        mJson = json;
        mSku = new JSONObject(json).optString("productId");
    }

    public String getSku() {
        return mSku;
    }
}
