// A plain stand-in for the app store's billing service, which cannot be had here. It keeps the
// purchase state of each sku in memory. A purchase made through the app stays pending (unpaid),
// as the store would finish it later; only a test's own call to setPurchased marks a sku paid.
package com.android.billing;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class BillingStandIn {

    private static final Set<String> purchased = new HashSet<>();
    private static final Set<String> pending = new HashSet<>();

    public static boolean isPurchased(String sku) {
        return purchased.contains(sku);
    }

    public static boolean isPending(String sku) {
        return pending.contains(sku);
    }

    /**
     * Records a pending purchase of the sku; it stays unpaid.
     */
    public static void purchase(Activity activity, String sku) {
        if (!purchased.contains(sku)) {
            pending.add(sku);
        }
    }

    /**
     * For tests: the store's final answer for the sku, paid or not; either way nothing is pending.
     */
    public static void setPurchased(String sku, boolean paid) {
        pending.remove(sku);
        if (paid) {
            purchased.add(sku);
        } else {
            purchased.remove(sku);
        }
    }
}
