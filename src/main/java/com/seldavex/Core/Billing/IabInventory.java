/*
 * Holds the results of an inventory query in two maps keyed by SKU: owned purchases and product
 * details. The billing helper fills it while paging purchases and batching detail queries. Callers
 * look items up by SKU or by order ID.
 */
package com.seldavex.Core.Billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IabInventory {
    Map<String, IabSkuDetails> mSkuMap = new HashMap<>();
    Map<String, IabPurchase> mPurchases = new HashMap<>();

    /**
     * Keyed by SKU, so adding a second purchase for the same SKU replaces the first.
     */
    public void addPurchase(IabPurchase p) {
        mPurchases.put(p.getSku(), p);
    }

    public void removePurchase(IabPurchase p){
        mPurchases.remove(p.getSku());
    }

    public void clearPurchase(){
        mPurchases.clear();
    }

    /**
     * Scans a copy of the purchases in turn and returns the first one whose order ID matches, or
     * null.
     */
    public IabPurchase findPurchase(String strOrderID){
        List<IabPurchase> ps = getPurchases();
        Iterator<IabPurchase> it = ps.iterator();
        while (it.hasNext()){
            IabPurchase p = it.next();
            if (p.getOrderId().equals(strOrderID)){
                return p;
            }
        }
        return null;
    }

    void removePurchase(String strOrderID){
        // Removing through the iterator avoids a ConcurrentModificationException. Only the first
        // purchase with a matching order ID is removed.
        Iterator<IabPurchase> it = mPurchases.values().iterator();
        while (it.hasNext()) {
            IabPurchase p = it.next();
            if (p.getOrderId().equals(strOrderID)){
                it.remove();
                break;
            }
        }
    }

    /** Returns a copy of all purchases. */
    public List<IabPurchase> getPurchases() {
        return new ArrayList<IabPurchase>(mPurchases.values());
    }

    List<String> getAllOwnedSkus() {
        List<String> result = new ArrayList<String>();
        for (IabPurchase p : mPurchases.values()) {
            result.add(p.getSku());
        }
        return result;
    }

    void addSkuDetails(IabSkuDetails d) {
        mSkuMap.put(d.getSku(), d);
    }

    public IabSkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }
}
