/*
 * Keeps a subscription purchase in Firestore at users/{uid}/subscription/{purchaseToken}. With a
 * purchase and a user it writes the state, time, first SKU, raw JSON and an expiration one month
 * after purchase; with no purchase it deletes the document whose token is read from the app's
 * private shared preferences. No user means no Firestore call in either case.
 */
package de.belbenex.billing;

import android.content.Context;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public class PurchasePreferences {

    private static final String TAG = "PurchasePreferences";

    private static final String PREF_FILE = "AstroWorxSubscriptions";
    private static final String SUBSCRIBE_KEY = "subscriptions";
    private static final String SUBSCRIBE_TOKEN = "subscription_token";
    private static final String SUBSCRIBE_DATE = "subscription_date";
    private static final String SUBSCRIBE_SKU = "subscription_sku";
    private static final String SUBSCRIBE_EXPIRATION = "subscription_expiration";

    private static boolean isValid;

    public static void saveSubscribeValueToPref(final Context context, Purchase purchase, boolean isValid, FirebaseUser user) {

        if (purchase != null) {
            // plusMonths adds a calendar month and clamps the day, so a purchase made on the 31st
            // expires on the last day of a 30-day month.
            DateTime expirationDate = new DateTime(purchase.getPurchaseTime()).plusMonths(1);
            if (user != null) {
                Map<String, Object> data = new HashMap<>();
                data.put("purchase_state", purchase.getPurchaseState());
                data.put("purchase_date", purchase.getPurchaseTime());
                data.put("product_type", purchase.getSkus().get(0));
                data.put("purchase_json", purchase.getOriginalJson());
                data.put("purchase_expiration", expirationDate.getMillis());
                FirebaseFirestore.getInstance()
                        .collection("users")
                        .document(user.getUid())
                        .collection("subscription")
                        .document(purchase.getPurchaseToken())
                        .set(data)
                        .addOnFailureListener(v -> Toast.makeText(context, "Es ist ein Fehler aufgetreten, bitte kontaktieren Sie den Support support@shop.example", Toast.LENGTH_SHORT).show());
            }
        } else {
            // Deletion needs both a stored token and a user; a missing token, read here with a
            // null default, skips it.
            String token = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getString(SUBSCRIBE_TOKEN, null);
            if (token != null && user != null) {
                FirebaseFirestore.getInstance()
                        .collection("users")
                        .document(user.getUid())
                        .collection("subscription")
                        .document(token)
                        .delete();
            }
        }
    }
}
