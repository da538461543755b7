/*
 * Wraps the in-app billing v3 service. startSetup binds to it and checks support, and after that,
 * queries, purchases and consumption all go through the bound IInAppBillingService stub. Setup
 * state lives in mbSetupDone and mService, and every operation first calls isSetupDone, so nothing
 * works until the connection callback has succeeded. Inventory queries and consumption run on a
 * new worker thread and post their results through mhandler to the thread that built the helper. A
 * purchase takes two steps: buyItemAsync launches the purchase screen, and handleActivityResult,
 * which the host activity must call with its activity result, delivers the outcome to the stored
 * listener.
 */
package com.seldavex.Core.Billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class IabHelper {
    // Is subscriptions supported?
    boolean mSubscriptionSupported = false;

    // Is setup done?
    boolean mbSetupDone = false;

    // Buy item intent request code
    public static final int BUY_ITEM_INTENT_REQUEST_CODE = 1001;

    // Keys and item types of the billing service
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * The single-purchase pair comes back as extras of the buy-flow result intent. The list keys
     * and the continuation token come back in getPurchases bundles.
     */
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    /**
     * Keys used when asking getSkuDetails for the details of a list of product IDs.
     */
    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    public static final String GET_SKU_DETAILS_ITEM_TYPE_LIST = "ITEM_TYPE_LIST";

    LogManager mLogManager = new LogManager();    // Log

    Context mContext;
    String mSignatureBase64;	// The Base64 signature key for verifying purchases
    /**
     * Called from onServiceConnected with Ok, a mapped service code, or Failed. If no billing
     * service resolves on the device, it is never called.
     */
    public interface SetupFinishedListener {
        public void onSetupFinished(IabResult result);
    }

    /**
     * Null until the service connects, and set back to null on disconnect. Service calls
     * dereference it once isSetupDone has passed.
     */
    IInAppBillingService mService;
    ServiceConnection mServiceConn;

    /**
     * Created in the constructor, so it is bound to the Looper of the constructing thread. That
     * thread must have a Looper, and every async listener runs on it.
     */
    Handler mhandler;

    /**
     * Does not contact the service. startSetup must run before any operation can get past
     * isSetupDone.
     */
    public IabHelper(Context context, LogManager logManager) {
        mLogManager.setTag("Billing");
        mContext = context;
        mSignatureBase64 = "";
        mhandler = new Handler();
    }

    // Start the setup and bind billing service in background
    // will invoke callback after finish the setup
    public void startSetup(final SetupFinishedListener listener) {
        // Android calls these callbacks on the main thread: onServiceConnected after the bind
        // succeeds, and onServiceDisconnected if the service process goes away.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mLogManager.logDebug("Billing service connected");
                mService = IInAppBillingService.Stub.asInterface(service);
                String packageName = mContext.getPackageName();
                try {
                    // check for in-app billing v3 support
                    int response = mService.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
                    // A non-zero answer for inapp ends setup with the raw code mapped by
                    // convBillingResCode, so 3 becomes 10003 BillingUnavailable. In that case
                    // mbSetupDone stays false.
                    if (response != 0) {
                        mLogManager.logError("Error checking for billing v3 support, " + "Error Code:" + response );
                        mSubscriptionSupported = false;
                        // will send out result...
                        listener.onSetupFinished(new IabResult(convBillingResCode(response), ""));
                        return;
                    }

                    // check Subscription billing support
                    response = mService.isBillingSupported(3, packageName, ITEM_TYPE_SUBS);
                    // Subscription support is optional: a non-zero answer only clears
                    // mSubscriptionSupported, and setup still succeeds.
                    if (response != 0) {
                        mLogManager.logDebug("Error checking for billing v3 support - " + "Subscription Result Code: " + response);
                        mSubscriptionSupported = false;
                    } else {
                        mSubscriptionSupported = true;
                    }

                    // Set only on this path, and this flag is what isSetupDone checks before every
                    // later operation.
                    mbSetupDone = true;
                    mLogManager.logDebug("Billing - Setup Done");
                    listener.onSetupFinished(new IabResult(IabEnums.EM_IabEnum_Ok, "IabHelper setup finished"));
                } catch (Exception e) {
                    mLogManager.logDebug("Billing - IabHelper setup failed" + e.toString());
                    listener.onSetupFinished(new IabResult(IabEnums.EM_IabEnum_Failed, "IabHelper setup failed" + e.toString()));
                    return;
                }
            }
        };

        // Setting the package limits binding to the store's billing service. queryIntentServices
        // confirms that the service exists before bindService is attempted.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        List<ResolveInfo> intentServices = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (!intentServices.isEmpty()) {
            mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        } else {
            // In this case the setup listener is never called and setup stays undone.
            mLogManager.logError("Billing service unavailable on device");
        }
    }

    /////////////////////////////////////// query inventory ///////////////////////////////////////
    // Query callback interface
    public interface QueryInventoryFinishedListener {
        public void onQueryInventoryFinished(IabResult res, IabInventory inv);
    }

    // First query the purchases, then query the details for all owned items
    public void queryInventoryAsync(final IabInventory inv, final QueryInventoryFinishedListener listener, final List<String> moreSku) {
        mLogManager.logError("queryInventoryAsync0");
        // queryInventory runs on a new thread because service calls block. inv is filled on that
        // thread and should not be read until the listener fires.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final IabResult result = queryInventory(inv, moreSku);
                // Posting through mhandler delivers the result on the thread that built the
                // helper, together with the same inv object that was filled.
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(result, inv);
                    }
                });
            }
        });
        t.start();
    }

    /**
     * Runs two stages in order. Owned purchases come first because their SKUs seed the details
     * query, then SKU details are fetched for those items plus moreItemSku. It returns the result
     * of the first stage that fails, and an unexpected exception becomes QueryInventoryFailed.
     */
    public IabResult queryInventory(IabInventory inv, List<String> moreItemSku) {
        mLogManager.logDebug("IabHelper::queryInventory... moreItemSku:" + moreItemSku);
        // check setup
        IabResult ir = isSetupDone();
        mLogManager.logDebug("IabHelper::queryInventory... result:" + ir);
        if (ir.isFailure() == false) {
            try {
                ir = queryPurchases(inv, ITEM_TYPE_INAPP);
                if (ir.isSuccess()) {
                    ir = querySkuDetail(inv, moreItemSku);
                }
            } catch (Exception e) {
                ir = new IabResult(IabEnums.EM_IabEnum_QueryInventoryFailed, e.toString());
            }
        }
        return ir;
    }

    // Query the purchases
    IabResult queryPurchases(IabInventory inv, String itemType) {
        mLogManager.logDebug("IabHelper::queryPurchases");
        // check setup
        String continueToken = null;
        IabResult ir = isSetupDone();
        if (ir.isFailure()) {
            return ir;
        }

        // Pages through owned purchases. The first call passes a null token, each later call
        // passes the token from the previous page, and the loop ends when the service returns no
        // token or an empty one.
        do {
            Bundle ownedItems;
            try {
                ownedItems = mService.getPurchases(3, mContext.getPackageName(), itemType, continueToken);
                ir = new IabResult(IabEnums.EM_IabEnum_Ok, null);
            } catch (Exception e) {
                // A failing service call ends the query with NotSetup and the exception text.
                // Purchases added from earlier pages stay in inv.
                return new IabResult(IabEnums.EM_IabEnum_NotSetup, "get Purchase failed: " + e.toString());
            }

            // The code is already normalized, so a raw 7 arrives here as 10007, ItemAlreadyOwned.
            int response = getResponseCodeFromBundle(ownedItems);
            if (response != IabEnums.EM_IabEnum_Ok) {
                return new IabResult(response, "get Purchase data failed");
            }
            // All three lists must be present. If any one is missing, paging stops and this
            // message is returned.
            if (!ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST) || !ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST) || !ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {
                return new IabResult(response, "the purchase data error");
            }
            ownedItems.getStringArrayList(RESPONSE_INAPP_ITEM_LIST);
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            mLogManager.logDebug("IabHelper::queryPurchases Data: " + ownedItems);

            // The data and signature lists are parallel: entry i of each belongs to the same
            // purchase. inv keys purchases by SKU, so a repeated SKU replaces the earlier one.
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                String purchaseData = purchaseDataList.get(i);
                String signature = signatureList.get(i);

                IabPurchase purchase = new IabPurchase(purchaseData, signature);
                inv.addPurchase(purchase);
                mLogManager.logDebug("IabHelper::queryPurchases GetPurchase, Number: " + i + " Sku: " + purchase.getSku() + " OrderID: " + purchase.getOrderId());
            }

            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
            mLogManager.logDebug("Continuation token:" + continueToken);
        } while (!TextUtils.isEmpty(continueToken));

        return ir;
    }

    /////////////////////////////////////// buy item ///////////////////////////////////////
    public BuyItemFinishedListener mBuyItemListener;
    String mPurchaseToken;
    String mBuyingSku;
    // Buy callback interface
    public interface BuyItemFinishedListener {
        public void onBuyItemFinished(IabResult result, IabPurchase info);
    }

    /**
     * The listener is stored before launching so that handleActivityResult can reach it later. On
     * an immediate failure, the listener is called synchronously here with an empty purchase that
     * carries only the SKU. On success, nothing is reported until the activity result arrives.
     */
    public void buyItemAsync(Activity act, String sku, BuyItemFinishedListener listener) {
        mBuyItemListener = listener;
        IabResult res = buyItem(act, sku, ITEM_TYPE_INAPP, BUY_ITEM_INTENT_REQUEST_CODE);
        // handleActivityResult reads this later to tag null-data, cancelled and failed results
        // with the pending SKU.
        mBuyingSku = sku;
        if (res.isSuccess() == false) {
            mLogManager.logDebug("IabHelper::buyItemAsync failed");
            IabPurchase purchase = new IabPurchase();
            purchase.setSku(sku);
            listener.onBuyItemFinished(res, purchase);
        }
    }

    /**
     * Asks the service for a purchase PendingIntent and launches it from act with requestCode. It
     * returns Ok once the screen has launched, not when the purchase completes. extraData goes out
     * empty as the developer payload.
     */
    public IabResult buyItem(Activity act, String sku, String itemType, int requestCode) {
        mLogManager.logDebug("IabHelper::buyItem Sku: " + sku);
        // check setup
        IabResult res = isSetupDone();
        if (res.isFailure()) {
            return res;
        }

        String extraData = "";
        mLogManager.logDebug("IabHelper::buyItem2 Sku: " + sku);
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, itemType, extraData);
            int response = getResponseCodeFromBundle(buyIntentBundle);
            if (response != IabEnums.EM_IabEnum_Ok) {
                return new IabResult(response, "getBuyIntent failed, sku: " + sku + " itemType: " + itemType + " extraData: " + extraData);
            }

            mLogManager.logDebug("IabHelper::buyItem4 Sku: " + sku);
            // The buy intent is read only after the response code is Ok. The outcome comes back to
            // act's onActivityResult under this request code.
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            mLogManager.logDebug("IabHelper::buyItem4 Sku: " + pendingIntent);
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            res = new IabResult(IabEnums.EM_IabEnum_BuyFailed, e.toString());
            mLogManager.logDebug("IabHelper::buyItem SendIntentException");
        } catch (Exception e) {
            res = new IabResult(IabEnums.EM_IabEnum_BuyFailed, e.toString());
            mLogManager.logDebug("IabHelper::buyItem Exception");
        }

        return res;
    }

    /////////////////////////////////////// consume ///////////////////////////////////////
    public interface ConsumeFinishedListener {
        public void onConsumeFinished(IabResult result, IabPurchase purchase);
    }

    /**
     * Follows the same run-on-a-thread, then-post pattern as queryInventoryAsync. The listener
     * gets the original purchase object back along with the result.
     */
    public void consumeAsync(final IabPurchase p, final ConsumeFinishedListener listener) {
        mLogManager.logDebug("IabHelper consumeAsync");
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final IabResult res = consume(p);
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(res, p);
                    }
                });
            }
        });
        t.start();
    }

    public IabResult consume(IabPurchase p) {
        mLogManager.logDebug("IabHelper::consume Sku: " + p.getSku());
        // check setup
        IabResult res = isSetupDone();
        if (res.isFailure()) {
            return res;
        }

        try {
            // Consumption goes by purchase token, so p must come from a real purchase. The raw
            // code is mapped, so 8 becomes 10008 with the text Item not owned.
            int iResponse = mService.consumePurchase(3, mContext.getPackageName(), p.getToken());
            int iResultCode = convBillingResCode(iResponse);
            res = new IabResult(iResultCode, IabEnums.getResponseDesc(iResultCode));
        } catch (Exception e) {
            res = new IabResult(IabEnums.EM_IabEnum_ConsumePurchaseFailed, e.toString() );
        }

        return res;
    }


    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    // Queries each SKU alone and returns the first one the service rejects, or "" if none
    public String findSkuError(ArrayList<String> srcSkuList) {
        mLogManager.logDebug("IabHelper::querySkuDetail findSkuError... Size: " + srcSkuList.size());
        // Makes one getSkuDetails call per SKU, so an N-entry list costs up to N round trips. A
        // reply without a details list, or an exception, marks that SKU as the one returned.
        for (int i = 0; i < srcSkuList.size(); i++) {
            String item = srcSkuList.get(i);
            try {
                Bundle querySkus = new Bundle();
                ArrayList<String> skuList = new ArrayList<>();
                skuList.add(srcSkuList.get(i));
                querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skuList);
                Bundle skuDetails = mService.getSkuDetails(3, mContext.getPackageName(), ITEM_TYPE_INAPP, querySkus);
                if (!skuDetails.containsKey(RESPONSE_GET_SKU_DETAILS_LIST)) {
                    return item;
                }
            } catch (Exception e) {
                return item;
            }
        }
        return "";
    }

    /**
     * Collects the owned SKUs plus any extra ones without duplicates, then requests details in
     * batches and stores each parsed entry in inv, keyed by SKU. An empty list returns Ok without
     * calling the service.
     */
    public IabResult querySkuDetail(IabInventory inv, List<String> moreItemSku) {
        mLogManager.logDebug("IabHelper::querySkuDetail");
        IabResult res = new IabResult(IabEnums.EM_IabEnum_Ok, null);
        ArrayList<String> skuList = new ArrayList<>();
        Bundle querySkus = new Bundle();
        skuList.addAll(inv.getAllOwnedSkus());

        // A null moreItemSku means only owned items are queried. The contains check keeps each SKU
        // once.
        if (moreItemSku != null) {
            for (String sku : moreItemSku) {
                if (!skuList.contains(sku)) {
                    skuList.add(sku);
                }
            }
        }
        mLogManager.logDebug("IabHelper::querySkuDetail skuList...size: " + skuList.size());
        if (skuList.size() == 0) {
            return new IabResult(IabEnums.EM_IabEnum_Ok, "");
        }
        ArrayList<String> skuListTemp = new ArrayList<>();
        // A batch is sent when i is a multiple of 5 or the last index. With 12 SKUs, the calls
        // carry indexes 0, 1-5, 6-10 and 11, so no request holds more than five.
        for (int i = 0; i < skuList.size(); i++) {
            skuListTemp.add(skuList.get(i));
            // query the details in small batches
            if (i % 5 == 0 || i == skuList.size() - 1) {
                try {
                    // querySkus holds a reference to skuListTemp, which is cleared only after the
                    // call returns, so each call sees exactly the current batch.
                    querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skuListTemp);
                    Bundle skuDetails = mService.getSkuDetails(3, mContext.getPackageName(), ITEM_TYPE_INAPP, querySkus);
                    mLogManager.logDebug("IabHelper::querySkuDetail skuDetails: " + skuDetails);
                    // A reply without the details list stops all remaining batches. A non-Ok code
                    // leads findSkuError to scan the whole list for a failing SKU, while an Ok
                    // code means the reply had an unexpected format. Details stored by earlier
                    // batches stay in inv.
                    if (!skuDetails.containsKey(RESPONSE_GET_SKU_DETAILS_LIST)) {
                        int response = getResponseCodeFromBundle(skuDetails);
                        mLogManager.logDebug("IabHelper::querySkuDetail !skuDetails.containsKey Response = " + response);
                        if (response != IabEnums.EM_IabEnum_Ok) {

                            String str = findSkuError(skuList);
                            res = new IabResult(IabEnums.EM_IabEnum_GetSkuFailed, "get SkuDetails failed, Item: " + str + " Error: " + skuDetails.toString());
                        }
                        else {
                            res = new IabResult(IabEnums.EM_IabEnum_GetSkuFailed, "The format of SkuDetails data is error");
                        }
                        break;
                    }

                    ArrayList<String> responseList = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
                    for (String thisResponse : responseList) {
                        mLogManager.logDebug("IabHelper::querySkuDetail addSku Response: " + thisResponse);
                        IabSkuDetails d = new IabSkuDetails(thisResponse);
                        inv.addSkuDetails(d);
                    }
                } catch (Exception e) {
                    // An exception also stops batching and is reported the same way, with the
                    // failing SKU found by single queries.
                    String str = findSkuError(skuList);
                    res = new IabResult(IabEnums.EM_IabEnum_GetSkuFailed, "Error: " + e.toString() + " Item: " + str);
                    break;
                }
                skuListTemp.clear();
            }
        }
        return res;
    }


    /**
     * Returns the raw service code, not an IabEnums code, so callers pass it through
     * convBillingResCode. A missing code counts as 0, and an unexpected type counts as 2. The
     * intent must carry extras, since getExtras is dereferenced directly.
     */
    public int getResponseCodeFromIntent(Intent i) {
        Object o = i.getExtras().get(RESPONSE_CODE);
        if (o == null) {
            return 0;
        }
        else if (o instanceof Integer) {
            return ((Integer) o).intValue();
        }
        else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        return 2;
    }

    ///////////////////////////////////
    // Handle Activity Result
    ///////////////////////////////////
    public boolean handleActivityResult(final int requestCode, final int resultCode, Intent data) throws JSONException {
        // Only the buy request code is handled, and it relies on mBuyItemListener and mBuyingSku
        // set by buyItemAsync. The method returns true for every request code.
        if (requestCode == BUY_ITEM_INTENT_REQUEST_CODE) {
            // Result form BuyIntent, will use onBuyItemFinished callback
            mLogManager.logDebug("IabHelper::handleActivityResult");
            // With null data there are no extras to read, so the outcome is UnknownError with a
            // placeholder purchase naming the pending SKU.
            if (data == null) {
                mLogManager.logError("Null data reuqestCode = " + requestCode + " resultCode = " + resultCode);
                IabResult res = new IabResult(IabEnums.EM_IabEnum_UnknownError, "buy failed- null data");
                IabPurchase ip = new IabPurchase();
                ip.setSku(mBuyingSku);
                mBuyItemListener.onBuyItemFinished(res, ip);
                return true;
            }

            if (resultCode == Activity.RESULT_OK) {
                // Success case
                mLogManager.logDebug("IabHelper::handleActivityResult Success, data: " + data);
                // On success, the purchase is built from the returned purchase JSON and its
                // signature.
                String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
                String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
                mLogManager.logDebug("purchaseData: " + purchaseData);
                mLogManager.logDebug("dataSignature: " + dataSignature);
                IabPurchase ip = new IabPurchase(purchaseData, dataSignature);
                IabResult res = new IabResult(IabEnums.EM_IabEnum_Ok, null);
                mBuyItemListener.onBuyItemFinished(res, ip);
            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                // User cancel
                mLogManager.logDebug("IabHelper::handleActivityResult Cancel");
                IabPurchase ip = new IabPurchase();
                ip.setSku(mBuyingSku);
                IabResult res = new IabResult(IabEnums.EM_IabEnum_UserAbort, null);
                mBuyItemListener.onBuyItemFinished(res, ip);
            }
            else {
                // Buy failed
                mLogManager.logDebug("IabHelper::handleActivityResult Failed");
                // Any other result code reads the service code from the intent and maps it, so a
                // raw 7 becomes 10007 with the text Item Already Owned.
                int iResponse = getResponseCodeFromIntent(data);
                mLogManager.logError("IabHelper::BuyItemIntent Failed: " + iResponse);
                int iIAbRes = convBillingResCode(iResponse);
                IabResult res = new IabResult(iIAbRes, IabEnums.getResponseDesc(iIAbRes));
                IabPurchase ip = new IabPurchase();
                ip.setSku(mBuyingSku);
                mBuyItemListener.onBuyItemFinished(res, ip);
            }
        }

        return true;
    }

    /**
     * The gate at the start of every service operation. It returns NotSetup until startSetup's
     * connection callback has succeeded.
     */
    public IabResult isSetupDone() {
        IabResult ret;
        if (mbSetupDone) {
            ret = new IabResult(IabEnums.EM_IabEnum_Ok, null);
        }
        else {
            ret = new IabResult(IabEnums.EM_IabEnum_NotSetup, "Not Setup");
        }
        return ret;
    }

    // Maps a billing service response code to an IabEnums code
    int convBillingResCode(int srcCode) {
        // 0 maps to Ok and 1, user cancelled, maps to UserAbort, both inside the helper's own
        // range. Every other code is offset, so 3 becomes 10003, BillingUnavailable.
        if (srcCode == 0) {
            return IabEnums.EM_IabEnum_Ok;
        }
        else if (srcCode == 1) {
            return IabEnums.EM_IabEnum_UserAbort;
        }
        return IabEnums.EM_IabEnum_BillingResCodeBase + srcCode;
    }

    /**
     * Returns an IabEnums code, unlike getResponseCodeFromIntent. A missing code counts as Ok, and
     * Integer and Long values get the same mapping as convBillingResCode. Any other type yields
     * -1, which matches no IabEnums code.
     */
    int getResponseCodeFromBundle(Bundle b) {
        // Check response code
        Object o = b.get(RESPONSE_CODE);
        if (o == null) {
            return IabEnums.EM_IabEnum_Ok;
        }
        else if (o instanceof Integer) {
            int code = ((Integer) o).intValue();
            if (code == 0) {
                return IabEnums.EM_IabEnum_Ok;
            }
            else if (code == 1) {
                return IabEnums.EM_IabEnum_UserAbort;
            }
            else {
                return convBillingResCode(code);
            }
        }
        else if (o instanceof Long) {
            // Long values are narrowed to int before mapping.
            int code = (int) ((Long) o).longValue();
            if (code == 0) {
                return IabEnums.EM_IabEnum_Ok;
            }
            else if (code == 1) {
                return IabEnums.EM_IabEnum_UserAbort;
            }
            else {
                return convBillingResCode(code);
            }
        }
        return -1;
    }
}
