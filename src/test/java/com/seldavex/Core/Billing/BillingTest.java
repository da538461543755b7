/*
 * Robolectric tests of in-app billing through Main's InAppBilling, run against the
 * InAppBillingStore that Host.prepare returns. They cover inventory queries, item details, buying
 * through the store's buy screen, and finishing transactions with or without consuming. setUp
 * waits for the setup line so that every test starts after setup has reported. The purchase JSON
 * PAID is the store's record: store.purchases maps it to its signature, its orderId is what
 * finishTransaction takes, and its productId is what IabSkuDetails reads.
 */
package com.seldavex.Core.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.BuyScreen;
import com.android.vending.billing.InAppBillingStore;
import com.seldavex.Luna.Host;
import com.seldavex.Luna.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    static final String PAID = "{\"orderId\":\"GPA.1\",\"productId\":\"gem100\",\"purchaseToken\":\"tok-1\"}";

    InAppBillingStore store;
    Main main;
    InAppBilling billing;

    @Before
    public void setUp() throws Exception {
        store = Host.prepare();
        main = Robolectric.buildActivity(Main.class).setup().get();
        billing = main.mIabilling;
        // Blocks until the setup-finished line with code 0 arrives, so that no query or buy runs
        // before setup is done.
        Host.await("InAppBilling.onSetupFinished 0");
    }

    /** The store's buy screen answers; its result comes back to Main as the activity result. */
    private void answerBuy(int resultCode, Intent data) {
        ShadowActivity.IntentSenderRequest request = shadowOf(main).getLastIntentSenderRequest();
        // The buy must have been started through an intent sender under
        // BUY_ITEM_INTENT_REQUEST_CODE. The answer is then delivered to Main's onActivityResult
        // under that same code.
        assertEquals(IabHelper.BUY_ITEM_INTENT_REQUEST_CODE, request.requestCode);
        shadowOf(main).callOnActivityResult(request.requestCode, resultCode, data);
    }

    private void buyPaid() throws Exception {
        billing.buyItem("gem100");
        // The store holds the purchase and its signature before the answer carrying the same data
        // arrives.
        store.purchases.put(PAID, "sig-1");
        answerBuy(Activity.RESULT_OK, new Intent()
                .putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, PAID)
                .putExtra(IabHelper.RESPONSE_INAPP_SIGNATURE, "sig-1"));
    }

    @Test
    public void queryInventoryThenSkuDetails() throws Exception {
        billing.queryInventory(new String[] {"gem100", "gem500"});
        // The query reports through an awaited line, and the inventory is also pushed to the
        // engine as UpdateInv. Details exist for a queried item, while an unknown item gives null.
        assertEquals("InAppBilling.onQueryInventoryFinished 0 null", Host.await("InAppBilling.onQueryInventoryFinished"));
        assertTrue(Host.engine().contains("InAppBilling.UpdateInv"));
        assertEquals("gem100", billing.querySkuDetail("gem100").getSku());
        assertNull(billing.querySkuDetail("gem999"));
    }

    @Test
    public void ownedItemsGetTheirDetailsToo() throws Exception {
        store.purchases.put(PAID, "sig-1");
        billing.queryInventory(new String[] {"gem500"});
        Host.await("InAppBilling.onQueryInventoryFinished 0");
        // An owned item gets details even though the query did not list it, and its purchase can
        // be found by its order id.
        assertNotNull(billing.querySkuDetail("gem100"));
        assertNotNull(billing.getInventory().findPurchase("GPA.1"));
    }

    @Test
    public void buyScreenCancelsAndTheEngineHearsIt() throws Exception {
        billing.buyItem("gem100");
        // The store's buy screen is run by itself: it finishes cancelled, and its result intent is
        // what Main receives.
        Activity screen = Robolectric.buildActivity(BuyScreen.class).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        answerBuy(Activity.RESULT_CANCELED, shadowOf(screen).getResultIntent());
        // The cancel reaches the engine with the item id, but with an empty order, data and
        // signature.
        assertTrue(Host.engine().toString(), Host.engine().contains("InAppBilling.onBuyItemResult 3 null  gem100  "));
    }

    @Test
    public void buyWithoutDataOrWithAnErrorStillReportsTheItem() throws Exception {
        billing.buyItem("gem100");
        answerBuy(Activity.RESULT_CANCELED, null);
        // Even with no data at all, the engine hears the failure together with the item that was
        // being bought.
        assertTrue(Host.engine().toString(), Host.engine().contains("InAppBilling.onBuyItemResult 2 buy failed- null data  gem100  "));
        billing.buyItem("gem500");
        // A response code in the result data is reported with its message, here Item Unavailable,
        // and with the item id.
        answerBuy(Activity.RESULT_FIRST_USER, new Intent().putExtra("RESPONSE_CODE", 4));
        assertTrue(Host.engine().toString(), Host.engine().contains("InAppBilling.onBuyItemResult 10004 Item Unavailable  gem500  "));
    }

    @Test
    public void paidPurchaseIsConsumed() throws Exception {
        buyPaid();
        assertTrue(Host.engine().contains("InAppBilling.onBuyItemResult 0 null GPA.1 gem100 " + PAID + " sig-1"));
        // Finishing with consume reports Success with order and item, then removes the purchase
        // from both the inventory and the store.
        billing.finishTransaction("GPA.1", true);
        assertEquals("InAppBilling.onTransFinished 0 Success GPA.1 gem100", Host.await("InAppBilling.onTransFinished"));
        assertNull(billing.getInventory().findPurchase("GPA.1"));
        assertTrue(store.purchases.isEmpty());
    }

    @Test
    public void keptOrUnknownOrdersFinishWithoutConsuming() throws Exception {
        buyPaid();
        // Finishing without consume reports Success but keeps the purchase in both places. An
        // unknown order id gets an error line instead.
        billing.finishTransaction("GPA.1", false);
        billing.finishTransaction("GPA.404", true);
        assertTrue(Host.engine().contains("InAppBilling.onTransFinished 0 Success GPA.1 gem100"));
        assertTrue(Host.engine().contains("InAppBilling.onTransFinished 6 The OrderID: GPA.404 is not exist  "));
        assertNotNull(billing.getInventory().findPurchase("GPA.1"));
        assertEquals(1, store.purchases.size());
    }

    @Test
    public void withoutTheStoreNothingIsSetUp() throws Exception {
        // With the store no longer resolving the billing bind intent, a fresh InAppBilling never
        // sets up, and its query reports code 9, Not Setup.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .removeResolveInfosForIntent(new Intent(Host.BILLING_BIND).setPackage("com.android.vending"), "com.android.vending");
        InAppBilling bare = new InAppBilling(main);
        bare.queryInventory(new String[] {"gem100"});
        assertEquals("InAppBilling.onQueryInventoryFinished 9 Not Setup", Host.await("InAppBilling.onQueryInventoryFinished 9"));
    }
}
