/*
 * Stand-in for Google Play's billing service, in the place of the billing library's BillingClient
 * (billing 4.0.0 is served and in the build, but the Play Store service its client binds to can't be
 * had). This class replaces the library's BillingClient (the app's classes come first on the class
 * path); the library's other classes (Purchase, SkuDetails, BillingResult, the params and listeners)
 * are used as they are. Only the members the app calls.
 *
 * It does what the Play Store does for the app, with the store's records kept here (one device, one
 * Google account): it connects at once and lists each product asked for; a purchase flow ends unpaid
 * (USER_CANCELED, no purchase) unless a test's own call to standInUserPays has said that the user pays
 * for that product in the next flow: that flow then ends with the purchase (PURCHASED), which stays
 * owned until it is consumed (in-app products) and is acknowledged once (subscriptions). Nothing
 * else makes a purchase. Google's record of each purchase made (soldProduct) is what the stand-in
 * API server's verify modules check a token against, as a server asks Google Play. Results reach the
 * app's listeners on the main thread, as the library delivers them.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    // ---- the store's records ----

    /** Products the user pays for in their next purchase flow (set only by a test's call). */
    private static final Set<String> PAYS = new HashSet<>();
    /** Purchases the account owns (token -> purchase JSON), until consumed. */
    private static final Map<String, JSONObject> OWNED = new LinkedHashMap<>();
    /** Every purchase made (token -> product), as Google's server reports them. */
    private static final Map<String, String> SOLD = new LinkedHashMap<>();

    /** A test's call: in the next purchase flow of the product, the user pays. */
    public static synchronized void standInUserPays(String productId) {
        PAYS.add(productId);
    }

    /** The product that the store sold with this purchase token, or null when it sold none. */
    public static synchronized String soldProduct(String purchaseToken) {
        return purchaseToken == null ? null : SOLD.get(purchaseToken);
    }

    // ---- the client ----

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Unlike the library, whose build() throws when enablePendingPurchases() was not called or
         * no listener was set, this stub builds the client either way, and
         * enablePendingPurchases() does nothing.
         */
        public BillingClient build() {
            return new BillingClient(context.getApplicationContext(), listener);
        }
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // The connection always succeeds on the next main-loop turn, since there is no Play
        // service to bind to, so unlike the library the state listener never hears of a
        // disconnection.
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    /** The owned purchases of the type (in-app products not yet consumed, subscriptions). */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), null);
        }
        List<Purchase> out = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Map.Entry<String, JSONObject> owned : OWNED.entrySet()) {
                if (skuType.equals(owned.getValue().optString("type"))) {
                    out.add(purchase(owned.getValue()));
                }
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), out);
    }

    /** Each product asked for, of the type asked for. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        if (!ready) {
            main.post(() -> detailsListener.onSkuDetailsResponse(
                    result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), null));
            return;
        }
        // Unlike the library, which asks Play and leaves out products the store does not sell,
        // every id asked for gets a SkuDetails here, holding only its id, its type and the id
        // again as title, with no price or description.
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            try {
                details.add(new SkuDetails(new JSONObject().put("productId", sku)
                        .put("type", params.getSkuType()).put("title", sku).toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        main.post(() -> detailsListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    /**
     * Shows the purchase flow: the user pays only when a test's call said so for the product;
     * otherwise the flow ends cancelled, with no purchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen is shown and the activity argument is ignored, whereas the library
        // opens Play's purchase UI over that activity.
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        // zzj(): the library's accessor of the SkuDetails the flow was built with.
        SkuDetails sku = params.zzj().get(0);
        JSONObject bought = null;
        synchronized (BillingClient.class) {
            if (PAYS.remove(sku.getSku())) {
                String token = UUID.randomUUID().toString();
                try {
                    bought = new JSONObject()
                            .put("orderId", "GPA." + token.substring(0, 18))
                            .put("packageName", context.getPackageName())
                            .put("productId", sku.getSku())
                            .put("type", sku.getType())
                            .put("purchaseTime", System.currentTimeMillis())
                            .put("purchaseState", 0)
                            .put("purchaseToken", token)
                            .put("autoRenewing", SkuType.SUBS.equals(sku.getType()))
                            .put("acknowledged", false);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                OWNED.put(token, bought);
                SOLD.put(token, sku.getSku());
            }
        }
        if (bought == null) {
            main.post(() -> listener.onPurchasesUpdated(
                    result(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        } else {
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase(bought));
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases));
        }
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        // Unlike the library, which answers SERVICE_DISCONNECTED when the client is not ready,
        // acknowledging here and consuming below work without a connection.
        BillingResult answer;
        synchronized (BillingClient.class) {
            JSONObject owned = OWNED.get(params.getPurchaseToken());
            if (owned == null) {
                answer = result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
            } else {
                try {
                    owned.put("acknowledged", true);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                answer = result(BillingResponseCode.OK, "");
            }
        }
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(answer));
    }

    /** An in-app product is consumed: the account no longer owns it and may buy it again. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        String token = params.getPurchaseToken();
        boolean owned;
        synchronized (BillingClient.class) {
            owned = OWNED.remove(token) != null;
        }
        BillingResult answer = owned ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        main.post(() -> consumeListener.onConsumeResponse(answer, token));
    }

    private static Purchase purchase(JSONObject json) {
        try {
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
