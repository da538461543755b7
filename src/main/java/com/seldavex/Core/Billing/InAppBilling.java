/*
 * Connects the Java billing helper to native code. Setup, inventory queries, purchases and
 * consumption run asynchronously through IabHelper. Each finishes in a listener field that updates
 * mInventory and then reports through a native callback. A successful query replaces mInventory, a
 * purchase adds to it, and a consume removes the order, calling UpdateInv before the result is
 * passed on.
 */
package com.seldavex.Core.Billing;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class InAppBilling {
	/**
	 * Self reference used by the listeners to call UpdateInv; it is assigned only at the end of
	 * the constructor.
	 */
	final InAppBilling mIAB;
	Activity mActivity;
	IabInventory mInventory;
	Map<String, IabPurchase> mPurchasedMap;
	IabHelper mIabHelper;
	LogManager mLogManager;

	/**
	 * The native methods below are implemented outside Java; the callbacks receive a response
	 * code, a message and, where relevant, the order id and SKU.
	 */
	protected native void init();

	protected native void onTransFinished(int responseCode, String message,
			String OrderID, String Sku);

	protected native void onSetupFinished(int responseCode, String message);

	protected native void onQueryInventoryFinished(int responseCode,
			String message);

	protected native void onBuyItemResult(int responseCode, String message,
			String OrderID, String Sku, String OrgJson, String Signature);

	protected native void UpdateInv();

	/**
	 * Calls native init() before any field is set, then builds the helper and starts setup, whose
	 * result arrives through mSFListener.
	 */
	public InAppBilling(Activity act) {
		init();

		mActivity = act;
		mPurchasedMap = new HashMap<String, IabPurchase>();
		mInventory = new IabInventory();

		mLogManager = new LogManager();
		mLogManager.setTag("Billing");

		mIabHelper = new IabHelper(act.getApplicationContext(), mLogManager);
		mIabHelper.startSetup(mSFListener);
		mIAB = this;
	}

	/**
	 * Always returns true; a JSONException from the helper is only printed.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		mLogManager.logDebug("handleActivityResult");
		try {
			mIabHelper.handleActivityResult(requestCode, resultCode, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return true;
	}

	public IabInventory getInventory() {
		return mInventory;
	}

	/**
	 * Purchases are cleared on the current inventory first; on success the listener replaces
	 * mInventory with the returned one.
	 */
	public void queryInventory(String[] moreSku) {
		mInventory.clearPurchase();
		List<String> skuList = Arrays.asList(moreSku);
		mIabHelper.queryInventoryAsync(mInventory, mQueryInventoryListener,
				skuList);
	}

	/**
	 * Reads from mInventory, so it reflects the last successful query and may return whatever the
	 * inventory gives for an unknown name.
	 */
	public IabSkuDetails querySkuDetail(String strItemName) {
		return mInventory.getSkuDetails(strItemName);
	}

	public void buyItem(String itemName) {
		mIabHelper.buyItemAsync(mActivity, itemName, mBuyItemListener);
	}

	/**
	 * Has three outcomes: an unknown order reports code 6 with empty ids; consuming hands off to
	 * consumeAsync and reports later; otherwise it reports success at once and the purchase stays
	 * in the inventory.
	 */
	public void finishTransaction(String strOrderID, boolean bIsConsume) {
		mLogManager.logDebug("InAppBilling::finishTransaction: " + strOrderID
				+ " IsConsume: " + bIsConsume);
		IabPurchase findPurchase = mInventory.findPurchase(strOrderID);
		if (findPurchase == null) {
			mLogManager.logDebug("InAppBilling::finishTransaction - The OrderID: "
					+ strOrderID + " is not exist");
			// Response code 6 is passed to native code unchanged, together with a message naming
			// the order id.
			IabResult result = new IabResult(6,
					"The OrderID: " + strOrderID + " is not exist");
			onTransFinished(result.getResponse(), result.getMessage(), "", "");
		} else {
			if (bIsConsume == false) {
				mLogManager.logDebug("test...bool");
			}
			if (bIsConsume) {
				mLogManager
						.logDebug("InAppBilling::finishTransaction mIabHelper.consumeAsync");
				mIabHelper.consumeAsync(findPurchase, mConsumeFinListener);
			} else {
				mLogManager.logDebug("InAppBilling::finishTransaction ..");
				IabResult result = new IabResult(IabEnums.EM_IabEnum_Ok,
						"Success");
				onTransFinished(result.getResponse(), result.getMessage(), 
						findPurchase.getOrderId(), findPurchase.getSku());
			}
		}
	}

	/**
	 * Setup results are forwarded to native code whether or not setup succeeded; failure is only
	 * logged in addition.
	 */
	IabHelper.SetupFinishedListener mSFListener = new IabHelper.SetupFinishedListener() {
		@Override
		public void onSetupFinished(IabResult result) {
			if (!result.isSuccess()) {
				mLogManager.logDebug("IabHelper Setup failed");
			}

			InAppBilling.this.onSetupFinished(result.getResponse(),
					result.getMessage());
		}
	};

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mQueryInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, IabInventory inv) {
			mLogManager.logDebug("Billing onQueryInventoryFinished - " + result.getMessage());
			if (result.isFailure()) {
				InAppBilling.this.onQueryInventoryFinished(result.getResponse(),
						result.getMessage());
			} else {
				// The inventory is swapped and UpdateInv called before the completion callback, so
				// native code sees the new inventory when notified.
				mInventory = inv;
				mIAB.UpdateInv();
				mLogManager.logDebug(result.getMessage());
				InAppBilling.this.onQueryInventoryFinished(result.getResponse(),
						result.getMessage());
			}
		}
	};

	// Callback for when a purchase is finished
	IabHelper.BuyItemFinishedListener mBuyItemListener = new IabHelper.BuyItemFinishedListener() {
		@Override
		public void onBuyItemFinished(IabResult result, IabPurchase purchase) {
			// Both branches send the same purchase fields to native code, so the purchase object
			// is read even when the result is a failure.
			if (result.isSuccess()) {
				mLogManager.logDebug("Bought the Item: " + purchase.getSku()
						+ " OrderID: " + purchase.getOrderId());
				mInventory.addPurchase(purchase);
				mIAB.UpdateInv();
				InAppBilling.this.onBuyItemResult(result.getResponse(),
						result.getMessage(), purchase.getOrderId(),
						purchase.getSku(), purchase.getPurchaseData(),
						purchase.getSignature());
			} else {
				mLogManager.logDebug("Buy the Item failed : "
						+ result.toString());
				InAppBilling.this.onBuyItemResult(result.getResponse(),
						result.getMessage(), purchase.getOrderId(),
						purchase.getSku(), purchase.getPurchaseData(),
						purchase.getSignature());
			}
		}
	};

	/**
	 * A successful consume removes the purchase by its order id; success or failure,
	 * onTransFinished receives the result.
	 */
	IabHelper.ConsumeFinishedListener mConsumeFinListener = new IabHelper.ConsumeFinishedListener() {
		public void onConsumeFinished(IabResult result, IabPurchase purchase) {
			if (result.isSuccess()) {
				mLogManager.logDebug("IabHelper::Consume Success, OrderID: "
						+ purchase.getOrderId() + " Sku: " + purchase.getSku());
				String strOrderID = purchase.getOrderId();
				mInventory.removePurchase(strOrderID);
				mIAB.UpdateInv();
			} else {
				mLogManager.logDebug("IabHelper::Consume failed, Result: "
						+ result + " OrderID: " + purchase.getOrderId()
						+ " Sku: " + purchase.getSku());
			}
			InAppBilling.this.onTransFinished(
					result.getResponse(),
					result.getMessage(),
					purchase.getOrderId(),
					purchase.getSku());
		}
	};
}
