/*
 * Stand-in for the billing library's store: it answers unpaid. Products and purchases of a package
 * are empty until a test's own call adds them; consuming removes a purchase.
 */
package com.buongiorno.wrapper.billing;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class BillingHelper {
    private static final HashMap<String, ArrayList<SkuDetail>> products = new HashMap<>();
    private static final HashMap<String, ArrayList<SkuDetail>> purchases = new HashMap<>();
    /** The context signed in last. */
    public static Context signedIn;
    /** The pending purchase. */
    public static int store;
    public static String packageName, productId, type, payload;

    /** The sign-in stand-in: it keeps the context that signs in. */
    public static void doAuthActions(Context context) throws Exception {
        signedIn = context;
    }

    public static void setInfo(int store, String packageName, String productId, String type, String payload) {
        BillingHelper.store = store;
        BillingHelper.packageName = packageName;
        BillingHelper.productId = productId;
        BillingHelper.type = type;
        BillingHelper.payload = payload;
    }

    public static synchronized ArrayList<SkuDetail> getSkuDetails(String packageName) {
        return new ArrayList<>(list(products, packageName));
    }

    public static synchronized ArrayList<SkuDetail> getPurchases(String packageName) {
        return new ArrayList<>(list(purchases, packageName));
    }

    public static synchronized void consume(String packageName, String productId) {
        list(purchases, packageName).removeIf(p -> p.productId.equals(productId));
    }

    public static synchronized void addSkuDetail(String packageName, SkuDetail sku) {
        list(products, packageName).add(sku);
    }

    public static synchronized void addPurchase(String packageName, SkuDetail sku) {
        list(purchases, packageName).add(sku);
    }

    private static ArrayList<SkuDetail> list(HashMap<String, ArrayList<SkuDetail>> map, String packageName) {
        return map.computeIfAbsent(packageName, k -> new ArrayList<>());
    }
}
