/*
 * Holds one in-app purchase, built either empty or by parsing a purchase JSON string and keeping
 * its signature. Getters expose the parsed fields and the raw JSON, and setters let callers
 * overwrite most of them afterwards.
 */
package com.seldavex.Core.Billing;

import org.json.JSONException;
import org.json.JSONObject;

public class IabPurchase {
	long mPurchaseTime;
	int mPurchaseState;
	String mOrderId;
	String mPackageName;
	String mSku;
	String mJson;
	String mSignature;
	String mToken;

	/**
	 * Starts every string as "" rather than null and both numbers as 0.
	 */
	public IabPurchase() {
		mPurchaseTime = 0;
		mPurchaseState = 0;
		mOrderId = "";
		mPackageName = "";
		mSku = "";
		mJson = "";
		mSignature = "";
		mToken = "";
	}

	/**
	 * The raw JSON and signature are stored before parsing, so they survive malformed input; on a
	 * JSONException the other string fields keep their default null and the numbers stay 0.
	 */
	public IabPurchase(String strJson, String strSignature) {
		mJson = strJson;
		mSignature = strSignature;
		try {
			JSONObject jsPurchase = new JSONObject(strJson);
			mOrderId = jsPurchase.optString("orderId");
			mPackageName = jsPurchase.optString("packageName");
			mSku = jsPurchase.optString("productId");
			mPurchaseTime = jsPurchase.optLong("purchaseTime");
			mPurchaseState = jsPurchase.optInt("purchaseState");
			// Prefer "token", fall back to "purchaseToken"
			mToken = jsPurchase.optString("token",
					jsPurchase.optString("purchaseToken"));

			if (mOrderId == null || mOrderId.isEmpty()) {
				mOrderId = "test-" + mSku + "-" + mPurchaseTime;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setOrderId(String orderId) {
		mOrderId = orderId;
	}

	public void setPackagename(String packageName) {
		mPackageName = packageName;
	}

	public void setPurchaseTime(long time) {
		mPurchaseTime = time;
	}

	public void setPurchaseState(int state) {
		mPurchaseState = state;
	}

	public void setSignature(String signature) {
		mSignature = signature;
	}

	public void setSku(String sku) {
		mSku = sku;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getPackagename() {
		return mPackageName;
	}

	public long getPurchaseTime() {
		return mPurchaseTime;
	}

	public int getPurchaseState() {
		return mPurchaseState;
	}

	public String getSignature() {
		return mSignature;
	}

	public String getToken() {
		return mToken;
	}

	public String getSku() {
		return mSku;
	}

	public String getPurchaseData() {
		return mJson;
	}
}
