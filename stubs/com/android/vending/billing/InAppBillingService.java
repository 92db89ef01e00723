// Stand-in for Play's in-app billing service, which anjlab's BillingProcessor binds; Play is
// not rebuilt. Its host (the start example, a test) hands it in through bindService. It lists
// the subscriptions its host gives it and owns nothing: each buy request is kept for its host to
// read and answered as cancelled by the buyer. Only a test's own call to own() marks one owned.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InAppBillingService extends IInAppBillingService.Stub {

    private static final int OK = 0;
    private static final int USER_CANCELED = 1;

    private final Map<String, String> prices = new LinkedHashMap<>();
    private final Set<String> owned = new LinkedHashSet<>();
    public final List<Bundle> buyRequests = new ArrayList<>();

    public void list(String productId, String price) {
        prices.put(productId, price);
    }

    public void own(String productId) {
        owned.add(productId);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return OK;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String productId : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            // Only subs get details in this stub, while Play also returns details for inapp
            // products.
            if ("subs".equals(type) && prices.containsKey(productId)) {
                details.add(json("productId", productId, "type", type, "price", prices.get(productId)));
            }
        }
        Bundle answer = answer(OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        for (String productId : "subs".equals(type) ? owned : new LinkedHashSet<String>()) {
            items.add(productId);
            data.add(json("productId", productId, "packageName", packageName, "purchaseToken", productId));
            // Empty signatures, unlike Play, which signs each purchase's data.
            signatures.add("");
        }
        Bundle answer = answer(OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken,
                                     Bundle extraParams) {
        // Returns the current purchases as history, while Play's history also lists expired and
        // consumed purchases.
        return getPurchases(apiVersion, packageName, type, continuationToken);
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) ? OK : 8; // 8: item not owned
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return OK;
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return OK;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return getBuyIntentExtraParams(apiVersion, packageName, sku, type, developerPayload, new Bundle());
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                            String type, String developerPayload) {
        Bundle extraParams = new Bundle();
        extraParams.putStringArrayList("skusToReplace", new ArrayList<>(oldSkus));
        return getBuyIntentExtraParams(apiVersion, packageName, newSku, type, developerPayload, extraParams);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                          String developerPayload, Bundle extraParams) {
        Bundle request = new Bundle(extraParams);
        request.putString("productId", sku);
        buyRequests.add(request);
        // Play answers with RESPONSE_CODE 0 and a BUY_INTENT that starts the buy flow; this stub
        // records the request and answers as cancelled by the user, with no intent.
        return answer(USER_CANCELED);
    }

    private static Bundle answer(int responseCode) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", responseCode);
        return answer;
    }

    private static String json(String... namesAndValues) {
        try {
            JSONObject object = new JSONObject();
            for (int i = 0; i < namesAndValues.length; i += 2) {
                object.put(namesAndValues[i], namesAndValues[i + 1]);
            }
            return object.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
